package com.norlerel.digits.coresdk.voicemail

import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status

fun <T> Result<T>.toStringDbg(): String =
        "Result{status=$status, httpStatusCode=$httpStatusCode, errorInfo=$errorInfo, error=$error}"

/**
 * Builds an ERROR result with every ErrorInfo field set to the same text: the exception's message,
 * else the given message, else "Exception".
 */
fun <T> Result.Companion.create(cause: Exception, message: String?): Result<T> =
        Result(Status.ERROR, null, cause,
                ErrorInfo(cause.message ?: message ?: "Exception",
                        cause.message ?: message ?: "Exception",
                        cause.message ?: message ?: "Exception"), null, null)
