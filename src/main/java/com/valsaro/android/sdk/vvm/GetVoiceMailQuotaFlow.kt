/*
 * Asks the voicemail service for the line's mailbox quota and emits the returned result unchanged.
 * Success and error results both reach the collector exactly as the service built them.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Quota
import com.valsaro.android.sdk.vvm.models.Result

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun VoicemailRepo.getVoiceMailQuotaFlow(
    msisdn: MSISDN,
    deviceId: String,
    daasToken: String?,
    authTokenOverride: String?,
    emitter: FlowCollector<Result<Quota>>
) {
    voicemailService.getVoicemailQuota(
        msisdn = msisdn,
        deviceId = deviceId,
        daasToken = daasToken,
        authTokenOverride = authTokenOverride
    ).also {
        emitter.emit(it)
    }
}
