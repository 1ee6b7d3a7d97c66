/*
 * Handles the result of adding contacts to address books: after a possible token refresh it logs
 * the contacts in masked form, then posts FAILURE and the error-dialog flag on ERROR, or SUCCESS
 * otherwise.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.core.ActionStatus
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status

class AddContactsToAddressBookHandler(private val viewModel: ContactsViewModel) {

    companion object {
        private const val TAG = "ContactsViewModel"
    }

    suspend operator fun invoke(result: Result<List<DigitsContact>>) {
        viewModel.refreshTokenWhenRequired(result)

        // When result.data is null the concatenation logs the text null after the prefix.
        AppLog.d(TAG, "addContactsToAddressBook " + result.data?.joinToString(",") { it.toMaskedString(Logger.isDebugBuild()) })
        // Every status other than ERROR is reported as SUCCESS.
        if (result.status == Status.ERROR) {
            viewModel._showErrorDialog.postValue(true)
            viewModel._updateAddressBookStatus.postValue(ActionStatus.FAILURE)
        } else {
            viewModel._updateAddressBookStatus.postValue(ActionStatus.SUCCESS)
        }
    }
}
