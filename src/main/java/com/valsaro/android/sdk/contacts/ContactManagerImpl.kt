package com.valsaro.android.sdk.contacts

import android.content.Context

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.ContactRequestModel
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.LinkedAccount
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.di.ContactSDKKoinComponent
import com.valsaro.android.sdk.contacts.logging.Logger
import com.valsaro.android.sdk.contacts.pns.ContactPushActionType
import com.valsaro.android.sdk.contacts.pns.ContactSDKPayLoad
import com.valsaro.kahuna.logging.data.EventData
import com.valsaro.kahuna.logging.data.PNSLoggingEventData
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

import org.koin.core.component.inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * Contact Manager Implementation class , implements ContactManager and other interfaces.
 */

class ContactManagerImpl(val context: Context) : ContactManager, ContactSDKKoinComponent {
  /**
   * These are resolved lazily through Koin on first access, not when the class is constructed.
   */
  internal val contactsCache: ContactsCache by inject()
  internal val contactRepo: ContactApiRepo by inject()
  internal val contactDBRepo: ContactDBRepo by inject()
  internal val prefs: ContactsPreferenceManager by inject()

  private val TAG = "ContactManagerImpl"

  /**
   * Method to add contact into the Contact book.
   *
   * @param contact DigitsContact object to be added
   * @return Flow<Result<'DigitsContact> Contact added or any error as part of response
  */
  override fun addContact(contact: DigitsContact): Flow<Result<DigitsContact>> {
    // Device id and token are read here, when the flow is created. A token set after this call but
    // before collection is not used.
    return contactsCache.addContact(
      contact,
      prefs.getDeviceId(),
      prefs.getDaasToken()
    )
  }

  /**
   * Method to update Contact in the Contact book.
   *
   * @param contact DigitsContact object to be updated
   * @return Flow<Result<Unit>> or any error as part of response
  */
  override fun updateContact(contact: DigitsContact): Flow<Result<Unit>> {
    return contactsCache.updateContact(
      contact,
      prefs.getDeviceId(),
      prefs.getDaasToken()
    )
  }

  /**
   * Method to remove Contact from the Contact book.
   *
   * @param contact DigitsContact object to be deleted
   * @return Flow<Result<Unit>> or any error as part of response
  */
  override fun deleteContact(contact: DigitsContact): Flow<Result<Unit>> {
    return contactsCache.deleteContact(
      contact,
      prefs.getDeviceId(),
      prefs.getDaasToken()
    )
  }

  /**
   * Method to fetch Contact book response.
   *
   * @param filterCriteria caller can pass any implementation of ContactSource to filter contacts
   * @param force force refresh flag passed to the cache
   * @return Flow<Result<List<DigitsContact>>> ContactList  or any error as part of response
  */
  override fun fetchContacts(filterCriteria: ContactSource?, force: Boolean): Flow<Result<List<DigitsContact>>> {
    // A null filter yields a single success with an empty list. Nothing is fetched.
    return filterCriteria?.let {
      when (it) {
        is ContactSource.All -> contactsCache.fetchAllContacts(it, prefs.getDeviceId(), prefs.getDaasToken(), force)
        is ContactSource.Default -> contactsCache.fetchContactsExceptHidden(it, prefs.getDeviceId(), prefs.getDaasToken(), force)
        is ContactSource.Device -> contactsCache.getAllDeviceContacts()
        is ContactSource.Remote -> contactsCache.getAllRemoteContacts()
        is ContactSource.AddressBook -> getAllContacts(it.name)
        is ContactSource.LinkedAccount -> contactsCache.getAllContactsOnCriteria(it.name)
      }
    } ?: flow {
      emit(Result.success(emptyList<DigitsContact>()))
    }
  }

  /**
   * Method to search Contacts
   *
   * @param filterCriteria  params for search only by address book
   * @param query  search text
   * */
  override fun searchContacts(filterCriteria: ContactSource?, query: String): Flow<Result<List<DigitsContact>>> {
    return contactsCache.searchContacts(filterCriteria, query)
  }

  /**
   * Method to fetch Contact matching the query
   *
   * @param query
   * @param cnam
   * @return Flow<Result<List<DigitsContact>>> matching contacts or any error
   */
  override fun getContact(query: String, cnam: String?): Flow<Result<List<DigitsContact>>> {
    return contactsCache.getContact(query, cnam)
  }

  /**
   * This method is used to link google account
   *
   * @param accessToken
   * @return Flow<Result<Boolean> Result from server
  */
  override fun linkGoogleAccount(accessToken: String): Flow<Result<Boolean>> {
    return contactRepo.linkGoogleAccount(accessToken, prefs.getDeviceId(), prefs.getDaasToken())
  }

  /**
   * This method is used to link Microsoft account
   *
   * @param accessToken
   * @return Flow<Result<Boolean> Result from server
   * */
  override fun linkMicrosoftAccount(accessToken: String): Flow<Result<Boolean>> {
    return contactRepo.linkMicrosoftAccount(accessToken, prefs.getDeviceId(), prefs.getDaasToken())
  }

  /**
   * This method is used to unlink the account
   *
   * @param linkedAccount
   * @return Flow<Result<Boolean> Result from server
   * */
  override fun unlinkAccount(linkedAccount: LinkedAccount): Flow<Result<Boolean>> {
    return contactRepo.unlinkAccount(linkedAccount, prefs.getDeviceId(), prefs.getDaasToken())
  }

  /**
   * Device id and token are read when this is called, not when the returned flow is collected.
   */
  override fun getLinkedAccounts(): Flow<Result<List<LinkedAccount>>> {
    return contactRepo.getLinkedAccounts(prefs.getDeviceId(), prefs.getDaasToken())
  }

  /**
   * This method is used to update the daas token .
   *
   * */
  override fun setToken(token: String) {
    // The token takes effect at once; the save to preferences runs asynchronously.
    prefs.daasToken = token
    CoroutineScope(Dispatchers.IO).launch {
      prefs.saveDaasToken(token)
    }
  }

  /**
   * This method is used to update the device id.
   *
   * */
  override fun setDeviceId(deviceId: String) {
    // Same as with the token: the id takes effect at once and is saved asynchronously.
    prefs.deviceId = deviceId
    CoroutineScope(Dispatchers.IO).launch {
      prefs.saveDeviceId(deviceId)
    }
  }

  /**
   * Method to fetch all addressbooks
   *
   * @return Flow<Result<List<'AddressBook>>> List<'AddressBook> or any error
  */
  override fun getAllAddressBooks(): Flow<Result<List<AddressBook>>> =
    channelFlow {
      // Call API and update DB
      // Books not yet stored are written; an API error is sent to the caller.
      launch(Dispatchers.IO) { AddressBookFetchBlock(this@ContactManagerImpl, this@channelFlow)() }
      // Get from DB and emit it to caller
      contactDBRepo.getAllAddressBookName().collect(AddressBookSendCollector(this))
    }

  /**
   * Method to create Addrbook
   *
   * @param addrBookName name of the address book to create
   * @return Flow<Result<Boolean>> Flag  or any error as part of response
  */

  override fun createAddressBook(addrBookName: String): Flow<Result<Boolean>> {
    // Inside flow, device id and token are read when the flow is collected, not when it is
    // created.
    return flow { CreateAddressBookFlow(addrBookName, this@ContactManagerImpl)(this) }
  }

  /**
   * Method to delete all addressbooks
   *
   * @return Flow<Result<Boolean>> or any error as part of response
  */
  override fun deleteAddressBooks(): Flow<Result<Boolean>> {
    return flow {
      // The DB is cleared only after the API succeeds; an API error is passed on.
      contactRepo.deleteAddressBooks(prefs.deviceId, prefs.daasToken).collect(DeleteAddressBooksCollector(this, this@ContactManagerImpl))
    }
  }

  override fun deleteAddressBook(addrBookName: String): Flow<Result<Boolean>> {
    return flow {
      // On an API error, the error is passed on and the local book is kept.
      contactRepo.deleteAddressBook(addrBookName, prefs.deviceId, prefs.daasToken)
        .collect(DeleteAddressBookCollector(this, this@ContactManagerImpl, addrBookName))
    }
  }

  override fun renameAddressBook(oldName: String, newName: String): Flow<Result<Boolean>> {
    return flow {
      // The local rename happens only after the API succeeds. Otherwise success(false) is emitted.
      contactRepo.renameAddressBook(oldName, newName, prefs.deviceId, prefs.daasToken)
        .collect(RenameAddressBookCollector(this, this@ContactManagerImpl, oldName, newName))
    }
  }

  /**
   * Method to delete all data related to contacts
   *
  */
  override fun deleteContactsData() {
    // This is fire-and-forget. The method returns before the data is deleted, and failures are not
    // reported to the caller.
    CoroutineScope(Dispatchers.IO).launch {
      contactsCache.deleteContactsData()
    }
  }

  /**
   * Method to sync contacts with the server
   *
  */
  override fun syncContacts(): Flow<Result<Unit>> =
    flow {
    // Each result from the cache sync is passed through unchanged, in order; a success first
    // saves the sync time that deltaSync starts from.
    contactsCache.syncContacts(prefs.getDeviceId(), prefs.getDaasToken()).collect(SyncContactsCollector(this@ContactManagerImpl, this))
  }

  /**
   * This call will return All available contact list to show UI.
   * return list of ContactSource and it can be addressbook , account or other remote .
  */
  override fun getAvailableContactLists(): Flow<Result<List<ContactSource>>> =
    flow {
      // Combine emits only after all three sources have emitted once, and emits again whenever any
      // of them changes.
      combine(
        getAllAddressBooks(),
        getLinkedAccounts(),
        contactsCache.getAllRemoteContacts()
      ) { addressBooks, accounts, remote -> combineContactSources(addressBooks, accounts, remote) }
        .collect(ContactSourcesCollector(this))

    }

  /**
   * This will create local address book with default entries if not exists.
   *
  */
  override fun initializeAddressBookIfNotExist() {
    CoroutineScope(Dispatchers.IO).launch {
      // The create runs only when no local address book data exists. Collecting with an empty body
      // just drives the flow, and its result is dropped.
      if (!contactDBRepo.isAddresssBookDataExist()) {
        createAddressBook("").collect { }
      }
    }
  }


  /**
   * Fetches contacts changed since the last sync time, page by page.
   * @param pageNo: Integer
   * @param pageSize: Integer
   * @param contactModelList: List of ContactRequestModel
  */

  override fun deltaSync(
    pageNo: Int,
    pageSize: Int,
    contactModelList: List<ContactRequestModel>
  ): Flow<Result<List<DigitsContact>>> =
    flow {
      // The since-time is read from prefs on every page, and it is saved only after the last page.
      // So every page of one run uses the same since-time. Pages add up in the model list, which
      // is stored once the last page has arrived.
      contactRepo.deltaSync(prefs.lastSyncTime, pageNo, pageSize, prefs.deviceId, prefs.daasToken)
        .collect(DeltaSyncCollector(this, this@ContactManagerImpl, pageNo, pageSize, contactModelList.toMutableList()))
    }

  override fun getContactById(id: String): Flow<DigitsContact?> {
    return contactsCache.getContactById(id)
  }

  override fun syncXdmsContact(): Flow<Result<Boolean>> {
    return flow {
      // Failure is reported as success(false), never as an error result. The whole flow runs on
      // the IO dispatcher.
      val contacts = contactRepo.fetchXDMSContact(prefs.getDeviceId(), prefs.getDaasToken())
      contactDBRepo.addContacts(contacts).collect(SyncXdmsContactCollector(this))
    }.flowOn(Dispatchers.IO)
  }

  override fun addContactsToAddressBook(addrBookName: String, contacts: List<DigitsContact>): Flow<Result<List<DigitsContact>>> {
    // The server is asked first; the local book is changed only after it succeeds.
    return flow { AddContactsToAddressBookFlow(addrBookName, contacts, this@ContactManagerImpl)(this) }
  }

  override fun removeContactsFromAddressBook(addrBookName: String, contacts: List<DigitsContact>): Flow<Result<List<DigitsContact>>> {
    return flow { removeContactsFlow(contacts, this@ContactManagerImpl, addrBookName) }
  }

  override fun getAllContacts(addrBookName: String): Flow<Result<List<DigitsContact>>> {
    // Names are matched exactly, so the ignoreCase check below only ever sees "favorites" or
    // "hidden". Its flag is true only for "hidden".
    return when (addrBookName) {
      "device" -> contactsCache.getAllDeviceContacts()
      "favorites", "hidden" -> contactDBRepo.getAllContactFromAddressBook2(
        addrBookName,
        addrBookName.equals("hidden", ignoreCase = true)
      )
      else -> contactDBRepo.getAllContactFromAddressBook2(addrBookName)
    }
  }

  override fun hideContact(contact: DigitsContact): Flow<Result<DigitsContact>> {
    // Each change is made on the server first; the local address book and the contact follow
    // only after the server succeeded.
    return flow {
      contactRepo.addContactsToAddressBook("hidden", listOf(contact.contact_id), prefs.deviceId, prefs.daasToken)
        .collect(HideContactAddressBookCollector(this@ContactManagerImpl, contact, this))
    }
  }

  override fun unHideContact(contact: DigitsContact): Flow<Result<DigitsContact>> {
    return flow {
      contactRepo.removeContactsFromAddressBook("hidden", listOf(contact.contact_id), prefs.deviceId, prefs.daasToken)
        .collect(UnHideContactResultCollector(this@ContactManagerImpl, contact, this))
    }
  }

  override fun favoriteContact(contact: DigitsContact): Flow<Result<DigitsContact>> {
    return flow {
      contactRepo.addContactsToAddressBook("favorites", listOf(contact.contact_id), prefs.deviceId, prefs.daasToken)
        .collect(FavoriteContactCollector(this@ContactManagerImpl, contact, this))
    }
  }

  override fun unFavoriteContact(contact: DigitsContact): Flow<Result<DigitsContact>> {
    return flow {
      contactRepo.removeContactsFromAddressBook("favorites", listOf(contact.contact_id), prefs.deviceId, prefs.daasToken)
        .collect(UnFavoriteContactResultCollector(this@ContactManagerImpl, contact, this))
    }
  }
  /**
   * This method handles the contact sdk notification messages
   *
   * @param payload Push notification payload
   * @param debugBuild - flag to handle masking of contact details from log
   * @return Result with the logging event data or an error
   * */
  override fun handleContactSDKPayload(payload: String, debugBuild: Boolean): Result<List<PNSLoggingEventData>> {
    val contactPushPayload = ContactSDKPayLoad(payload)
    if (contactPushPayload.isValidJson()) {
      val logDataList = mutableListOf<PNSLoggingEventData>()
      contactPushPayload.pnsSubType?.let { subType -> //required
        contactPushPayload.message?.let { //required
          // The id defaults to an empty string when absent. The created, modified and deleted
          // handlers below receive it either way.
          var contactId = it.contactId ?: ""
          // This removes every occurrence of "uid:", not just a leading one. For example,
          // "uid:123" becomes "123". The prefix is added back below, around the masked value.
          val uid = if (contactPushPayload.recipient?.contains("uid:") == true) {
            contactPushPayload.recipient?.replace("uid:", "")
          } else {
            contactPushPayload.recipient
          }
          val eventData = EventData(
            type = contactPushPayload.type ?: "",
            subType = subType,
            endTime = EventData.formatDate(System.currentTimeMillis()),
            orgTime = it.changeTime ?: contactPushPayload.pnsTime ?: "",
            status = it.actions,
            correlationId = "uid:${LoggingMaskUtil.maskText(uid ?: "", debugBuild)}",
            recipient = LoggingMaskUtil.maskText(contactPushPayload.recipient ?: "", debugBuild)
          )
          logDataList.add(PNSLoggingEventData(eventData = eventData))
          it.actions?.let { action ->
            when (ContactPushActionType.fromEnumName(action)) {
              ContactPushActionType.CONTACT_CREATED -> {
                // A server fetch happens when contactIds is non-empty, or when it is empty but
                // contactId is set. It is skipped only when both are missing. The add notification
                // is published in every case.
                if (it.contactIds.isNullOrEmpty()) {
                  if (it.contactId.isNullOrEmpty().not()) {
                    contactsCache.fetchContactFromServer(prefs.getDeviceId(), prefs.getDaasToken())
                  }
                } else {
                  contactsCache.fetchContactFromServer(prefs.getDeviceId(), prefs.getDaasToken())
                }
                parseAndPublishContactAddNotification(contactId)
              }
              ContactPushActionType.CONTACT_MODIFIED -> {
                parseAndPublishContactAddNotification(contactId, isUpdated = true)
              }
              ContactPushActionType.CONTACT_DELETED -> {
                parseAndPublishContactDeleteNotification(contactId)
              }
              ContactPushActionType.ADDRBOOK_CREATED -> {
                it.addrBookName?.let { addrBookName ->
                  parseAndPublishAddrbookCreatedNotification(addrBookName)
                }
              }
              ContactPushActionType.ADDRBBOK_UPDATED -> {
                val oldName = it.addrBookName
                val newName = it.newAddrBookName
                if (!oldName.isNullOrEmpty() && !newName.isNullOrEmpty()) {
                  parseAndPublishAddrBookUpdatedNotification(oldName, newName)
                } else {
                  Logger.debug(TAG, "Addressbook updated contactPushPayload:" + PNSLoggingEventData(eventData).toJson())
                }
              }
              ContactPushActionType.ADDRBOOK_DELETED -> {
                it.addrBookName?.let { addrBookName ->
                  parseAndPublishAddrbookDeletedNotification(addrBookName)
                }
              }
              ContactPushActionType.ADDRBOOK_CONTACT_ADDED -> {
                val addrBookName = it.addrBookName
                val contactIds = it.contactIds
                if (!addrBookName.isNullOrEmpty() && !contactIds.isNullOrEmpty()) {
                  parseAndPublishContactAddedInAddrBookNotification(addrBookName, contactIds)
                } else {
                  Logger.debug(TAG, "Addressbook updated contactPushPayload:" + PNSLoggingEventData(eventData).toJson())
                }
              }
              ContactPushActionType.ADDRBOOK_CONTACT_REMOVED -> {
                val addrBookName = it.addrBookName
                val contactIds = it.contactIds
                if (!addrBookName.isNullOrEmpty() && !contactIds.isNullOrEmpty()) {
                  parseAndPublishContactDeletedInAddrBookNotification(addrBookName, contactIds)
                } else {
                  Logger.debug(TAG, "Addressbook updated contactPushPayload:" + PNSLoggingEventData(eventData).toJson())
                }
              }
              else -> {
                // Because let is inline, this return exits handleContactSDKPayload from inside the
                // lambdas. An action name that maps to no handled type yields an error even though
                // the JSON was valid.
                return Result.error(data = ContactApiErrorResponse(errorMessage = "Not a valid push json "))
              }
            }
            // A handled action yields success with exactly one log entry. If pnsSubType, message
            // or actions is missing, control falls through and returns success with null data
            // instead.
            return Result.success(logDataList)
          }
        }
      }
      return Result.success(null)
    } else {
      // The anonymous object's enclosing method supplies the name "handleContactSDKPayload" for
      // the log entry.
      Logger.error("Not a valid push json", object {}.javaClass.enclosingMethod.name, "SYNC", "Contacts", "Failure", false)
    }
    return Result.error(data = ContactApiErrorResponse(errorMessage = "Not a valid push json "))
  }

  override fun deleteAuthToken() {
    // This is asynchronous, like setToken. Requests issued right after may still read the old
    // token.
    CoroutineScope(Dispatchers.IO).launch {
      prefs.deleteDaasToken()
    }
  }

  private fun parseAndPublishContactAddNotification(contactId: String, isUpdated: Boolean = false) {
    CoroutineScope(Dispatchers.IO).launch {
      contactsCache.updateContactOnPush(contactId, prefs.getDeviceId(), prefs.getDaasToken())
        // The flag only selects which event is published. The cache update above is the same for
        // add and modify.
        .take(1).collect(ParseAndPublishContactAddCollector(isUpdated))
    }
  }

  private fun parseAndPublishContactDeleteNotification(contactId: String) {
    CoroutineScope(Dispatchers.IO).launch {
      contactDBRepo.deleteContactById(contactId)
      ContactEventManager.publishContactDeletedNotification()
    }
  }

  private fun parseAndPublishAddrbookCreatedNotification(addrBookName: String) {
    CoroutineScope(Dispatchers.IO).launch {
      contactDBRepo.createAddressBook(listOf(AddressBook(addrBookName)))
      ContactEventManager.publishAddressBookAddedNotification()
    }
  }

  private fun parseAndPublishAddrBookUpdatedNotification(oldName: String, newName: String) {
    CoroutineScope(Dispatchers.IO).launch {
      contactDBRepo.renameAddressBook(oldName = oldName, newName = newName)
      ContactEventManager.publishAddressBookUpdatedNotification()
    }
  }

  private fun parseAndPublishAddrbookDeletedNotification(addrBookName: String) {
    CoroutineScope(Dispatchers.IO).launch {
      contactDBRepo.deleteAddressBook(addrBookName)
      ContactEventManager.publishAddressBookDeletedNotification()
    }
  }

  private fun parseAndPublishContactAddedInAddrBookNotification(addrBookName: String, ids: List<String>) {
    CoroutineScope(Dispatchers.IO).launch {
      contactDBRepo.addContactIdsToAddressBook(addrBookName, ids)
      if (ids.isNotEmpty()) {
        // Only the first id is refreshed in the cache. Both callers in the payload handler pass a
        // non-empty list, so there this check always holds.
        contactsCache.updateContactInCacheDB(ids.first(), prefs.getDeviceId(), prefs.getDaasToken())
      }
      ContactEventManager.publishContactAddedInAddressBookNotification()
    }
  }

  private fun parseAndPublishContactDeletedInAddrBookNotification(addrBookName: String, ids: List<String>) {
    CoroutineScope(Dispatchers.IO).launch {
      // Collecting drives the removal to completion before the cache refresh and the event
      // publish.
      contactDBRepo.removeContactsFromAddressBook(addrBookName, ids).collect()
      if (ids.isNotEmpty()) {
        contactsCache.updateContactInCacheDB(ids.first(), prefs.getDeviceId(), prefs.getDaasToken())
      }
      ContactEventManager.publishContactRemovedInAddressBookNotification()
    }
  }

}
