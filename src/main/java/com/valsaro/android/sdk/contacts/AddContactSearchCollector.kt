/*
 * Turns a lookup-by-id response into DigitsContact values. Each contact model in each result is
 * mapped, indexed in the msisdn and id caches, written to the local database and then emitted as a
 * success. A response with no data, results or contacts emits nothing.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContactHelper
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.SearchContactsResponseBody

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

internal class AddContactSearchCollector(
    private val cache: ContactsCache,
    private val collector: FlowCollector<Result<DigitsContact>>
) : FlowCollector<Result<SearchContactsResponseBody>> {

    override suspend fun emit(value: Result<SearchContactsResponseBody>) {
        // The nested loops mean one response can emit several successes, one for each contact, in
        // response order.
        value.data?.results?.forEach { response ->
            response.contacts?.forEach { digitsContactModel ->
                val digitsContact = DigitsContactHelper.digitsContactMapper(digitsContactModel)
                cache.addToMsisdnCache(digitsContact)
                cache.addToIdCache(digitsContact)
                // collect() runs the database flow to its end before the emit below, so the
                // contact is stored by the time the caller receives it.
                cache.contactDBRepo
                    .addContact(digitsContact)
                    .collect()
                collector.emit(Result.success(digitsContact))
            }
        }
    }
}
