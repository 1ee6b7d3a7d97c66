/*
 * Generic outcome pairing a Status with either data or failure details, built through the
 * companion factories.
 */
package com.valsaro.android.sdk.vvm.models

data class Result<out T>(
    val status: Status,
    val data: T?,
    val error: Throwable? = null,
    val errorInfo: ErrorInfo? = null,
    val migratable: Migratable? = null,
    val httpStatusCode: Int? = null
) {
    companion object {
        fun <T> success(data: T? = null): Result<T> {
            return Result(Status.SUCCESS, data)
        }

        fun <T> error(
            error: Throwable? = null,
            errorInfo: ErrorInfo? = null,
            migratable: Migratable? = null,
            httpStatusCode: Int? = null
        ): Result<T> {
            // Data is forced to null, so null data alone cannot tell an error from success(null).
            return Result(Status.ERROR, null, error, errorInfo, migratable, httpStatusCode)
        }
    }
}
