/*
 * Declares Retrofit calls for tokens, session management, logout, registration and line settings
 * under the relative path digitsOrchestratorService. Each call takes a header map for shared
 * headers, and some add named headers or an XML body. Each returns an unexecuted
 * Call<ResponseBody> for the caller to run and parse.
 */
package com.norlerel.digits.coresdk.daasManager.model

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface RegistrationRequests {

    /**
     * Sends authCode and daasClientId headers; refreshToken below sends daasRefreshToken instead,
     * and both send Unique-Session-Number.
     */
    @POST("digitsOrchestratorService/getToken")
    fun getToken(@HeaderMap headerMap: Map<String, String>,
                 @Header("authCode") authCode: String,
                 @Header("daasClientId") daasClientId: String,
                 @Header("Unique-Session-Number") uniqueSessionNum: String): Call<ResponseBody>

    @POST("digitsOrchestratorService/refreshToken")
    fun refreshToken(@HeaderMap headerMap: Map<String, String>,
                     @Header("daasRefreshToken") daasRefreshToken: String,
                     @Header("Unique-Session-Number") uniqueSessionNum: String): Call<ResponseBody>

    /**
     * Boolean query values become "true" or "false" query parameters, and the third argument is
     * sent as the wrgEnv header.
     */
    @GET("digitsOrchestratorService/manageSession")
    fun manageSession(@QueryMap capSelectionParam: Map<String, Boolean>,
                      @HeaderMap headerMap: Map<String, String>,
                      @Header("wrgEnv") uniqueSessionNum: String): Call<ResponseBody>

    /**
     * A DELETE with only the header map and no body.
     */
    @DELETE("digitsOrchestratorService/logout")
    fun logout(@HeaderMap headerMap: Map<String, String>): Call<ResponseBody>

    /**
     * Both Boolean headers are sent as "true" or "false".
     */
    @POST("digitsOrchestratorService/linesAndDeviceInfo")
    fun linesAndDeviceInfo(@HeaderMap headerMap: Map<String, String>,
                           @Header("unusedLines") unusedLines: Boolean,
                           @Header("config") config: Boolean,
                           @Body strXMLRequest: RequestBody): Call<ResponseBody>

    /**
     * modeSwitch, cmfallback and permissionChange are plain strings passed through as header
     * values.
     */
    @POST("digitsOrchestratorService/register")
    fun register(@HeaderMap headerMap: Map<String, String>,
                 @Header("modeSwitch") modeSwitch: String,
                 @Header("cmfallback") cmFallback: String,
                 @Header("permissionChange") permissionChange: String,
                 @Body strXMLRequest: RequestBody): Call<ResponseBody>

    @POST("digitsOrchestratorService/daas/config/refresh")
    fun manageConnectivity(@HeaderMap headerMap: Map<String, String>,
                           @Body strXMLRequest: RequestBody): Call<ResponseBody>

    /**
     * Sends the caller's pin argument under the hasPin header, alongside the XML body.
     */
    @POST("digitsOrchestratorService/daas/lines/verifyNumberCode")
    fun verifyNumberCode(@HeaderMap headerMap: Map<String, String>,
                         @Header("hasPin") pin: String,
                         @Body strXMLRequest: RequestBody): Call<ResponseBody>

    @POST("digitsOrchestratorService/daas/lines/updatePushToken")
    fun updatePushToken(@HeaderMap headerMap: Map<String, String>,
                        @Body strXMLRequest: RequestBody): Call<ResponseBody>

    /**
     * A GET keyed by the msisdn header rather than by a path or query value.
     */
    @GET("digitsOrchestratorService/daas/lines/deviceInstances")
    fun deviceInstances(@HeaderMap headerMap: Map<String, String>,
                        @Header("msisdn") msisdn: String): Call<ResponseBody>

    @POST("digitsOrchestratorService/daas/lines/dndState")
    fun dndState(@HeaderMap headerMap: Map<String, String>,
                 @Body strXMLRequest: RequestBody): Call<ResponseBody>

    @POST("digitsOrchestratorService/daas/lines/serviceState")
    fun serviceState(@HeaderMap headerMap: Map<String, String>,
                     @Body strXMLRequest: RequestBody): Call<ResponseBody>

    @POST("digitsOrchestratorService/daas/lines/manageLocationAndTC")
    fun manageLocationAndTC(@HeaderMap headerMap: Map<String, String>,
                            @Header("msisdns") msisdn: String): Call<ResponseBody>


}
