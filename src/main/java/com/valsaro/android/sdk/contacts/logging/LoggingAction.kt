/*
 * Fixed action labels for log metadata, kept as compile-time string constants.
 */
package com.valsaro.android.sdk.contacts.logging

@Suppress("UNUSED")
internal object LoggingAction {
    const val ADDRESSBOOK = "AddressBook"
    const val ADDRESSBOOKCONTACTS = "AddressBookContacts"
    const val CONTACTS = "Contacts"
    const val LINKACCOUNT = "LinkAccount"
}
