/*
 * Loads all database contacts and all device contacts, merges them with
 * cache.mergeContactsExceptHidden, and passes each merged result to
 * FetchContactsExceptHiddenSuccessCollector.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * Fetches all contacts excluding those marked as hidden.
 */
internal class FetchContactsExceptHidden(
    private val force: Boolean,
    private val cache: ContactsCache,
    private val deviceId: String,
    private val daasToken: String
) : suspend (FlowCollector<Result<List<DigitsContact>>>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Result<List<DigitsContact>>>) {
        // With force set, the server fetch runs before the flows below are set up. If it throws,
        // nothing is collected.
        if (force) cache.fetchContactFromServer(deviceId, daasToken)
        
        // Emission starts once both sources have produced a value, then repeats on every change of
        // either.
        combine(
            cache.contactDBRepo.getAllContacts(),
            cache.contactsProvider.getContacts(),
            cache::mergeContactsExceptHidden
        ).collect(FetchContactsExceptHiddenSuccessCollector(collector))
    }
}
