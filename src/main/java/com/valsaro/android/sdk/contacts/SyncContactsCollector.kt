/*
 * Passes every sync result unchanged to the downstream collector. When the result is a success, it
 * first records the current time as the last sync time.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector

internal class SyncContactsCollector(
    private val contactManager: ContactManagerImpl,
    private val collector: FlowCollector<Result<Unit>>
) : FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        // The time is saved before emitting, so by the time downstream sees the success, the
        // stored sync time is already updated.
        if(value.status == Status.SUCCESS){
            contactManager.prefs.saveLastSyncTime(System.currentTimeMillis())
        }
        collector.emit(value)
    }
}
