/*
 * Declares the contract for a contact service: auth token and device id setup, contact sync and
 * lookup, edits to contacts and named address books, favorite and hidden flags, linked external
 * accounts, and push payload handling. Most operations return a Kotlin Flow of Result, so callers
 * collect them asynchronously and check for success or failure. getContactById and
 * handleContactSDKPayload differ in shape, as noted below.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.ContactRequestModel
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.LinkedAccount
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.kahuna.logging.data.PNSLoggingEventData
import kotlinx.coroutines.flow.Flow

interface ContactManager {

    fun setToken(token: String)

    fun deleteAuthToken()

    fun setDeviceId(deviceId: String)

    fun deleteContactsData()

    fun syncContacts(): Flow<Result<Unit>>

    fun getAvailableContactLists(): Flow<Result<List<ContactSource>>>

    fun fetchContacts(filterCriteria: ContactSource?, force: Boolean): Flow<Result<List<DigitsContact>>>

    /**
     * cnam defaults to null, so callers may pass only the query; a list comes back because one
     * query can match zero or several contacts.
     */
    fun getContact(query: String, cnam: String? = null): Flow<Result<List<DigitsContact>>>

    fun searchContacts(filterCriteria: ContactSource?, query: String): Flow<Result<List<DigitsContact>>>

    fun updateContact(contact: DigitsContact): Flow<Result<Unit>>

    fun deleteContact(contact: DigitsContact): Flow<Result<Unit>>

    fun addContact(contact: DigitsContact): Flow<Result<DigitsContact>>

    fun getAllAddressBooks(): Flow<Result<List<AddressBook>>>

    fun getAllContacts(addrBookName: String): Flow<Result<List<DigitsContact>>>

    /**
     * Despite the name contactIds, this takes whole DigitsContact objects rather than id strings.
     */
    fun addContactsToAddressBook(addrBookName: String, contactIds: List<DigitsContact>): Flow<Result<List<DigitsContact>>>

    fun removeContactsFromAddressBook(addrBookName: String, contacts: List<DigitsContact>): Flow<Result<List<DigitsContact>>>

    fun createAddressBook(addrBookName: String): Flow<Result<Boolean>>

    fun renameAddressBook(oldName: String, newName: String): Flow<Result<Boolean>>

    fun deleteAddressBook(addrBookName: String): Flow<Result<Boolean>>

    fun deleteAddressBooks(): Flow<Result<Boolean>>

    fun favoriteContact(contact: DigitsContact): Flow<Result<DigitsContact>>

    fun unFavoriteContact(contact: DigitsContact): Flow<Result<DigitsContact>>

    fun hideContact(contact: DigitsContact): Flow<Result<DigitsContact>>

    fun unHideContact(contact: DigitsContact): Flow<Result<DigitsContact>>

    fun initializeAddressBookIfNotExist()

    fun getLinkedAccounts(): Flow<Result<List<LinkedAccount>>>

    fun linkGoogleAccount(accessToken: String): Flow<Result<Boolean>>

    fun linkMicrosoftAccount(accessToken: String): Flow<Result<Boolean>>

    fun unlinkAccount(linkedAccount: LinkedAccount): Flow<Result<Boolean>>

    /**
     * Emits the contact or null with no Result wrapper, so the type cannot tell a failed lookup
     * from a missing contact.
     */
    fun getContactById(id: String): Flow<DigitsContact?>

    fun syncXdmsContact(): Flow<Result<Boolean>>

    /**
     * Runs synchronously, returning a Result at once rather than a Flow; debugBuild defaults to
     * false.
     */
    fun handleContactSDKPayload(payload: String, debugBuild: Boolean = false): Result<List<PNSLoggingEventData>>

    /**
     * With no arguments this requests page 1 with 25 entries and an empty request list; the
     * default ArrayList is created fresh on each call.
     */
    fun deltaSync(
        pageNo: Int = 1,
        pageSize: Int = 25,
        contactModelList: List<ContactRequestModel> = ArrayList()
    ): Flow<Result<List<DigitsContact>>>
}
