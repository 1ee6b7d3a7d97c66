/*
 * Collects address-book lists for one contact. After a possible token refresh, ERROR shows the
 * error dialog and stops. A null or empty list leaves the current list unchanged. Otherwise the
 * view model wraps each book for the contact, and the wrappers are sorted and set on the main
 * thread.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.content.Context
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class FetchAddressBookListCollector(
    private val viewModel: ContactsViewModel,
    private val contact: DigitsContact,
    private val context: Context
) : FlowCollector<Result<List<AddressBook>>> {

    companion object {
        private const val TAG = "ContactsViewModel"
    }

    override suspend fun emit(result: Result<List<AddressBook>>) {
        AppLog.d(TAG, "fetchAddressBookList()")
        viewModel.refreshTokenWhenRequired(result)
        if (result.status == Status.ERROR) {
            viewModel._showErrorDialog.postValue(true)
            return
        }

        if (!result.data.isNullOrEmpty()) {

            // The non-null assertion holds because the isNullOrEmpty check above already excluded
            // null.
            val tmpList = viewModel.prepareAddressBookWrapperObjects(contact, result.data!!, context)
                .sortedBy { it.addressBook.address_book_id.lowercase() }

            // Setting value directly requires the main thread, unlike postValue, so the assignment
            // is switched to Dispatchers.Main.
            withContext(Dispatchers.Main) {
                viewModel._mAddressBooks.value = tmpList
            }
        }
    }
}
