/*
 * Fetches one voicemail for a line through the voicemail service. On success it maps the response
 * to voicemail entities, stores them in the local database and emits the first one. On error it
 * emits an error result carrying the service's error details and HTTP status code, then logs them.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.VoiceMailEntityHelper
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun VoicemailRepo.getVoiceMailFlow(
    msisdn: MSISDN,
    resourceURl: String,
    deviceId: String,
    daasToken: String?,
    fromPNS: Boolean,
    authTokenOverride: String?,
    emitter: FlowCollector<Result<Voicemail>>
) {
    val result = voicemailService.getVoicemail(
        msisdn,
        resourceURl,
        deviceId,
        daasToken,
        fromPNS,
        authTokenOverride
    )
    when (result.status) {
        Status.SUCCESS -> {
            result.data?.also { voiceMail ->
                val voiceMails =
                    VoiceMailEntityHelper.voiceMailListMapper(voiceMail, msisdn.lineNumber)
                VVMDb.voiceMailDao().insertVoiceMail(voiceMails)
                // Only the first mapped entity is emitted. If the mapping yields an empty list,
                // success is still emitted, with null data.
                emitter.emit(Result.success(if (voiceMails.isNotEmpty()) voiceMails[0] else null))
            }
        }
        Status.ERROR -> {
            emitter.emit(
                Result.error(
                    result.error,
                    result.errorInfo,
                    httpStatusCode = result.httpStatusCode
                )
            )
            // Logging happens after the emit, so the collector sees the error before it is logged.
            vvmLog.error(TAG, "errorInfo is ${result.errorInfo} and error is ${result.error?.stackTrace}")
        }
    }
}
