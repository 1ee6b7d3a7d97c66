/*
 * Wraps each contact list it receives in a success result for the downstream collector; the list
 * passes through unchanged and no error is ever emitted.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result

import kotlinx.coroutines.flow.FlowCollector

internal class FetchAllContactsSuccessCollector(
    private val collector: FlowCollector<Result<List<DigitsContact>>>
) : FlowCollector<List<DigitsContact>> {

    override suspend fun emit(value: List<DigitsContact>) =
        collector.emit(Result.success(value))
}
