package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.DigitsContactHelper
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.SearchContactsResponseBody
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

/**
 * Collector for contacts received on a push update: every received contact is added to the caches
 * and to the contacts database, linked to its associated address books (creating missing ones)
 * and then emitted to [collector].
 */
internal class UpdateContactOnPushCollector(
    private val cache: ContactsCache,
    private val collector: FlowCollector<Result<DigitsContact>>
) :
    FlowCollector<Result<SearchContactsResponseBody>> {

    override suspend fun emit(value: Result<SearchContactsResponseBody>) {
        // Each contact is emitted only after its cache and database writes finish; a null or
        // failed payload emits nothing to collector.
        value.data?.results?.forEach { searchResult ->
            searchResult.contacts?.forEach { contactItem ->
                val contact = DigitsContactHelper.digitsContactMapper(contactItem)

                cache.addToMsisdnCache(contact)
                cache.addToIdCache(contact)

                cache.contactDBRepo.addContact(
                    contact
                ).collect()

                // Creates the associated address books that are not yet in the DB
                val cachedAddrBook = cache.contactDBRepo.getAllAddressBookNameList()
                // Keeps only the books not yet stored: associated ["a", "b"] with "a" already
                // stored gives [AddressBook("b")].
                val list = contactItem.associatedAddressBooks?.map { AddressBook(it) }?.toMutableList()?.filter { !cachedAddrBook.contains(it.address_book_id) }
                // Null or empty means there is nothing to create, so createAddressBook never
                // receives an empty list.
                if (!list.isNullOrEmpty()) {
                    cache.contactDBRepo.createAddressBook( list )
                }

                // Runs after creation, so every associated book exists before the contact is
                // linked to it.
                contactItem.associatedAddressBooks?.forEach { addrbook ->
                    cache.contactDBRepo.addContactsToAddressBook( addrbook, listOf( contact ) ).collect()
                }
                // For every contact received emit that contact
                collector.emit( Result.success( contact ) )
            }
        }
    }
}
