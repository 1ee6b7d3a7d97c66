/*
 * Links contacts to an address book by inserting one lookup row per contact, pairing the book name
 * with that contact's contact_id.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBookLookup
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

internal class AddContactsToAddressBookTask(private val contacts : List<DigitsContact>, private val repo: ContactDBRepo, private val addrbookName : String) {
    suspend fun run(): Boolean {

        try {
            repo.contactDB.addressBookLookupDao().insertAddressBookLookup(
                contacts.map { contact ->
                    AddressBookLookup(addrbookName, contact.contact_id)
                }.toMutableList()
            )
        } catch (e: Exception) {
            // Any exception from the insert is reported as false instead of being thrown.
            return false
        }
        return true
    }
}
