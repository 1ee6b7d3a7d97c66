/*
 * Builds a cold flow that deletes a greeting, emitting at most one Result. Ids made only of digits
 * go through checkToken and the server first. The local file and database row are removed only
 * when the server reports SUCCESS, while an ERROR is passed on. Ids with any other character are
 * removed locally without a server call. A null from checkToken becomes an INVALID_AUTH_TOKEN
 * error.
 */
package com.valsaro.android.sdk.vvm

import android.text.TextUtils
import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.android.sdk.vvm.util.FileUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun VoicemailRepo.deleteGreetingFlow(
    greeting: Greeting, deviceId: String, daasToken: String?, authTokenOverride: String?
): Flow<Result<Unit>> = flow {
    // Greetings with a non-numeric object id are removed locally without a server call.
    if (!TextUtils.isDigitsOnly(greeting.objectId)) {
        FileUtil.deleteFile(greeting.fileName)
        deleteGreetingDB(greeting)
        emit(Result.success())
    } else {
        checkToken(daasToken, authTokenOverride) {
            val result =
                voicemailService.deleteGreeting(MSISDN(greeting.msisdn), greeting.objectId, deviceId, daasToken, authTokenOverride = authTokenOverride)
            // The local copies are kept unless the server delete succeeds, so a failed call leaves
            // the greeting in place to be tried again.
            when (result.status) {
                Status.SUCCESS -> {
                    // The file is removed before the database row, in the same order as the
                    // local-only branch.
                    FileUtil.deleteFile(greeting.fileName)
                    deleteGreetingDB(greeting)
                    emit(Result.success())
                }
                // The error, errorInfo and httpStatusCode are copied into a new Result<Unit>. Any
                // status other than SUCCESS or ERROR falls into the empty branch, and the flow
                // then completes without emitting.
                Status.ERROR -> {
                    emit(
                        Result.error(
                            result.error, result.errorInfo,
                            httpStatusCode = result.httpStatusCode
                        )
                    )
                }
                else -> {
                }
            }
        } ?: emit(
            Result.error(
                errorInfo = ErrorInfo(
                    systemMessage = INVALID_AUTH_TOKEN
                )
            )
        )
    }
}
