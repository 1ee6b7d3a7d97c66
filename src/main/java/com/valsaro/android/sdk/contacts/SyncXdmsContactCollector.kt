/*
 * Turns a Unit sync result into a Boolean one for the downstream collector. A success becomes
 * success(true) and an error becomes success(false), so downstream gets only success results.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector

internal class SyncXdmsContactCollector(private val collector: FlowCollector<Result<Boolean>>) :
    FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        when (value.status) {
            Status.SUCCESS -> {
                collector.emit(Result.success(true))
            }

            // The error and errorInfo carried by value are dropped here, so downstream cannot tell
            // why the sync failed.
            Status.ERROR -> {
                collector.emit(Result.success(false))
            }
        }
    }
}
