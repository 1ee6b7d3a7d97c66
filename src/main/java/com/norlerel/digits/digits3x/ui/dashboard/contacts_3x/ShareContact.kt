/*
 * Builds a vCard for a contact and posts the contact paired with it for sharing. Nothing is posted
 * when no vCard is produced.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.digits3x.util.FileUtils
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

internal suspend fun shareContact(viewModel: ContactsViewModel, contact: DigitsContact) {
    FileUtils.getVCardForShareContact(contact)?.let {
        viewModel._shareVCardFile.postValue(Pair(contact, it))
    }
}
