/*
 * Declares one streaming GET that downloads a transferred file, named by the resourceUrl and line
 * headers, with Accept and Authorization set per call on top of the common headers.
 */
package com.norlerel.digits.coresdk.daasManager.model

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Streaming

/**
 * Retrofit interface to be used for downloading file
 */
interface FileDownloadRequests {
    @Streaming
    @GET("digitsOrchestratorService/daas/filetransfer/download")
    fun downloadFile(
        @HeaderMap commonHeaders: Map<String, String>,
        @Header("Accept") accept: String,
        @Header("Authorization") clientId: String,
        @Header("resourceUrl") resourceURL: String,
        @Header("line") lineId: String
    ): Call<ResponseBody>
}
