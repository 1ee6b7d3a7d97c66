/*
 * Applies a batch of remote contacts to the local database by sorting them into the three
 * caller-supplied lists. Stored contacts go to delete if INACTIVE and to update otherwise. Unknown
 * contacts go to insert only if ACTIVE. The lists are then written in the order delete, update,
 * insert.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact

internal suspend fun ContactDBRepo.deltaSyncTask(
    response: List<DigitsContact>,
    deleteContactList: MutableList<String>,
    updateContactList: MutableList<DigitsContact>,
    addContactList: MutableList<DigitsContact>
): Boolean {
    response.forEach { contact ->
        val data =
            contactDB.contactDao().getContactByIdInternal(contact.contact_id)
        if (data != null) {
            if (contact.status.equals("INACTIVE")) {
                deleteContactList.add(contact.contact_id)
            } else {
                updateContactList.add(contact)
            }
        } else {
            // A contact not yet stored whose status is anything but ACTIVE is ignored.
            if (contact.status.equals("ACTIVE")) addContactList.add(contact)
        }
    }
    contactDB.contactDao().deleteContacts(deleteContactList)
    contactDB.contactDao().updateContacts(updateContactList)
    contactDB.contactDao().insertContacts(addContactList)
    return true
}
