/*
 * Fetches the greeting quota for a line and emits the service result unchanged, success or error,
 * as the single emission.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Quota
import com.valsaro.android.sdk.vvm.models.Result

internal suspend fun VoicemailRepo.fetchGreetingQuota(
    msisdn: MSISDN,
    deviceId: String,
    daasToken: String?,
    authTokenOverride: String?,
    emit: suspend (Result<Quota>) -> Unit,
) {
    emit(voicemailService.getGreetingQuota(
        msisdn,
        deviceId,
        daasToken,
        authTokenOverride = authTokenOverride,
    ))
}
