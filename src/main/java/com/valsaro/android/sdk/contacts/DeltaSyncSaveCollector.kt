package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

internal class DeltaSyncSaveCollector(
    private val outerCollector: FlowCollector<Result<List<DigitsContact>>>,
    private val syncList: List<DigitsContact>,
    private val contactManager: ContactManagerImpl
) : FlowCollector<Result<Unit>> {
    /**
     * Emits syncList as success for any value received, whatever its status. The sync time is
     * saved only after that emit returns.
     */
    override suspend fun emit(value: Result<Unit>) {
        outerCollector.emit(Result.success(syncList))
        // update last sync meta data
        contactManager.prefs.saveLastSyncTime(System.currentTimeMillis())
    }
}
