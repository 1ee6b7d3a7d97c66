/*
 * Turns each device contact map into a sorted list of its values and forwards it as a success,
 * without touching any cache.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for device contacts only.
 */
internal class DeviceContactsCollector(
    private val downstream: FlowCollector<Result<List<DigitsContact>>>
) : FlowCollector<Map<String, DigitsContact>> {
    override suspend fun emit(value: Map<String, DigitsContact>) {
        // The map keys are discarded, and only the contacts are sorted.
        downstream.emit(Result.success(value.toList().map { it.second }.sorted()))
    }
}
