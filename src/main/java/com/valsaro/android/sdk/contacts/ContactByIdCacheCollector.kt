/*
 * Decides what a by-id lookup emits once the remote result arrives, given the cached contact and
 * the local-database contact found earlier. Every contact it emits also goes into the id cache,
 * while a null is emitted without caching.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.logging.Logger
import kotlinx.coroutines.flow.FlowCollector

internal class ContactByIdCacheCollector(
    private val cacheResult: DigitsContact?,
    private val flow: FlowCollector<DigitsContact?>,
    private val cache: ContactsCache,
    private val localContact: DigitsContact?,
    private val id: String
) : FlowCollector<DigitsContact?> {

    override suspend fun emit(contact: DigitsContact?) {
        when {
            // A null or unchanged remote result falls back to the local contact, emitted and
            // cached only if it differs from the cached one.
            contact == null || contact == cacheResult -> {
                if (localContact != null && localContact != cacheResult) {
                    flow.emit(localContact)
                    cache.addToIdCache(localContact)
                } else if (cacheResult == null) {
                    Logger.debug("ContactsCache", "Contact with ID: $id not found")
                    flow.emit(null)
                }
            }
            else -> {
                flow.emit(contact)
                cache.addToIdCache(contact)
            }
        }

    }
}
