/*
 * Exposes the contacts API as a single object that implements ContactsInterface and sends every
 * call straight to an injected ContactManager. It adds no checks, state or threading of its own.
 * Results, including any flows, come back as the manager returns them. The exceptions are
 * setAuthToken, setDeviceId and deleteAuthToken, which have block bodies and so return Unit.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.LinkedAccount
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.di.ContactSDKKoinComponent
import com.valsaro.kahuna.logging.data.PNSLoggingEventData
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.inject

/**
 * Provides Contact data management API. It provides interfaces for performing operations such as
 * getting, inserting, updating or deleting contact data.
 */
object ContactsAgent : ContactsInterface,
    ContactSDKKoinComponent {

    /**
     * Koin's inject is lazy, so the manager is taken from the container that
     * ContactSDKKoinComponent supplies only when a method first touches it. That Koin setup must
     * be in place before the first call. After that, the same instance serves this object for the
     * life of the process.
     */
    private val contactManager by inject<ContactManager>()

    override fun addContact(contact: DigitsContact) = contactManager.addContact(contact)

    override fun updateContact(contact: DigitsContact) = contactManager.updateContact(contact)

    override fun deleteContact(contact: DigitsContact) = contactManager.deleteContact(contact)

    /**
     * A null filterCriteria is passed on as is, as is the force flag; what either changes is
     * decided by the manager.
     */
    override fun fetchContacts(filterCriteria: ContactSource?, force: Boolean) =
        contactManager.fetchContacts(filterCriteria, force)

    override fun searchContacts(filterCriteria: ContactSource?, query: String) =
        contactManager.searchContacts(filterCriteria, query)

    /**
     * The cnam argument may be null and is forwarded unchanged next to the query.
     */
    override fun getContact(query: String, cnam: String?) = contactManager.getContact(query, cnam)

    override fun linkGoogleAccount(accessToken: String) =
        contactManager.linkGoogleAccount(accessToken)

    override fun linkMicrosoftAccount(accessToken: String) =
        contactManager.linkMicrosoftAccount(accessToken)

    override fun unlinkAccount(linkedAccount: LinkedAccount) =
        contactManager.unlinkAccount(linkedAccount)

    override fun getLinkedAccounts() = contactManager.getLinkedAccounts()

    /**
     * The public name and the manager's name differ: setAuthToken forwards to setToken. The braces
     * discard the manager's return value.
     */
    override fun setAuthToken(daasToken: String) { contactManager.setToken(daasToken) }

    override fun setDeviceId(deviceId: String) { contactManager.setDeviceId(deviceId) }

    override fun getAllAddressBooks() = contactManager.getAllAddressBooks()

    override fun createAddressBook(addrBookName: String) =
        contactManager.createAddressBook(addrBookName)

    override fun deleteAddressBooks() = contactManager.deleteAddressBooks()

    override fun renameAddressBook(oldName: String, newName: String) =
        contactManager.renameAddressBook(oldName, newName)

    override fun addContactsToAddressBook(addrBookName: String, contacts: List<DigitsContact>) =
        contactManager.addContactsToAddressBook(addrBookName, contacts)

    override fun deleteAddressBook(addrBookName: String) =
        contactManager.deleteAddressBook(addrBookName)

    override fun removeContactsFromAddressBook(addrBookName: String, contacts: List<DigitsContact>) =
        contactManager.removeContactsFromAddressBook(addrBookName, contacts)

    /**
     * The explicit type pins the public signature to a flow of Result lists, whatever the
     * manager's own declaration infers.
     */
    override fun getAllContacts(addrBookName: String): Flow<Result<List<DigitsContact>>> =
        contactManager.getAllContacts(addrBookName)

    override fun hideContact(contact: DigitsContact) =
        contactManager.hideContact(contact)

    override fun unHideContact(contact: DigitsContact) =
        contactManager.unHideContact(contact)

    override fun favoriteContact(contact: DigitsContact) =
        contactManager.favoriteContact(contact)

    override fun unFavoriteContact(contact: DigitsContact) =
        contactManager.unFavoriteContact(contact)

    override fun deleteContactsData() =
        contactManager.deleteContactsData()

    override fun syncContacts() =
        contactManager.syncContacts()

    override fun getAvailableContactLists() =
        contactManager.getAvailableContactLists()

    override fun initializeAddressBookIfNotExist() =
        contactManager.initializeAddressBookIfNotExist()

    override fun deltaSync() =
        contactManager.deltaSync()

    override fun getContactById(id: String) =
        contactManager.getContactById(id)

    override fun syncXdmsContact() =
        contactManager.syncXdmsContact()

    /**
     * Only the payload string is forwarded to the manager.
     */
    override fun handleContactSDKPayload(payload: String, debugBuild: Boolean) =
        contactManager.handleContactSDKPayload(payload)

    /**
     * Clears the token through the manager; like the setters, this returns nothing.
     */
    override fun deleteAuthToken() {
        contactManager.deleteAuthToken()
    }
}
