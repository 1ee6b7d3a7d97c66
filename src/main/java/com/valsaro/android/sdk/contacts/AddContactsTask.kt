/*
 * Saves contacts to the local database, updating rows whose contact_id already exists and
 * inserting the rest.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact

internal class AddContactsTask(private val contacts : List<DigitsContact>, private val repo: ContactDBRepo) {
    suspend fun run(): Boolean {
        val duplicates = mutableListOf<DigitsContact>()
        val nonDuplicates = mutableListOf<DigitsContact>()
        // One lookup per contact: a found row puts the contact in the update batch, and a null
        // result puts it in the insert batch.
        contacts.forEach { contact->
            repo.contactDB.contactDao().getContactByIdInternal(contact.contact_id)?.let {
                duplicates.add(contact)
            } ?: run {
                nonDuplicates.add(contact)
            }
        }

        repo.contactDB.contactDao().updateContacts(duplicates)
        repo.contactDB.contactDao().insertContacts(nonDuplicates)

        return true
    }
}
