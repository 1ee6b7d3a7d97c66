/*
 * Chooses how a greeting flag change is applied. Non-numeric object ids change only the local
 * database, while numeric ones pass the token check and then go to the service request.
 */
package com.valsaro.android.sdk.vvm

import android.text.TextUtils
import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.Flag
import com.valsaro.android.sdk.vvm.models.Result
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun VoicemailRepo.updateGreetingFlagResult(
    greeting: Greeting,
    deviceId: String,
    daasToken: String?,
    flag: Flag,
    authTokenOverride: String?,
    emitter: FlowCollector<Result<Unit>>
) {

    // A greeting whose object id is not numeric is only updated in the database
    if (!TextUtils.isDigitsOnly(greeting.objectId)) {
        // Existing greeting flags are reset before this greeting is saved as GREETING_ON. For
        // example, object id "abc1" takes this path, while "1234" goes to the server.
        VVMDb.greetingDao().resetGreetingFlag()
        greeting.flag = Flag.GREETING_ON.displayName
        VVMDb.greetingDao().updateGreeting(greeting)
        emitter.emit(Result.success())
        return
    }

    // The request runs only through checkToken with the given tokens, and a null result from
    // checkToken leads to the INVALID_AUTH_TOKEN error below.
    checkToken(daasToken, authTokenOverride) {
        updateGreetingFlagRequest(
            greeting,
            deviceId,
            daasToken,
            flag,
            authTokenOverride,
            emitter
        )
    } ?: run {
        emitter.emit(Result.error(errorInfo = ErrorInfo(systemMessage = INVALID_AUTH_TOKEN)))
    }
}
