/*
 * Handles the result of saving a contact in one of two modes, chosen by importToDigit. A plain
 * save posts the created contact on SUCCESS and flags a creation error on any other status. An
 * import treats only ERROR as a failure; otherwise it reloads the contact, deletes its photo file
 * and signals that the import is done.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.FileUtils
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status

import kotlinx.coroutines.flow.FlowCollector

internal class SaveContactCollector(
    private val importToDigit: Boolean,
    private val viewModel: ContactsViewModel,
    private val contact: DigitsContact,
) : FlowCollector<Result<DigitsContact>> {
    /**
     * Unlike the other collectors here, no token check runs before the status is handled.
     */
    override suspend fun emit(value: Result<DigitsContact>) {
        value.data?.let {
            AppLog.d(
                "ContactsViewModel save_contact from collect",
                it.toMaskedString(Logger.isDebugBuild())
            )
        }
        if (importToDigit.not()) {
            when (value.status) {
                Status.SUCCESS -> {
                    viewModel._createdContact.postValue(value.data)
                }
                else -> {
                    viewModel._createContactError.postValue(true)
                }
            }
        } else {
            when (value.status) {
                Status.ERROR -> {
                    viewModel._showErrorDialog.postValue(true)
                }
                else -> {
                    // Uses the ID of the contact passed to the constructor, not the returned data.
                    viewModel.fetchContact(contact.contact_id)
                    FileUtils.deleteFile(contact.photoUri)
                    viewModel._importStatus.postValue(true)
                }
            }
        }
    }
}
