package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector

internal class DeltaSyncSaveCollector(
    private val outerCollector: FlowCollector<Result<List<DigitsContact>>>,
    private val syncList: List<DigitsContact>,
    private val contactManager: ContactManagerImpl
) : FlowCollector<Result<Unit>> {
    /**
     * Emits syncList as success when the store succeeded, and saves the sync time only after that
     * emit returns. Any other result is passed on as an error with nothing saved.
     */
    override suspend fun emit(value: Result<Unit>) {
        if (value.status != Status.SUCCESS) {
            outerCollector.emit(Result.error(value.error, value.errorInfo, value.httpStatusCode))
            return
        }
        outerCollector.emit(Result.success(syncList))
        // update last sync meta data
        contactManager.prefs.saveLastSyncTime(System.currentTimeMillis())
    }
}
