/*
 * Declares the sync and message-store HTTP calls as a Retrofit service. Retrofit generates the
 * implementation, fills in the annotated paths, headers and bodies, and hands back an unexecuted
 * Call. Every method takes the shared header map, so the caller chooses headers per request. All
 * methods but one POST a prebuilt RequestBody, and the single GET takes its lookup id in the path.
 * Paths have no leading slash, so they resolve under the base URL's path.
 */
package com.norlerel.digits.coresdk.daasManager.model

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Nothing is sent until execute or enqueue runs on the returned Call, and the raw ResponseBody is
 * then left for the caller to read and close.
 */
interface SyncRequests {

    @POST("digitsOrchestratorService/daas/mstore_objects/delete")
    fun deleteLogs(
        @HeaderMap commonHeaders: MutableMap<String, String>,

        @Body requestBody: RequestBody
    ): Call<ResponseBody>

    @POST("daasmstoresync/synccalllogs")
    fun syncCallLogs(
        @HeaderMap commonHeaders: MutableMap<String, String>,

        @Body requestBody: RequestBody
    ): Call<ResponseBody>

    @POST("daasmstoresync/getLatest")
    fun getLatestSyncThread(
        @HeaderMap commonHeaders: MutableMap<String, String>,

        @Body requestBody: RequestBody
    ): Call<ResponseBody>


    //DaaS Sync APIs


    @POST("daasmstoresync/syncmessages")
    fun syncMessages(
            @HeaderMap commonHeaders: MutableMap<String, String>,

            @Body requestBody: RequestBody
    ): Call<ResponseBody>

    @POST("daasmstoresync/deltasync")
    fun deltaSync(
            @HeaderMap commonHeaders: MutableMap<String, String>,

            @Body requestBody: RequestBody
    ): Call<ResponseBody>

    @POST("daasmstoresync/deltasyncmessages")
    fun deltaSyncMessages(
            @HeaderMap commonHeaders: MutableMap<String, String>,

            @Body requestBody: RequestBody
    ): Call<ResponseBody>

    @POST("daasmstoresync/syncthreads")
    fun syncThreads(
            @HeaderMap commonHeaders: MutableMap<String, String>,

            @Body requestBody: RequestBody
    ): Call<ResponseBody>

    @POST("daasmstoresync/syncnewercalllogs")
    fun deltaSyncCallLogs(
            @HeaderMap commonHeaders: MutableMap<String, String>,

            @Body requestBody: RequestBody
    ): Call<ResponseBody>


    @POST("digitsOrchestratorService/daas/mstore_objects/bulkUpdate")
    fun readCallLogsLogs(
            @HeaderMap commonHeaders: MutableMap<String, String>,

            @Body requestBody: RequestBody
    ): Call<ResponseBody>

    /**
     * The id replaces the path placeholder and is percent-encoded by Retrofit. The two extra
     * values go out as single named headers beside the shared map.
     */
    @GET("digitsOrchestratorService/daas/chat/objects/imdnMsgId/{IMDN_MSG_ID}")
    fun getMessageObjectUsingIMDNID(
            @Path("IMDN_MSG_ID") IMDN_MSG_ID: String,
            @HeaderMap commonHeaders: MutableMap<String, String>,
            @Header("X-P-Associated-From") to: String,
            @Header("httpFtPayloadUrls") FileDetailsURL: String
    ): Call<ResponseBody>
}
