/*
 * Retrofit upload call: suspends, POSTs a LoggingPostBody with caller-built headers and returns
 * the raw Response, so status handling falls to the caller.
 */
package com.valsaro.kahuna.logging

import com.valsaro.kahuna.logging.data.LoggingPostBody
import com.valsaro.kahuna.logging.data.UploadResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface LoggingApi {

    @POST("daaslogging/v2/ottlogs")
    suspend fun uploadLogs(
        @HeaderMap headerMap: Map<String, String>,
        @Body payLoad: LoggingPostBody
    ): Response<UploadResponse>
}
