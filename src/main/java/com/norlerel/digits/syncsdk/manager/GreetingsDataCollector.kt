/*
 * Handles each result of a greetings fetch for one line: on success it updates the line's
 * "greetings" folder row in the mstore repository, on error it logs the user message, and it
 * ignores any other status.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.database.daoEntity.MStoreDataEntity
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import kotlinx.coroutines.flow.FlowCollector

class GreetingsDataCollector internal constructor(
    private val manager: FullSyncManager,
    private val line: String
) : FlowCollector<Result<List<Greeting>>> {

    override suspend fun emit(value: Result<List<Greeting>>) {
        when (value.status) {
            Status.SUCCESS -> {
                // Unlike the voicemail collector, this calls update rather than insert-or-update,
                // and the entity carries only the folder and line, with no sync date.
                manager.mstoreDataRepository.updateMstoreData(
                    MStoreDataEntity(folderName = "greetings", lineId = line)
                )
            }
            Status.ERROR -> SyncSdkLog.e(manager.TAG, "Greeting error = ${value.errorInfo?.userMessage}")
            else -> {
            }
        }
    }
}
