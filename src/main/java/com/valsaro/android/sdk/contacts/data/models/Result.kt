/*
 * Carries an outcome: a status with data on success, or an exception, API error body and HTTP code
 * on error.
 */
package com.valsaro.android.sdk.contacts.data.models

data class Result<out T>(
    val status: Status,
    val data: T?,
    val error: Throwable? = null,
    val errorInfo: ContactApiErrorResponse? = null,
    val httpStatusCode: Int? = null
) {
    companion object {
        fun <T> success(data: T? = null): Result<T> {
            return Result(Status.SUCCESS, data, null, null)
        }

        fun <T> error(
            exception: Throwable? = null,
            data: ContactApiErrorResponse? = null,
            code: Int? = null
        ): Result<T> {
            // Data is always null here; the error body goes into errorInfo.
            return Result(Status.ERROR, null, exception, data, code)
        }
    }
}
