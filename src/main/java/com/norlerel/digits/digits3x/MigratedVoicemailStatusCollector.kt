/*
 * Logs at debug level each status reported while migrated voicemails are updated for one line,
 * tagged with that line's msisdn; the result is only logged, not acted on.
 */
package com.norlerel.digits.digits3x

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.vvm.models.Result

import kotlinx.coroutines.flow.FlowCollector

class MigratedVoicemailStatusCollector(
    private val application: BaseApplication,
    private val line: LinesEntity
) : FlowCollector<Result<Unit>> {

    override suspend fun emit(value: Result<Unit>) {
        AppLog.d(
            application.TAG,
            "updateMigratedVoicemails ${line.msisdn} status: ${value.status}"
        )
    }
}
