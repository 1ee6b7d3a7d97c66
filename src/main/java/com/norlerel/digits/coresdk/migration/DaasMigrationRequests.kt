/*
 * Declares the Retrofit endpoints called by DaasMigrationRequestAgent. Each takes its headers as a
 * map and returns the raw ResponseBody, leaving any JSON parsing to the caller's callback.
 */
package com.norlerel.digits.coresdk.migration

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

interface DaasMigrationRequests {
    @POST("digitsOrchestratorService/exchangeForDaasToken")
    @JvmSuppressWildcards
    fun upgradeToken(
        @HeaderMap commonHeaders: Map<String, String>,
        @Body requestBody: RequestBody
    ): Call<ResponseBody>

    /**
     * Paths are relative and resolve against the base URL given to Retrofit. The session id is
     * inserted without percent-encoding.
     */
    @DELETE("racm/v1/{sessionId}/registration/Reg001")
    fun logoutWRG(
        @Path("sessionId", encoded = true) sessionId:String,
        @HeaderMap commonHeaders: Map<String, String>
    ): Call<ResponseBody>

    @POST("genericDevice/v2/deviceLogout")
    fun logoutSES(
        @HeaderMap commonHeaders: Map<String, String>,
        @Body requestBody: RequestBody
    ): Call<ResponseBody>
}
