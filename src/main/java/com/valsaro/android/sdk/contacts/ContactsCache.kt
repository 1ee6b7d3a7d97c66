/*
 * Keeps contacts in two in-memory LRU caches and works alongside a local database, a server API
 * and the device contact provider, exposing each operation as a cold flow. Reads usually emit
 * cached contacts first and then database or merged results, so collectors can see more than one
 * emission. Writes go to the server and pass the result to collector classes, which update the
 * caches and the database. Cache entries are removed before a contact is updated, and both caches
 * are cleared before the database is wiped. A forced refresh pages through server contacts on
 * Dispatchers.IO while the database is read.
 */
package com.valsaro.android.sdk.contacts

import android.util.LruCache
import com.valsaro.android.sdk.contacts.Utils.Utils
import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.DigitsContactHelper
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.SearchContactRequest
import com.valsaro.android.sdk.contacts.data.models.SearchContactsResponse
import com.valsaro.android.sdk.contacts.data.models.Status
import com.valsaro.android.sdk.contacts.di.ContactSDKKoinComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import org.koin.core.component.inject

internal class ContactsCache : ContactSDKKoinComponent {
    internal val contactsProvider: ContactsProvider by inject()
    internal val contactDBRepo: ContactDBRepo by inject()
    internal val contactApiRepo: ContactApiRepo by inject()
    /**
     * Keys are Utils.formatNumber of each phone number or the trimmed email, and each value maps
     * contact_id to contact, so a number shared by several contacts keeps all of them. No sizeOf
     * override is shown, so LruCache counts each key as 1 and CACHE_SIZE acts as an entry limit.
     */
    private val msisdnCache = LruCache<String, MutableMap<String, DigitsContact>>(CACHE_SIZE)
    private val idCache = LruCache<String, DigitsContact>(CACHE_SIZE)

    fun addContact(
        contact: DigitsContact,
        deviceId: String,
        daasToken: String?
    ): Flow<Result<DigitsContact>> = flow {
        // On success the new contact is read back by its id, then cached, stored and emitted.
        contactApiRepo.createContact(contact, deviceId, daasToken)
            .collect(AddContactResultCollector(this, this@ContactsCache, deviceId, daasToken))
    }

    /**
     * The fetched contact goes to the caches and the database. A failed fetch leaves them as they
     * were.
     */
    suspend fun updateContactInCacheDB(id: String, deviceId: String, daasToken: String?) {
        contactApiRepo.getContactById(id, deviceId, daasToken).collect(UpdateContactInCacheCollector(this))
    }

    fun updateContact(
        contact: DigitsContact,
        deviceId: String,
        daasToken: String?
    ): Flow<Result<Unit>> {
        // Only contacts whose source contains "tmoid:", in any case, are sent to the server;
        // "TMOID:x" passes, while any other source gets the error flow without a server call.
        return if (contact.source.contains("tmoid:", true)) {
            flow {
                // Keys are removed using the stored copy, because the incoming contact may already
                // carry changed numbers or emails, and keys built from those would leave the old
                // ones in the cache.
                val contactLocal = contactDBRepo.getContactById(contact.contact_id).firstOrNull()
                contactLocal?.let {
                    // This drops the whole key, so other contacts cached under the same number or
                    // email also leave msisdnCache.
                    deleteFromMsisdnCache(it)
                    deleteFromIdCache(it)
                }
                // Success is emitted after the caches and the database hold the new version.
                contactApiRepo.updateContact(contact, deviceId, daasToken)
                    .collect(UpdateContactCollector(this, contact, this@ContactsCache))
            }
        } else {
            flow(UpdateContactErrorFlow())
        }
    }

    fun deleteContact(
        contact: DigitsContact,
        deviceId: String,
        daasToken: String?
    ): Flow<Result<Unit>> {
        return if (contact.source.contains("tmoid:", true)) {
            flow {
                // The server delete takes a list of ids; here it always holds one.
                contactApiRepo.deleteContact(listOf(contact.contact_id), deviceId, daasToken)
                    .collect(DeleteContactResultCollector(this, this@ContactsCache, contact))
            }
        } else {
            // The same source check as updateContact applies: non-matching contacts get an error
            // and the server is never called.
            flow { emitDeleteNotDigitsError() }
        }
    }

    fun fetchContactsExceptHidden(
        filterCriteria: ContactSource?,
        deviceId: String,
        daasToken: String?,
        force: Boolean
    ): Flow<Result<List<DigitsContact>>> {
        return flow {
            // fetchContactFromServer returns at once, so this database read does not wait for any
            // server page.
            if (force)
                fetchContactFromServer(deviceId, daasToken)
            contactDBRepo.getAllContactsExceptHidden().collect {
                emit(Result.success(it))
            }
        }
    }

    fun fetchAllContacts(
        filterCriteria: ContactSource?,
        deviceId: String,
        daasToken: String?,
        force: Boolean
    ): Flow<Result<List<DigitsContact>>> {
        return flow {
            // When the cache has any entry, its flattened snapshot is emitted before the database
            // and device merge.
            if (msisdnCache.size() > 0)
                emit(Result.success(cacheToList()))
            if (force)
                fetchContactFromServer(deviceId, daasToken)
            // combine emits only after both flows have emitted once, then again on every later
            // emission from either of them.
            contactDBRepo.getAllContacts()
                .combine(contactsProvider.getContacts()) { contactsLocal, contactsDevice ->
                    mergeAllFetchedContacts(contactsLocal, contactsDevice)
                }.collect(FetchAllContactsSuccessCollector(this))
        }
    }

    // Pages through the server contacts in the background until the last page is stored.
    internal fun fetchContactFromServer(deviceId: String, daasToken: String?, pageSize: Long = 50) {
        // The job runs in a new scope that is not tied to the caller, so cancelling the collecting
        // flow does not stop the paging.
        CoroutineScope(Dispatchers.IO).async {
            var hasNextPage = true
            var pageNumber = 1L
            while (hasNextPage) {
                val result = contactApiRepo.searchContact(
                    SearchContactRequest(null, null, pageSize, pageNumber, true),
                    deviceId,
                    daasToken
                ).first()
                val data = result.data
                if (!data.isNullOrEmpty() && result.status == Status.SUCCESS) {
                    processResponse(data)
                    // totalPages is read from the first element of each page. With totalPages 3,
                    // pages 1, 2 and 3 are fetched and the loop then ends. A failed or empty page
                    // also ends the loop.
                    if (pageNumber != data[0].totalPages.toLong())
                        pageNumber++
                    else
                        hasNextPage = false
                } else {
                    hasNextPage = false
                }
            }
        }
    }

    /**
     * For each response element, contacts are mapped, missing address books are created, and
     * contacts are grouped by address book id. Contacts are stored before any address book links
     * are written.
     */
    private suspend fun processResponse(response: List<SearchContactsResponse>?) {
        if (response == null) return
        for (searchContactsResponse in response) {
            val contacts = mutableListOf<DigitsContact>()
            val addressBookContacts = linkedMapOf<String, List<DigitsContact>>()
            // The name list is read again for each response element, so books created for an
            // earlier element count as existing.
            val allAddressBookNameList = contactDBRepo.getAllAddressBookNameList()
            searchContactsResponse.contacts?.forEach { contactModel ->
                val digitsContact = DigitsContactHelper.digitsContactMapper(contactModel)
                contacts.add(digitsContact)
                // Only address books not yet stored locally get created
                val newAddressBooks = contactModel.associatedAddressBooks
                    ?.map { AddressBook(it) }
                    ?.toMutableList()
                    ?.filter { !allAddressBookNameList.contains(it.address_book_id) }
                if (!newAddressBooks.isNullOrEmpty()) {
                    contactDBRepo.createAddressBook(newAddressBooks)
                }
                // Each contact is appended to the list of every address book it names. Because the
                // map is linked, books keep their first-seen order.
                contactModel.associatedAddressBooks?.forEach { addressBookId ->
                    addressBookContacts[addressBookId]?.let {
                        val list = mutableListOf<DigitsContact>()
                        list.addAll(it)
                        list.add(digitsContact)
                        addressBookContacts[addressBookId] = list
                    } ?: run {
                        addressBookContacts[addressBookId] = listOf(digitsContact)
                    }
                }
            }
            contactDBRepo.addContactsV2(contacts)
            for ((addressBookId, addressBookMembers) in addressBookContacts) {
                // The empty collect() only runs the returned flow; its values are discarded.
                contactDBRepo.addContactsToAddressBook(addressBookId, addressBookMembers).collect()
            }
        }
    }

    /**
     * A contact appears under each of its phone and email keys. Re-keying by contact_id lists it
     * once: two numbers and one email give three cache entries but one contact.
     */
    private fun cacheToList(): List<DigitsContact> {
        val contactsCache = linkedMapOf<String, DigitsContact>()
        msisdnCache.snapshot()?.forEach {
            it.value.forEach { entry ->
                contactsCache.put(entry.key, entry.value)
            }
        }
        // sorted() uses DigitsContact's natural ordering, not cache or insertion order.
        return contactsCache.toList().map { it.second }.sorted()
    }

    fun getAllDeviceContacts(): Flow<Result<List<DigitsContact>>> {
        return flow {
            contactsProvider.getContacts().collect(DeviceContactsCollector(this))

        }
    }

    fun getAllContactsOnCriteria(src: String): Flow<Result<List<DigitsContact>>> {
        return flow {
            val contacts: MutableMap<String, DigitsContact> = mutableMapOf()
            contactDBRepo.getAllRemoteContactsOnCriteria(src).collect(ContactsOnCriteriaCollector(contacts, this, this@ContactsCache))
        }
    }

    fun getAllRemoteContacts(): Flow<Result<List<DigitsContact>>> {
        return flow {
            contactDBRepo.getAllContactsExceptHidden().collect {
                emit(Result.success(it))
            }
        }
    }

    suspend fun deleteContactsData() {
        clearCache()
        // The caches are cleared first, so no reader can be served contacts after the database
        // wipe has begun.
        withContext(Dispatchers.IO) { contactDBRepo.clearContactsDB() }
    }

    fun syncContacts(deviceId: String, daasToken: String?): Flow<Result<Unit>> {
        return flow {
            // Caches and database are emptied, and then a forced fetchAll starts server paging and
            // reports through SyncContactsResultCollector.
            deleteContactsData()
            fetchAllContacts(null, deviceId, daasToken, true).collect(SyncContactsResultCollector(this))
        }
    }

    fun getContactById(id: String): Flow<DigitsContact?> {
        return flow {
            // A cache hit is emitted at once. cacheResult stays null on a miss and is passed on so
            // that later database values can be compared with it.
            val cacheResult = searchInIdCache(id)?.apply {
                emit(this)
            }
            // The device contact is read once. A database emission that is missing or equal to
            // the cached contact falls back to it.
            val deviceContact = contactsProvider.getContacts(listOf(id)).firstOrNull()?.get(id)
            contactDBRepo.getContactById(id)
                .collect(ContactByIdCacheCollector(cacheResult, this, this@ContactsCache, deviceContact, id))
        }
    }

    fun deleteContactCache(contact: DigitsContact) {
        deleteFromMsisdnCache(contact)
        deleteFromIdCache(contact)
    }

    fun updateContactOnPush(
        id: String,
        deviceId: String,
        daasToken: String?
    ): Flow<Result<DigitsContact>> {
        return flow {
            // Only the first server emission is used; take(1) cancels the source after it.
            contactApiRepo.getContactById(id, deviceId, daasToken).take(1)
                .collect(UpdateContactOnPushCollector(this@ContactsCache, this))
        }
    }

    fun searchContacts(
        filterCriteria: ContactSource?,
        query: String
    ): Flow<Result<List<DigitsContact>>> {
        return flow {
            val searchResults = searchInMsisdnCache(query)
            if (searchResults.isNotEmpty()) {
                // Hidden cached contacts are dropped only for ContactSource.Default; All and every
                // other criteria get every hit.
                if (filterCriteria is ContactSource.Default)
                    emit(Result.success(searchResults.filter { !it.isHidden }))
                else
                    emit(Result.success(searchResults))
            }
            // The third argument is true only for ContactSource.All.
            contactDBRepo.searchContactInLocalDB(
                query,
                filterCriteria,
                filterCriteria is ContactSource.All
            ).combine(contactsProvider.searchContacts(query), SearchContactsMerger(this@ContactsCache))
                .collect(SearchContactsResultCollector(this))
        }
    }

    fun getContact(query: String, cnam: String? = null): Flow<Result<List<DigitsContact>>> =
        flow(ContactQueryFlow(query, this, cnam))

    /**
     * Only the last 10 characters are compared, so "+15551234567" and "5551234567" match. A null
     * on either side gives false, and strings shorter than 10 are compared whole.
     */
    internal fun exactMatch(msisdn1: String?, msisdn2: String?) =
        msisdn1 != null && msisdn2 != null && msisdn1.takeLast(10) == msisdn2.takeLast(10)

    companion object {
        // 4 × 1024 × 1024 = 4,194,304, and each LruCache here enforces this limit on its own.
        private const val CACHE_SIZE = 1024 * 1024 * 4
        private const val DELETE_DEVICE_CONTACT_ERROR =
            "Delete can be called only on digits contacts"
        private const val UPDATE_DEVICE_CONTACT_ERROR =
            "Update can be called only on digits contacts"
        private const val TAG = "ContactsCache"
    }

    private fun clearCache() {
        msisdnCache.evictAll()
        idCache.evictAll()
    }

    internal fun addToMsisdnCache(contact: DigitsContact) {
        contact.phones?.forEach { phone ->
            phone.number?.let { value ->
                val cacheValue = msisdnCache[Utils.formatNumber(value)]
                val data = cacheValue ?: mutableMapOf()
                val map = data.toMutableMap()
                map[contact.contact_id] = contact
                msisdnCache.put(Utils.formatNumber(value), map)
            }
        }
        contact.emails?.forEach { email ->
            email.email?.trim()?.let { value ->
                val cacheValue = msisdnCache[value]
                val data = cacheValue ?: mutableMapOf()
                val map = data.toMutableMap()
                map[contact.contact_id] = contact
                msisdnCache.put(value, map)
            }
        }
    }

    internal fun addToIdCache(contact: DigitsContact) {
        idCache.put(contact.contact_id, contact)
    }

    internal fun deleteFromMsisdnCache(contact: DigitsContact) {
        // Each key is removed whole, with no check for other contacts that share it.
        contact.phones?.forEach { phone ->
            phone.number?.let { value ->
                msisdnCache.remove(Utils.formatNumber(value))
            }
        }
        contact.emails?.forEach { email ->
            email.email?.trim()?.let { value ->
                msisdnCache.remove(value)
            }
        }
    }

    internal fun deleteFromIdCache(contact: DigitsContact) {
        idCache.remove(contact.contact_id)
    }

    internal fun searchInMsisdnCache(query: String): MutableList<DigitsContact> {
        val list = mutableListOf<DigitsContact>()
        // Lookup is an exact key match: an email query is used as given, with no trim, while any
        // other query goes through Utils.formatNumber, as in addToMsisdnCache.
        if (Utils.isValidEmail(query)) {
            msisdnCache[query]?.forEach { entry ->
                list.add(entry.value)
            }
        } else {
            msisdnCache[Utils.formatNumber(query)]?.forEach { entry ->
                list.add(entry.value)
            }
        }
        return list
    }

    internal fun searchInIdCache(id: String): DigitsContact? {
        // Returns null on a miss; getContactById then relies on the database and device values
        // alone.
        return idCache[id]
    }
}
