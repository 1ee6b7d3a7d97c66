/*
 * Wraps each list of remote contacts in a success result and forwards it downstream.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for remote contacts only.
 */
internal class RemoteContactsCollector(
    private val downstream: FlowCollector<Result<List<DigitsContact>>>
) : FlowCollector<List<DigitsContact>> {
    override suspend fun emit(value: List<DigitsContact>) {
        // Unlike the device collector, nothing is sorted or cached here, so order is whatever
        // upstream supplied.
        downstream.emit(Result.success(value))
    }
}
