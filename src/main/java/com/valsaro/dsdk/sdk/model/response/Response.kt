/*
 * Wraps an outcome as a success flag with an optional payload or a failure with ErrorInfo, and
 * logs a one-line summary whenever an instance is built. The companion factories are the usual
 * constructors, and fromException maps caught exceptions to failures.
 */
package com.valsaro.dsdk.sdk.model.response

import app.common.ErrorInfoException
import app.common.log
import java.net.UnknownHostException

data class Response<out T : Any>(
    val isSuccess: Boolean,
    val responseObject: T? = null,
    val errorInfo: ErrorInfo? = null
) {
    /**
     * Runs for every instance, including those made by the data class copy(), so each construction
     * logs once.
     */
    init {
        printResponse()
    }

    private fun printResponse() {
        val response = StringBuilder()
        response.append(" isSuccess:$isSuccess ")
        if (errorInfo != null) {
            response.append(" errorInfo code:${errorInfo.errorCode} ")
            response.append(" errorInfo errorDescription:${errorInfo.errorDescription} ")
        }
        if (responseObject != null) {
            response.append(" responseObject:$responseObject ")
        }
        log(response.toString(), "i")
    }

    companion object {
        fun <T : Any> fromSuccessObject(responseObject: T): Response<T> = Response(true, responseObject)

        fun <T : Any> fromError(errorCode: String, errorDescription: String): Response<T> =
            Response(false, null, ErrorInfo(errorCode, errorDescription))

        /**
         * An ErrorInfoException keeps its own ErrorInfo, and an unknown-host failure gets an empty
         * code and a fixed network message.
         */
        fun <T : Any> fromException(e: Exception) : Response<T> {
            return when(e) {
                is ErrorInfoException -> {
                    Response(false, null, e.info)
                }
                is UnknownHostException -> {
                    Response(
                        false,
                        null,
                        ErrorInfo("", "Network connection error, please try again later.")
                    )
                }
                else -> {
                    // A missing exception message turns into the text "null" here.
                    Response(false, null, ErrorInfo("", e.message.toString()))
                }
            }
        }
    }

}
