/*
 * Merges database contacts into the device contact map, keyed by contact_id, and registers each
 * database contact in both caches as it goes.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact

/**
 * Transform to merge database contacts into device contacts.
 */
internal class ContactMergeTransform(
    private val cache: ContactsCache
) : suspend (List<DigitsContact>, Map<String, DigitsContact>) -> List<DigitsContact> {

    override suspend fun invoke(dbContacts: List<DigitsContact>, deviceContacts: Map<String, DigitsContact>): List<DigitsContact> {
        // The copy leaves the caller's map untouched, and a database contact with the same
        // contact_id replaces the device entry.
        val merged = deviceContacts.toMutableMap()
        dbContacts.forEach { 
            merged[it.contact_id] = it
            cache.addToMsisdnCache(it)
            cache.addToIdCache(it)
        }
        // Keys are dropped and the values sorted by DigitsContact's own ordering.
        return merged.toList().map { it.second }.sorted()
    }
}
