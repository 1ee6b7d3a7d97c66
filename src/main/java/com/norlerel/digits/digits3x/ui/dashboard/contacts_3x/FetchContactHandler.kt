/*
 * Handles a fetched contact: a non-null contact is stored in the view model and posted for the
 * details view. A null contact posts EMPTY_CONTACT only on large devices, and otherwise changes
 * nothing.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import kotlinx.coroutines.CoroutineScope

class FetchContactHandler(private val scope: CoroutineScope, private val viewModel: ContactsViewModel) {

    companion object {
        private const val TAG = "ContactsViewModel"
    }

    suspend operator fun invoke(contact: DigitsContact?) {
        when {
            contact != null -> {
                AppLog.d(TAG, "fetchContact()-> collect " + contact.toMaskedString(Logger.isDebugBuild()))
                // The field is assigned synchronously before posting, so it already holds the
                // contact when observers receive the details update.
                viewModel.mSdkDigitsContact = contact

                viewModel._mutableContactForDetails.postValue(contact)
            }

            viewModel.isLargeDevice -> {
                viewModel._emptyContactData.postValue(ContactsViewModel.EMPTY_CONTACT)
            }

            else -> {
                // do nothing
            }
        }
    }
}
