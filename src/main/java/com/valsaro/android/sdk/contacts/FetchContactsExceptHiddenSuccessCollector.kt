/*
 * Wraps each contact list it receives in a success result for the downstream collector; it does no
 * filtering of its own and never emits an error.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result

import kotlinx.coroutines.flow.FlowCollector

internal class FetchContactsExceptHiddenSuccessCollector(
    private val collector: FlowCollector<Result<List<DigitsContact>>>
) : FlowCollector<List<DigitsContact>> {

    override suspend fun emit(value: List<DigitsContact>) =
        collector.emit(Result.success(value))
}
