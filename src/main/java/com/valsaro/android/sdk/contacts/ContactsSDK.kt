package com.valsaro.android.sdk.contacts

import android.content.Context

import com.valsaro.android.sdk.contacts.Utils.DeviceConfigHelper
import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.ContactSDKEnvironment
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.LinkedAccount
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.di.ContactsdkModule
import com.valsaro.kahuna.logging.data.PNSLoggingEventData

import kotlinx.coroutines.flow.Flow

/**
 * Entry point for the Contacts SDK. Every call forwards to ContactsAgent, so behavior changes
 * belong there. Only initialize and setAuthToken add steps of their own.
 */
object ContactsSDK {
    /**
     * Holds false until initialize stores the caller's value. It is internal, so only this module
     * can read it.
     */
    internal var isDebugBuild = false

    /**
     * Initializes the Contacts SDK. Must be called before using any other SDK functionality.
     * It should only be called once and at the application startup.
     *
     * @param context The application Context
     * @param deviceId an optional parameter used for fetching or deleting contacts from the public API for testing purposes.
     *                 NOT REQUIRED IN PRODUCTION USE
     * @param daasEnv DaaS environment.
     * @param logHttpBody indicates if http client should log response body or not during api calls. This option should not be used in production environment
     * @param isDebugBuild indicates if http debugger is on or off. This option should not be used in production environment
     */
    fun initialize(
        context: Context,
        deviceId: String? = null,
        daasEnv: ContactSDKEnvironment,
        logHttpBody: Boolean = false,
        isDebugBuild: Boolean = false
    ) {
        // The flag is stored first so it is already in place when the module and address book
        // setup below run.
        this.isDebugBuild = isDebugBuild
        // This runs before ContactsdkModule.init, so BASE_URL and LINKING_URL already hold the
        // chosen environment's values. BASE_URL stays empty until this call.
        DeviceConfigHelper.setBaseUrl(daasEnv)
        ContactsdkModule.init(context, logHttpBody = logHttpBody)

        // MANDATORY FOR TESTING USE CASES IN SIT and SANDBOX. NOT REQUIRED FOR ACTUAL PRODUCTION USE
        deviceId?.let {
            // The device id is applied before initializeAddressBookIfNotExist below, so the
            // address book check runs with it set. A null deviceId skips this step.
            ContactsAgent.setDeviceId(it)
        }

        // setAuthToken calls this again, so the address book check repeats once a token is
        // available.
        ContactsAgent.initializeAddressBookIfNotExist()
    }

    /**
     * NOT REQUIRED FOR ACTUAL PRODUCTION USE
     * Deviceid is used for testing purposes only as it requires to use dev/stg base url
     */
    fun setDeviceId(deviceId: String) = ContactsAgent.setDeviceId(deviceId)

    /**
     * use it from coroutine context
     */
    fun addContact(contact: DigitsContact): Flow<Result<DigitsContact>> {
        return ContactsAgent.addContact(contact)
    }

    fun updateContact(contact: DigitsContact): Flow<Result<Unit>> {
        return ContactsAgent.updateContact(contact)
    }

    fun deleteContact(contact: DigitsContact): Flow<Result<Unit>> {
        return ContactsAgent.deleteContact(contact)
    }

    /**
     * A null filterCriteria and the force flag are passed on unchanged. force defaults to false.
     */
    fun fetchContacts(
        filterCriteria: ContactSource?,
        force: Boolean = false
    ): Flow<Result<List<DigitsContact>>> {
        return ContactsAgent.fetchContacts(filterCriteria, force)
    }

    fun searchContacts(filterCriteria: ContactSource?, query: String):
            Flow<Result<List<DigitsContact>>> {
        return ContactsAgent.searchContacts(filterCriteria, query)
    }

    /**
     * cnam defaults to null and is forwarded unchanged alongside the query.
     */
    fun getContact(query: String, cnam: String? = null): Flow<Result<List<DigitsContact>>> {
        return ContactsAgent.getContact(query, cnam)
    }

    /**
     * The deprecated account-linking calls still forward to ContactsAgent like the rest. Callers
     * only get a compile-time warning.
     */
    @Deprecated("this method is deprecated, will be removed in coming releases")
    fun linkGoogleAccount(accessToken: String): Flow<Result<Boolean>> {
        return ContactsAgent.linkGoogleAccount(accessToken)
    }

    @Deprecated("this method is deprecated, will be removed in coming releases")
    fun linkMicrosoftAccount(accessToken: String): Flow<Result<Boolean>> {
        return ContactsAgent.linkMicrosoftAccount(accessToken)
    }

    @Deprecated("this method is deprecated, will be removed in coming releases")
    fun unlinkAccount(linkedAccount: LinkedAccount): Flow<Result<Boolean>> {
        return ContactsAgent.unlinkAccount(linkedAccount)
    }

    @Deprecated("this method is deprecated, will be removed in coming releases")
    fun getLinkedAccounts(): Flow<Result<List<LinkedAccount>>> {
        return ContactsAgent.getLinkedAccounts()
    }

    /**
     * Mandatory for production use
     * Sets the auth token and creates the address book if it does not exist.
     */
    fun setAuthToken(daasToken: String) {
        // The token is set before the address book check, so that check runs with the new token.
        ContactsAgent.setAuthToken(daasToken)
        ContactsAgent.initializeAddressBookIfNotExist()
    }

    /**
     * returns all address book names
     */
    fun getAllAddressBooks() : Flow<Result<List<AddressBook>>> {
        return ContactsAgent.getAllAddressBooks()
    }

    /**
     * Creates address book for a user
     */
    fun createAddressBooks(addrBookName: String) : Flow<Result<Boolean>> {
        return ContactsAgent.createAddressBook(addrBookName)
    }

    /**
     * DELETES ALL ADDRESS BOOKS FOR A USER
     */
    fun deleteAddressBooks() : Flow<Result<Boolean>> {
        // Takes no name and covers every address book of the user, unlike deleteAddressBook, which
        // removes one by name.
        return ContactsAgent.deleteAddressBooks()
    }

    /**
     * Renames an address book to new name
     */
    fun renameAddressBook(oldName: String, newName: String) : Flow<Result<Boolean>> {
        return ContactsAgent.renameAddressBook(oldName, newName)
    }

    /**
     * Adds contacts into the specified address book
     */
    fun addContactsToAddressBook(addrBookName: String,
                                 contacts: List<DigitsContact>) : Flow<Result<List<DigitsContact>>> {
        return ContactsAgent.addContactsToAddressBook(addrBookName, contacts)
    }

    /**
     * Deletes specified address book from contacts server
     */
    fun deleteAddressBook(addrBookName: String) : Flow<Result<Boolean>> {
        return ContactsAgent.deleteAddressBook(addrBookName)
    }

    /**
     * Removes contacts from specified address book specified addrBookName
     */
    fun removeContactsFromAddressBook(addrBookName: String,
                                 contacts: List<DigitsContact>) : Flow<Result<List<DigitsContact>>> {
        return ContactsAgent.removeContactsFromAddressBook(addrBookName, contacts)
    }

    /**
     * Fetches contacts from server into the local db.
     * Gets the contacts from specified address book
     */
    fun getAllContacts(addrBookName : String = "") : Flow<Result<List<DigitsContact>>> {
        // An empty addrBookName is the default and is passed on as is.
        return ContactsAgent.getAllContacts(addrBookName)
    }

    /**
     * Updates the specified contact information to hide the contact from xdms server
     */
    fun hideContact(contact: DigitsContact) : Flow<Result<DigitsContact>> {
        return ContactsAgent.hideContact(contact)
    }

    /**
     * Updates the specified contact information to unhide contact from xdms server
     */
    fun unHideContact(contact: DigitsContact) : Flow<Result<DigitsContact>> {
        return ContactsAgent.unHideContact(contact)
    }

    /**
     * Updates the specified contact information to mark it as favorite
     */
    fun favoriteContact(contact: DigitsContact) : Flow<Result<DigitsContact>> {
        return ContactsAgent.favoriteContact(contact)
    }

    /**
     * Updates the specified contact information to unfavorite the contact
     */
    fun unFavoriteContact(contact: DigitsContact) : Flow<Result<DigitsContact>> {
        return ContactsAgent.unFavoriteContact(contact)
    }

    /**
     * Mandatory for production use
     * Deletes all contacts data from the device
     */
    fun deleteContactsData() {
        // Forwards only the data wipe. deleteAuthToken is the call that also removes the token.
        ContactsAgent.deleteContactsData()
    }

    /**
     * Mandatory for production use
     * To perform initial sync of the contacts and address books with the server.
     * Recommended using this API on home screen or contact list screen load
     */
    fun syncContacts(): Flow<Result<Unit>> {
        return ContactsAgent.syncContacts()
    }

    /**
     * returns all the available contact lists
     */
    fun getAvailableContactLists() : Flow<Result<List<ContactSource>>> {
        return ContactsAgent.getAvailableContactLists()
    }

    /**
     * Mandatory for production use
     * To perform delta sync of the contacts and address books with the server
     * Recommended using this API at regular intervals of time
     */
    fun deltaSync(): Flow<Result<List<DigitsContact>>> {
        // Unlike syncContacts, which emits Unit, this emits the list of contacts returned by the
        // delta sync.
        return ContactsAgent.deltaSync()
    }

    /**
     * returns a Flow with Contact Details for given contact id.
     */
    fun getContactById(id: String) = ContactsAgent.getContactById(id)

    /**
     * Syncs the contacts with the xdms server
     */
    fun syncXdmsContact(): Flow<Result<Boolean>> {
        return ContactsAgent.syncXdmsContact()
    }

    fun handleContactSDKPayload(payload: String, debugBuild: Boolean = false): Result<List<PNSLoggingEventData>> {
        return ContactsAgent.handleContactSDKPayload(payload)
    }

    /**
     * Removes auth token used for contacts api calls. Deletes all data from the device
     */
    fun deleteAuthToken() {
        ContactsAgent.deleteAuthToken()
    }
}
