package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContactHelper
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.SearchContactsResponseBody
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

/**
 * Collector for searched contacts: every received contact is added to the MSISDN and id caches
 * and then updated in the contacts database.
 */
internal class UpdateContactInCacheCollector(
    private val cache: ContactsCache
) : FlowCollector<Result<SearchContactsResponseBody>> {
    /**
     * A null data, results or contacts list is skipped, so an error Result changes nothing here
     * and nothing is passed on.
     */
    override suspend fun emit(value: Result<SearchContactsResponseBody>) {
        value.data?.results?.forEach { searchResult ->
            searchResult.contacts?.forEach { contactItem ->
                val contact = DigitsContactHelper.digitsContactMapper(contactItem)
                cache.addToMsisdnCache(contact)
                cache.addToIdCache(contact)
                // Collecting runs the update before the next contact is handled; without collect()
                // the write never happens.
                cache.contactDBRepo.updateContact(
                    contact
                ).collect()
            }
        }
    }
}
