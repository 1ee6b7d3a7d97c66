package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.LinkedAccount
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.kahuna.logging.data.PNSLoggingEventData
import kotlinx.coroutines.flow.Flow

interface ContactsInterface {
    /**
     * Sets the DaaS token value to be used by the SDK.
     * @param daasToken : New DaaS token value which is to be stored in the repository
     */
    fun setAuthToken(daasToken: String)

    /**
     * Sets the device id for the current session.
     * @param deviceId: Device Id of the installation
     */
    fun setDeviceId(deviceId: String)

    /**
     * Deletes the stored DaaS token value.
     */
    fun deleteAuthToken()

    /**
     * This method provides a collection of all type contacts of type DigitsContact from the selected address book.
     * The method refreshes the contacts from the server when the "force" boolean parameter is set to true else
     * the contacts will be fetched from the local store matching the conditions provided in the filter
     *
     * @param "filterCriteria": source of the contacts to be fetched
     * @param "force":
     *  true: Forces the recompute for the results instead of creating from cache
     *  false: The cache is queried and the contacts are returned
     */
    fun fetchContacts(
        filterCriteria: ContactSource?,
        force: Boolean
    ): Flow<Result<List<DigitsContact>>>


    /**
     * This method provides a collection of all type contacts of type DigitsContact from the selected address book matching search query.
     *
     * @param "filterCriteria": source of the contacts to be searched
     *  @param "query": search query for the contacts to be filtered from.
     */
    fun searchContacts(
        filterCriteria: ContactSource?,
        query: String
    ): Flow<Result<List<DigitsContact>>>


    /**
     * Returns the separate contact source based on type available on
     * current device.
     * */
    fun getAvailableContactLists(): Flow<Result<List<ContactSource>>>

    /**
     * Initialize default address books
     */
    fun initializeAddressBookIfNotExist()

    /**
     * Returns list of address books
     * */
    fun getAllAddressBooks(): Flow<Result<List<AddressBook>>>

    /**
     * Add Contact to Cache
     * @param contact
     * @return Flow of [Result]
     * */
    fun addContact(contact: DigitsContact): Flow<Result<DigitsContact>>

    /**
     * Get Contact using contact id
     * @param id
     * @return [DigitsContact]
     * */
    fun getContactById(id: String): Flow<DigitsContact?>

    /**
     * returns list a list of [DigitsContact] based on [addrBookName] this needs to be called
     * from Non UI thread.
     * @param addrBookName
     * @return Flow of [List<DigitsContact>]
     * */
    fun getAllContacts(addrBookName:String): Flow<Result<List<DigitsContact>>>

    /**
     * Creates an address book of given [addrBookName]
     * @param addrBookName
     * @return flow of Result<Boolean>
     * */
    fun createAddressBook(addrBookName: String): Flow<Result<Boolean>>

    /**
     * Deletes an address book of given [addrBookName] and its associated [DigitsContact]
     * @param addrBookName
     * @return flow of Result<Boolean>
     * */
    fun deleteAddressBook(addrBookName:String): Flow<Result<Boolean>>

    /**
     * Deletes all address books and associated [DigitsContact]s from local cache as well server.
     * @return flow of Result<Boolean>
     * */
    fun deleteAddressBooks(): Flow<Result<Boolean>>

    /**
     * Deletes the contact of [DigitsContact]
     * @param contact: [DigitsContact] type object
     * @return: flow of Result<Unit>, Success case - Contacts deleted from the DB
     * Failure case, Returns error exceptions, if there is any server Error while deleting contacts
     */
    fun deleteContact(contact: DigitsContact):Flow<Result<Unit>>

    /**
     * Renames the address book with new name
     * @param oldName
     * @param newName
     * @return Flow of Result<Boolean>, Success true if renamed successfully
     * false on failures
     * */
    fun renameAddressBook(oldName: String,newName:String):Flow<Result<Boolean>>


    /**
     * Added contacts to address book i.e adds the associated addreess book to contact in
     * cache and updates the address book in server.
     * @param addrBookName
     * @param contacts - List of contacts to be added
     * @return Flow of Result, Success with data as list of contacts
     * associated to the address book successfully.
     * Error on failures
     * */
    fun addContactsToAddressBook(addrBookName: String,contacts:List<DigitsContact>):Flow<Result<List<DigitsContact>>>


    /**
     * Removes the associated contacts from given address book
     * @param addrBookName
     * @param contacts
     * @return Flow of Result, Success with data as list of contacts
     * removed from address book successfully.
     * Error on failures
     * */
    fun removeContactsFromAddressBook(addrBookName: String,
        contacts: List<DigitsContact>
    ): Flow<Result<List<DigitsContact>>>

    /**
     * This Method fetches the contacts from server and stores
     * it locally & persists them in a local database.
     */
    fun syncContacts(): Flow<Result<Unit>>

    /***
     * Collects the recent changes in Contacts & Auth Table from the old sync
     * ticket and updates the local db
     *
     * */
    fun deltaSync(): Flow<Result<List<DigitsContact>>>

    /**
     * Updates the given contact
     * @param contact
     */
    fun updateContact(contact: DigitsContact): Flow<Result<Unit>>

    /**
     * This method deletes the contains data from the DB
     * delete address books
     * delete contacts from cache
     * delete contacts from the DB
     */
    fun deleteContactsData()

    /**
     * This method retrieves List of LinkedAccounts from server.
     *
     * @return flow of Result<List>, Success case - retrieved Linked Accounts from the server
     * Failure case, Returns error exceptions, if there is any server Error while retrieving Linked Accounts
     */
    fun getLinkedAccounts(): Flow<Result<List<LinkedAccount>>>

    /**
     * This method links the Google Account to the userprofile
     * @param accessToken: Access token to validate the Google Account
     *
     * @return flow of Result<Boolean>, Success case - link the Google account to userprofile if token validation is success
     * Failure case, Returns error exceptions, if there is any server Error while linking Google account
     */
    fun linkGoogleAccount(accessToken: String): Flow<Result<Boolean>>

    /**
     * This method links the Microsoft Account to the userprofile
     * @param accessToken: Access token to validate the Microsoft Account
     *
     * @return flow of Result<Boolean>, Success case - link the Microsoft account to userprofile if token validation is success
     * Failure case, Returns error exceptions, if there is any server Error while linking Microsoft account
     */
    fun linkMicrosoftAccount(accessToken: String): Flow<Result<Boolean>>

    /**
     * This method unlinks the account from userprofile
     * @param linkedAccount: Object to be unlinked
     *
     * @return flow of Result<Boolean>, Success case - unlink the account from userprofile
     * Failure case, Returns error exceptions, if there is any server Error while unlinking the account
     */
    fun unlinkAccount(linkedAccount: LinkedAccount): Flow<Result<Boolean>>

    /**
     * This Method handles the PNS payload & triggers "Auto Sync" to sync the contacts
     * from server.
     * @param payload: String -> Response type of PNS
     * @param debugBuild Boolean -> build type
     */
    fun handleContactSDKPayload(payload: String, debugBuild: Boolean = false): Result<List<PNSLoggingEventData>>

    /**
     * Updates the contact "favourite" field as true in the database with the given [DigitsContact] object.
     * @param contact the contact object with updated data
     * @return A [Flow] of [Result] of updated contact, returns Result.Error if any error occurs
     */
    fun favoriteContact(contact: DigitsContact): Flow<Result<DigitsContact>>

    /**
     * Updates the contact "favourite" field as false in the database with the given [DigitsContact] object.
     * @param contact the contact object with updated data
     * @return A [Flow] of [Result] of updated contact, returns Result.Error if any error occurs
     */
    fun unFavoriteContact(contact: DigitsContact): Flow<Result<DigitsContact>>

    /**
     * Updates the contact "deleted" field as true in the database with the given [DigitsContact] object.
     * @param contact the contact object with updated data
     * @return A [Flow] of [Result] of updated contact, returns Result.Error if any error occurs
     */
    fun hideContact(contact: DigitsContact): Flow<Result<DigitsContact>>

    /**
     * Updates the contact "deleted" field as false in the database with the given [DigitsContact] object.
     * @param contact the contact object with updated data
     * @return A [Flow] of [Result] of updated contact, returns Result.Error if any error occurs
     */
    fun unHideContact(contact: DigitsContact): Flow<Result<DigitsContact>>

    /**
     * Searches a contact based by msisdn and cnam
     * @param msisdn the contact phone number
     * @param cnam the caller name
     * @return A [Flow] of [Result] of found contacts matching the msisdn and/or cnam, returns Result.Error if any error occurs
     */
    fun getContact(msisdn: String, cnam: String? = null): Flow<Result<List<DigitsContact>>>

    /**
     * Syncs the XDMS contact.
     */
    fun syncXdmsContact(): Flow<Result<Boolean>>
}
