/*
 * Handles the result of a delete-contact call for the one contact given at construction. An error
 * is forwarded with its error, info and HTTP status code. A success removes the contact from the
 * msisdn and id caches, waits for the local database delete to finish and then emits a success
 * with no data. Any other status emits nothing.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

internal class DeleteContactResultCollector(
    private val collector: FlowCollector<Result<Unit>>,
    private val cache: ContactsCache,
    private val contact: DigitsContact
) : FlowCollector<Result<Unit>> {

    override suspend fun emit(value: Result<Unit>) {
        when (value.status) {
            Status.ERROR -> collector.emit(
                Result.error(
                    value.error,
                    value.errorInfo,
                    value.httpStatusCode
                )
            )
            // on success of deleteContact api, delete it from cache and local db
            Status.SUCCESS -> {
                cache.deleteFromMsisdnCache(contact)
                cache.deleteFromIdCache(contact)
                // collect() suspends until the database delete completes, so success is emitted
                // only after the local copy is gone.
                cache.contactDBRepo
                    .deleteContact(contact)
                    .collect()
                collector.emit(Result.success(null))
            }
            else -> {
            }
        }
    }
}
