/*
 * Merges local contacts over remote ones keyed by contact id, adds each local contact to both
 * caches, and returns the combined values sorted.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact

internal class SearchContactsMerger(private val cache: ContactsCache) :
    suspend (List<DigitsContact>, Map<String, DigitsContact>) -> List<DigitsContact> {

    override suspend fun invoke(
        localContacts: List<DigitsContact>,
        remoteContacts: Map<String, DigitsContact>
    ): List<DigitsContact> {

        val mutableMap = remoteContacts.toMutableMap()
        localContacts.forEach {
            // A local contact overwrites any remote entry with the same contact_id, so local data
            // wins on duplicates.
            mutableMap[it.contact_id] = it
            cache.addToMsisdnCache(it)
            cache.addToIdCache(it)
        }

        return mutableMap.toList().map { it.second }.sorted()
    }
}
