/*
 * Declares Retrofit calls for file transfer: a session request that posts an XML body, a multipart
 * upload of up to three parts, and a POST with no body but an explicit Content-Length header. Both
 * upload calls share one path.
 */
package com.norlerel.digits.coresdk.daasManager.model

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FileUploadRequests {

    /**
     * The path has no leading slash, so Retrofit resolves it under the base URL's path, whereas
     * the "/restclient" paths resolve from the host root.
     */
    @POST(sendFileUrlUrl)
    fun sendFileUrl(@HeaderMap headerMap: Map<String, String>,
                    @Header("conv-session-id") sessionId: String,
                    @Header("group") isGroupString: String,
                    @Header("X-P-Associated-From") sessionHostPort: String,
                    @Header("to") chatRecipients: String,
                    @Body strXMLRequest: RequestBody): Call<ResponseBody>

    /**
     * Retrofit skips null parts, so any of the three may be left out.
     */
    @Multipart
    @POST(uploadActualFileRequestUrl)
    fun uploadActualFileRequest(@Header("Authorization") btCookie: String,
                                @Header("Accept") contentType: String,
                                @Header("User-Agent") userAgent: String,
                                @Header("x-up-calling-line-id") carrierReasonHeader: String,
                                @Part tid: MultipartBody.Part?,
                                @Part filePartThumb: MultipartBody.Part?,
                                @Part filePartImage: MultipartBody.Part?): Call<ResponseBody>

    @POST(postEmptyHTTPRequestUrl)
    fun postEmptyHTTPRequest(@Header("Authorization") btCookie: String,
                             @Header("User-Agent") userAgent: String,
                             @Header("Content-Length") contentLength: String): Call<ResponseBody>

    companion object {
        // Lists the same paths as the constants below, with the upload path appearing twice.
        val urls = listOf("/restclient/V1/FCS/Upload/",
                "/restclient/V1/FCS/Upload/",
                "digitsOrchestratorService/daas/chat/filetransfer/sessions")
        // Annotation arguments must be compile-time constants, hence const val rather than reading
        // from urls.
        const val postEmptyHTTPRequestUrl = "/restclient/V1/FCS/Upload/"
        const val uploadActualFileRequestUrl = "/restclient/V1/FCS/Upload/"
        const val sendFileUrlUrl = "digitsOrchestratorService/daas/chat/filetransfer/sessions"
    }
}
