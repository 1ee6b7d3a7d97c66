/*
 * Sends a flag change for one greeting to the voicemail service, using the greeting's MSISDN and
 * object id. The result goes to the local side effect and is then emitted to the collector
 * unchanged.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.models.Flag
import com.valsaro.android.sdk.vvm.models.FlagUpdateRequest
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun VoicemailRepo.updateGreetingFlagRequest(
    greeting: Greeting,
    deviceId: String,
    daasToken: String?,
    flag: Flag,
    authTokenOverride: String?,
    emitter: FlowCollector<Result<Unit>>
) {
    val response = voicemailService.updateGreetingFlag(
        MSISDN(greeting.msisdn),
        deviceId,
        daasToken,
        FlagUpdateRequest(flag.displayName, greeting.objectId),
        authTokenOverride = authTokenOverride
    )

    // The side effect launches its own coroutine, so the database write may still be pending when
    // the response is emitted.
    updateGreetingFlagSideEffect(response, greeting)
    emitter.emit(response)
}
