/*
 * Starts a contact update through the view model's SDK and passes each emitted result to
 * UpdateContactCollector.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

internal suspend fun updateContactFlow(
    digitsContact: DigitsContact,
    updatedContact: DigitsContact,
    viewModel: ContactsViewModel,
) {
    AppLog.d("ContactsViewModel", "updateContact() sdkDigitsContact id = " + digitsContact.contact_id)
    // The updated contact is logged only in masked form, with the debug-build flag passed to the
    // masking.
    AppLog.d("OkHttp ContactsViewModel", "updateContact() " + updatedContact.toMaskedString(Logger.isDebugBuild()))
    // collect suspends this function until the update flow completes.
    viewModel.contactsSDK.updateContact(updatedContact).collect(UpdateContactCollector(viewModel))
}
