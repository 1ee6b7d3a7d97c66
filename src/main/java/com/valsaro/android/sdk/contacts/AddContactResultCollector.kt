/*
 * Passes on the result of an add-contact call to a collector of DigitsContact results. An error is
 * forwarded with its error, info and HTTP status code. A success that carries a contact id starts
 * a lookup of that id through the cache's contactApiRepo, and AddContactSearchCollector handles
 * what the lookup returns. Any other status emits nothing.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status

import kotlinx.coroutines.flow.FlowCollector

internal class AddContactResultCollector(
    private val collector: FlowCollector<Result<DigitsContact>>,
    private val cache: ContactsCache,
    private val deviceId: String,
    private val daasToken: String?
) : FlowCollector<Result<String>> {

    override suspend fun emit(value: Result<String>) {
        // A success whose data is null emits nothing, so the caller's flow gets no value for it.
        when (value.status) {
            Status.ERROR -> collector.emit(
                Result.error(
                    value.error,
                    value.errorInfo,
                    value.httpStatusCode
                )
            )
            // on success of addContact api, call searchContact by id
            Status.SUCCESS -> value.data?.let { contactId ->
                cache.contactApiRepo.getContactById(contactId, deviceId, daasToken)
                    .collect(AddContactSearchCollector(cache, collector))
            }

            else -> {
            }
        }
    }
}
