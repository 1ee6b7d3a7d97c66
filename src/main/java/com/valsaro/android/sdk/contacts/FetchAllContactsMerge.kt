/*
 * Merges database contacts over a cached map keyed by contact_id, indexes each one in both caches,
 * and returns the merged values sorted.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact

internal fun ContactsCache.mergeAllFetchedContacts(
    localContacts: List<DigitsContact>,
    contactsLocalCache: Map<String, DigitsContact>
): List<DigitsContact> {
    val allatsContactedMergedList = contactsLocalCache.toMutableMap()
    localContacts.forEach {
        // The database copy replaces a cached entry with the same contact_id: cache {a, b} plus
        // database {b', c} gives a, b', c.
        allatsContactedMergedList[it.contact_id] = it
        addToMsisdnCache(it)
        addToIdCache(it)
    }
    return allatsContactedMergedList.toList().map { it.second }.sorted()
}
