/*
 * Declares Retrofit calls for line permissions, rate plans, token registration and line types.
 * Each method returns a Call that does nothing until the caller executes or enqueues it. The
 * response body is converted into the declared model type.
 */
package com.valsaro.dsdk.sdk.network

import com.valsaro.dsdk.sdk.model.response.AllPermissionsResponse
import com.valsaro.dsdk.sdk.model.response.EligibleRateplansResponse
import com.valsaro.dsdk.sdk.model.response.LineTypeResponse
import com.valsaro.dsdk.sdk.model.response.RegisteredTokenResponse
import com.valsaro.dsdk.sdk.utils.Constants
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Interface to hold definition of utils functions APIs
 */
interface DMSUtilsApi {


    /**
     * The absolute URL replaces the client's base URL. All msisdns travel in one "msisdn" query
     * value.
     */
    @GET("https://api.example/permissionManagement/v1/user/lines")
    fun fetchExplicitLines(@Query("msisdn") msisdnList: String,
                           @Header("Authorization") token: String): Call<AllPermissionsResponse>


    @GET
    fun fetchPermissions(@Url baseUrl: String,
                         @Query("tmoid") userId: String,
                         @Header("Authorization") token: String,
                         @Header(Constants.HEADER_CONNECT_TIMEOUT) connectTimeOut: String? = null,
                         @Header(Constants.HEADER_READ_TIMEOUT) readTimeout: String? = null): Call<AllPermissionsResponse>


    /**
     * The leading slash resolves this path from the base URL's host root. A null lastContext drops
     * the token query parameter.
     */
    @GET("/acms-rateplans/v1/rateplan/virtual")
    fun getEligibleRatePlans(@Query("token") lastContext: String?): Call<EligibleRateplansResponse>


    /**
     * POST request to register a token.
     */
    @POST("/acms-iam/register-digits-token")
    fun postRegisterToken(@Header("token") token: String,
                          @Query("tmoid") tmoId: String,
                          @Header("workflow") workflow: String = "DMS-SDK",
                          @Header("Content-Type") contentType: String = "application/json"): Call<RegisteredTokenResponse>


    /**
     * The response body must be a JSON array, which is parsed into the list.
     */
    @GET
    fun getLinesType(@Header("Authorization") token: String,
                     @Url url: String): Call<List<LineTypeResponse>>

}
