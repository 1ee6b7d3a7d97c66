/*
 * Builds a cold flow that clears a greeting's flag and emits one Result for each collection. Ids
 * made only of digits go through checkToken and the voicemail service. Other ids reset the local
 * flag only. When checkToken returns null, an error carrying INVALID_AUTH_TOKEN is emitted instead
 * of a service result.
 */
package com.valsaro.android.sdk.vvm

import android.text.TextUtils
import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

internal fun VoicemailRepo.deleteGreetingFlagFlow(
    greeting: Greeting, deviceId: String, daasToken: String?, authTokenOverride: String?
): Flow<Result<Unit>> = flow {
    // Greetings with a non-numeric object id only reset the local flag.
    if (!TextUtils.isDigitsOnly(greeting.objectId)) {
        VVMDb.greetingDao().resetGreetingFlag()
        emit(Result.success())
    } else {
        checkToken(daasToken, authTokenOverride) {
            val result = voicemailService.deleteGreetingFlag(greeting, deviceId, daasToken, authTokenOverride = authTokenOverride)
            // The flag reset runs in the background; the result is emitted without waiting for it.
            CoroutineScope(Dispatchers.IO).launch {
                // The reset runs in a new IO scope that is not tied to this flow, so it can finish
                // after collection ends. An ERROR status leaves the stored flag unchanged.
                if (result.status == Status.SUCCESS) VVMDb.greetingDao().resetGreetingFlag()
            }
            emit(result)
        } ?: emit(
            Result.error(
                errorInfo = ErrorInfo(
                    systemMessage = INVALID_AUTH_TOKEN
                )
            )
        )
    }
}
