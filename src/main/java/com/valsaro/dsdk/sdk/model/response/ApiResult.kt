/*
 * Represents a call's outcome as either the parsed response or an error code with a message.
 */
package com.valsaro.dsdk.sdk.model.response

import retrofit2.Response

sealed class ApiResult<T> {
    data class DmsApiSuccess<T>(val response: T) : ApiResult<T>()
    data class DmsApiError<T>(val code: Int = -1, val msg: String? = null) : ApiResult<T>() {
        companion object {
            fun <T> of(response: Response<T>) =
                DmsApiError<T>(response.code(), response.errorBody()?.string())
        }
    }
}
