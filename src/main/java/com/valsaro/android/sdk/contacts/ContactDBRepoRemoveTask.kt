/*
 * Removes the given contact ids from the named address book, returning false instead of throwing
 * on any exception.
 */
package com.valsaro.android.sdk.contacts

internal fun ContactDBRepo.removeContactsFromAddressBookTask(
    addrBookName: String,
    contactIds: List<String>
): Boolean = try {
    contactDB.addressBookLookupDao()
        .removeContactsFromAddressBook(addrBookName, contactIds)
    true
} catch (e: Exception) {
    false
}
