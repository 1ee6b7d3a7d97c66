/*
 * Fetches the voicemail profile for one line from the service; an error is emitted to the caller
 * and logged, while a successful profile is mapped to an entity and stored rather than emitted.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.VmProfileEntityHelper
import com.valsaro.android.sdk.vvm.data.VoicemailProfile
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import kotlinx.coroutines.flow.FlowCollector

internal class VmProfileBlock(
    private val repo: VoicemailRepo,
    private val msisdn: MSISDN,
    private val deviceId: String?,
    private val daasToken: String?,
    private val fromPNS: Boolean,
    private val authTokenOverride: String?,
    private val flowCollector: FlowCollector<Result<VoicemailProfile>>,
) : suspend () -> Any? {

    /**
     * Returns the chosen branch's value: the log call's result on error, the insert's result on
     * success, or null when success carries no data.
     */
    override suspend operator fun invoke(): Any? {
        val result =
            repo.voicemailService.getVMProfile(
                msisdn = msisdn,
                deviceId = deviceId,
                daasToken = daasToken,
                fromPNS = fromPNS,
                authTokenOverride = authTokenOverride
            )
        return when (result.status) {
            Status.ERROR -> {
                // The error reaches the caller before it is logged.
                flowCollector.emit(
                    Result.error(errorInfo = result.errorInfo, httpStatusCode = result.httpStatusCode)
                )
                repo.vvmLog.error(repo.TAG, result.errorInfo.toString())
            }
            Status.SUCCESS -> {
                // A success without data returns null, storing and emitting nothing.
                val data = result.data ?: return null

                repo.VVMDb.vmProfileDao().insertVMProfile(
                    VmProfileEntityHelper.vmProfileEntityMapper(data, msisdn.lineNumber)
                )
            }
        }
    }
}
