/*
 * Fetches the greeting for a line, stores it in the local database and emits it, or else emits the
 * service error with its HTTP status. The nullable Unit return tells the caller whether anything
 * was emitted: it is null only for a successful response with no greeting.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.data.GreetingEntityHelper
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status

internal suspend fun VoicemailRepo.fetchGreeting(
    msisdn: MSISDN,
    resourceURl: String?,
    deviceId: String,
    daasToken: String?,
    fromPNS: Boolean,
    authTokenOverride: String?,
    emit: suspend (Result<Greeting>) -> Unit,
): Unit? {
    val gr = voicemailService.getGreeting(
        msisdn = msisdn,
        resourceUrl = resourceURl,
        deviceId = deviceId,
        daasToken = daasToken,
        fromPNS = fromPNS,
        authTokenOverride = authTokenOverride,
    )
    when (gr.status) {
        Status.SUCCESS -> {
            // Without a greeting in the response there is nothing to store or emit.
            val data = gr.data ?: return null
            // Only the first greeting in the response is stored, and any others are ignored.
            val greeting = data.firstOrNull() ?: return null
            val entity = GreetingEntityHelper.greetingEntityMapper(msisdn.lineNumber, greeting)
            // Inserting before emitting means a collector can read the greeting back from the
            // database.
            VVMDb.greetingDao().insertGreeting(entity)
            emit(Result.success(entity))
        }
        Status.ERROR -> {
            emit(Result.error(
                error = gr.error,
                errorInfo = gr.errorInfo,
                httpStatusCode = gr.httpStatusCode,
            ))
            vvmLog.error(TAG, "errorInfo is ${gr.errorInfo} and error is ${gr.error?.stackTrace}")
        }
    }
    return Unit
}
