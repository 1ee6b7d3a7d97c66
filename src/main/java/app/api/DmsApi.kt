/*
 * Declares the suspend Retrofit endpoints for lines, users, PINs, tokens, permissions, rate plans
 * and contacts. Most paths take an apiSuffix segment inserted unencoded; revoke, grant and contact
 * search use a fixed digitsApi prefix instead. Suspend methods return Response, so an HTTP error
 * status comes back as an unsuccessful Response rather than an exception, and callers must check
 * isSuccessful. activateVirtualLine alone returns a Call that the caller must execute or enqueue.
 * Every path starts with a slash, so Retrofit replaces any path on the base URL with it.
 */
package app.api

import com.valsaro.dsdk.sdk.model.response.AddLineRequest
import com.valsaro.dsdk.sdk.model.response.AddLineResponse
import com.valsaro.dsdk.sdk.model.response.AllLinesResponse
import com.valsaro.dsdk.sdk.model.response.ContactResponse
import com.valsaro.dsdk.sdk.model.response.EditLineNameRequest
import com.valsaro.dsdk.sdk.model.response.EditNameResponse
import com.valsaro.dsdk.sdk.model.response.GeneratePinResponse
import com.valsaro.dsdk.sdk.model.response.RateplanDetailResponse
import com.valsaro.dsdk.sdk.model.response.RegisteredTokenResponse
import com.valsaro.dsdk.sdk.model.response.ShareLineRequest
import com.valsaro.dsdk.sdk.model.response.SingleLineResponse
import com.valsaro.dsdk.sdk.model.response.UserInBanResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * A daasAccessToken parameter typed String? is dropped from the request when null, because
 * Retrofit skips null header values.
 */
interface DmsApi {

    /**
     * Returns one JSON list entry per user. Retrofit rejects a null path value, so the nullable
     * ban does not make the segment optional.
     */
    @Headers("Content-Type:  application/json", "Accept:  application/json")
    @GET("/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/dms-sdk/v1/users/{ban}")
    suspend fun getUsersInBan(@Path("apiSuffix", encoded = true) apiSuffix: String,
                              @Header("daasAccessToken") DaasToken: String?,
                              @Path("ban") BillingAccountNumber: String?): Response<List<UserInBanResponse>>

    /**
     * Content-Type is passed on each call rather than fixed by annotation, and no request is sent
     * until the returned Call is executed or enqueued.
     */
    @POST("/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/postpaid-activation/virtual/activate")
    fun activateVirtualLine(@Path("apiSuffix", encoded = true) apiSuffix: String,
                            @Header("daasAccessToken") DaasToken: String?,
                            @Body addLineRequest: AddLineRequest,
                            @Header("Content-Type") requestMediaType: String): Call<AddLineResponse>

    /**
     * msisdn travels as a header, not a query value, and the reply is parsed into
     * GeneratePinResponse.
     */
    @GET("/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/acms-iam/generate-pin")
    suspend fun generatePin(@Path("apiSuffix", encoded = true) apiSuffix: String,
                            @Header("daasAccessToken") token: String,
                            @Header("msisdn") msisdn: String
    ): Response<GeneratePinResponse>

    /**
     * pin travels as a query parameter while msisdn is a header. The raw ResponseBody comes back
     * unparsed, so the caller must read it and close it.
     */
    @GET("/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/acms-iam/validatePin")
    suspend fun validatePin(@Path("apiSuffix", encoded = true) apiSuffix: String,
                            @Query("pin") pin: String,
                            @Header("daasAccessToken") token: String,
                            @Header("msisdn") msisdn: String
    ): Response<ResponseBody>

    /**
     * tmoid goes in the query, and workflow and Content-Type go in headers. The legacy variant of
     * this call sends no workflow header.
     */
    @POST("/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/acms-iam/register-digits-token")
    suspend fun registerDigitsToken(@Path("apiSuffix", encoded = true) apiSuffix: String,
                                    @Header("daasAccessToken") token: String,
                                    @Query("tmoid") tmoId: String,
                                    @Header("workflow") workflow: String,
                                    @Header("Content-Type") requestMediaType: String
    ): Response<RegisteredTokenResponse>

    /**
     * When msisdn is null it is left out of the query entirely, so the request then carries only
     * tmoid.
     */
    @GET("/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/dms-sdk/v1/linepermissions")
    suspend fun getLinePermissions(@Path("apiSuffix", encoded = true) apiSuffix: String,
                                   @Header("daasAccessToken") DaasToken: String?,
                                   @Query("tmoid") tmoId: String,
                                   @Query("msisdn") msidn: String?
    ): Response<SingleLineResponse>

    /**
     * Uses the same route as the legacy getUserPermissions but suspends and sends no timeout
     * headers.
     */
    @GET("/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/dms-sdk/v1/userpermisssions")
    suspend fun getUserPermissions(@Path("apiSuffix", encoded = true) apiSuffix: String,
                                   @Header("daasAccessToken") token: String?,
                                   @Query("tmoid") tmoID: String
    ): Response<AllLinesResponse>

    @HTTP(method = "DELETE", path = "/v1/digitsApi/digitsOrchestratorService/permissionManagement/revoke", hasBody = true)
    suspend fun revokePermission(@Header("daasAccessToken") token: String?,
                                 @Query("grantorUid") grantorUid: String,
                                 @Query("grantee") grantee: String,
                                 @Query("msisdn") msisdn: String,
                                 @Query("lineType") lineType: String,
                                 @Header("Content-Type") requestMediaType: String): Response<Unit>

    @HTTP(method = "POST", path = "/v1/digitsApi/digitsOrchestratorService/permissionManagement/grant", hasBody = true)
    suspend fun grantPermission(@Header("daasAccessToken") token: String?,
                                @Body requestBody: ShareLineRequest?,
                                @Header("Content-Type") requestMediaType: String): Response<Unit>

    /**
     * Two tokens travel separately: daasAccessToken as a header and token as a query value. A null
     * plan is omitted from the query.
     */
    @GET("/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/dms-sdk/v1/rateplan")
    suspend fun getRateplanDetail(@Path("apiSuffix", encoded = true) apiSuffix: String,
                          @Header("daasAccessToken") daasAccessToken: String,
                          @Query("token") token: String,
                          @Query("plan") planName: String?,
    ): Response<RateplanDetailResponse>

    /**
     * A PUT that sends msisdn in a header and the new name in the EditLineNameRequest JSON body.
     */
    @PUT("/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/dms-sdk/v1/linename")
    suspend fun editLineName(@Path("apiSuffix", encoded = true) apiSuffix: String,
                             @Header("daasAccessToken") token: String,
                             @Header("msisdn") msisdn: String,
                             @Body requestBody: EditLineNameRequest
    ): Response<EditNameResponse>

    @GET("/v1/digitsApi/caas/contacts/search")
    suspend fun searchContacts(@Header("daasAccessToken") token: String?,
                               @Header("Content-Type") contentType: String,
                               @Query("pageSize") pageSize: Int,
                               @Query("pageNo") pageNo: Int,
                               @Query("searchTypes") searchTypes1: String,
                               @Query("searchTypes") searchTypes2: String,
                               @Query("searchTypes") searchTypes3: String,
                               @Query("searchTypes") searchTypes4: String,
                               @Query("all") all: Boolean,
                               @Query("includeImages") includeImages: Boolean,
                               @Query("searchVal") searchVal: String
    ): Response<ContactResponse>


}//app.api.DmsApi
