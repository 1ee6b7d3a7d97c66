/*
 * Maps a Retrofit response to an ErrorInfo holding its status code, HTTP message and error body
 * text.
 */
package com.valsaro.android.sdk.vvm.models

import okhttp3.ResponseBody
import retrofit2.Response

object ErrorHelper {
    fun createErrorResponse(response: Response<*>): ErrorInfo {
        // A missing error body becomes the text "null", not an empty string.
        return ErrorInfo(
            response.code().toString(),
            response.message(),
            response.errorBody()?.string().toString()
        )
    }
}
