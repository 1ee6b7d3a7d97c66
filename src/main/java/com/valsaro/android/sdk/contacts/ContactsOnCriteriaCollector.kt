/*
 * Accumulates each received list into a map keyed by contact_id, caches every incoming contact,
 * and emits the whole accumulated set sorted on each call.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for filtered contacts results.
 */
internal class ContactsOnCriteriaCollector(
    private val mergedMap: MutableMap<String, DigitsContact>,
    private val downstream: FlowCollector<Result<List<DigitsContact>>>,
    private val cache: ContactsCache
) : FlowCollector<List<DigitsContact>> {

    override suspend fun emit(value: List<DigitsContact>) {
        value.forEach { 
            // Entries are only added or overwritten, never removed, so contacts from earlier lists
            // stay in every later emission.
            mergedMap[it.contact_id] = it
            cache.addToMsisdnCache(it)
            cache.addToIdCache(it)
        }
        downstream.emit(Result.success(mergedMap.toList().map { it.second }.sorted()))
    }
}
