/*
 * Takes each contact from a by-id lookup, logs it in masked form and hands it to the view model;
 * null emissions are dropped.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

class ContactByIdCollector(private val viewModel: ContactsViewModel) {
    suspend operator fun invoke(contact: DigitsContact?) {
        contact?.let {
            AppLog.d("ContactsViewModel", "getContactJob()-> collect ${it.toMaskedString(Logger.isDebugBuild())}")
            // Set before posting, so an observer of _newCreatedContact finds mSdkDigitsContact
            // already holding this contact.
            viewModel.mSdkDigitsContact = it
            viewModel._newCreatedContact.postValue(it)
        }
    }
}
