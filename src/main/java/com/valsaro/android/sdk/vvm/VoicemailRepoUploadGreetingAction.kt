/*
 * Uploads a greeting to the voicemail service and reduces a successful response to the stored
 * object's id on the flow.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import kotlinx.coroutines.flow.FlowCollector

suspend fun VoicemailRepo.uploadGreetingAction(
    greeting: Greeting,
    deviceId: String,
    daasToken: String?,
    authTokenOverride: String?,
    flow: FlowCollector<Result<String>>
) {
    // The subscriber number comes from the greeting rather than a separate parameter.
    val msisdn = MSISDN(greeting.msisdn)
    val result = voicemailService.uploadGreeting(msisdn, deviceId, daasToken, greeting,authTokenOverride = authTokenOverride)
    when (result.status) {
        Status.SUCCESS -> {
            val value = result.data
            // Only objectId is kept, and it is null when the response has no data.
            flow.emit(Result.success(value?.objectId))
        }
        // Errors keep the service's error, errorInfo and HTTP status code; any other status emits
        // nothing, so the caller may get no result.
        Status.ERROR -> {
            flow.emit(
                Result.error(
                    result.error,
                    errorInfo = result.errorInfo,
                    httpStatusCode = result.httpStatusCode
                )
            )
        }
        else -> Unit
    }
}
