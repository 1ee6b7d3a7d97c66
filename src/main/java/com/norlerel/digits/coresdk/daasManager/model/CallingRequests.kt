/*
 * Declares the Retrofit endpoints for call control under the orchestrator's daas/call paths. These
 * cover starting normal, emergency and short-code calls, and ending, merging, dropping a
 * participant, status updates, DTMF, transfer and the imrn multipart request. Every method takes a
 * caller-built map of common headers, plus per-call headers or a body. Each returns an unexecuted
 * Call, so nothing is sent until the caller executes or enqueues it.
 */
package com.norlerel.digits.coresdk.daasManager.model

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Retrofit interface to be used for calling api
 *
 * ContentType : application/json
 * ContentType : multipart/form-data
 */
interface CallingRequests {
    @POST("digitsOrchestratorService/daas/call/start")
    fun startCall(
        @HeaderMap commonHeaders: Map<String, String>,
        @Body requestBody: RequestBody
    ): Call<ResponseBody>

    @POST("digitsOrchestratorService/daas/call/start")
    fun startEmergencyCall(
        @HeaderMap commonHeaders: Map<String, String>,
        @Body multipartRequestBody: RequestBody
    ): Call<ResponseBody>

    /**
     * A DELETE with no body: the call to end is named only by the callResourceUrl header, and the
     * reason goes in X-Reason, the same name as DaasHeaders.REASON_HEADER.
     */
    @DELETE("digitsOrchestratorService/daas/call/end")
    fun endCall(
        @HeaderMap commonHeaders: Map<String, String>,
        @Header("callResourceUrl") callResourceUrl: String,
        @Header("X-Reason") endCallReason: String
    ): Call<ResponseBody>

    @Multipart
    @POST("digitsOrchestratorService/daas/call/imrn")
    fun getImrn(
        @HeaderMap commonHeaders: Map<String, String>,
        @Part jsonPart: MultipartBody.Part,
        @Part xmlPart: MultipartBody.Part
    ): Call<ResponseBody>

    /**
     * The call is identified by the originator and call_id headers rather than by callResourceUrl,
     * as the status, DTMF and transfer requests are.
     */
    @POST("digitsOrchestratorService/daas/call/merge")
    fun mergeCalls(
        @HeaderMap commonHeaders: Map<String, String>,
        @Header("originator") originatorAddress: String,
        @Header("call_id") callId: String,
        @Body requestBody: RequestBody
    ): Call<ResponseBody>

    /**
     * The MSISDN passed in is sent under the participant_id header.
     */
    @DELETE("digitsOrchestratorService/daas/call/deleteParticipant")
    fun removeParticipant(
        @HeaderMap commonHeaders: Map<String, String>,
        @Header("participant_id") participantMsisdn: String,
        @Header("call_id") callId: String
    ): Call<ResponseBody>

    /**
     * Status, DTMF and transfer share one shape: the target call is named by the callResourceUrl
     * header and the operation's details go in the body.
     */
    @POST("digitsOrchestratorService/daas/call/status")
    fun updateCallStatus(
        @HeaderMap commonHeaders: Map<String, String>,
        @Header("callResourceUrl") callResourceUrl: String,
        @Body requestBody: RequestBody
    ): Call<ResponseBody>

    @POST("digitsOrchestratorService/daas/call/dtmf")
    fun sendDtmfSequence(
        @HeaderMap commonHeaders: Map<String, String>,
        @Header("callResourceUrl") callResourceUrl: String,
        @Body requestBody: RequestBody
    ): Call<ResponseBody>

    @POST("digitsOrchestratorService/daas/call/transfer")
    fun transferCall(
        @HeaderMap commonHeaders: Map<String, String>,
        @Header("callResourceUrl") callResourceUrl: String,
        @Body requestBody: RequestBody
    ): Call<ResponseBody>

    @POST("digitsOrchestratorService/daas/call/shortcode")
    fun ussdCall(
        @HeaderMap commonHeaders: Map<String, String>,
        @Body requestBody: RequestBody
    ): Call<ResponseBody>
}
