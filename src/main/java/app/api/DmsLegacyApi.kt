/*
 * Declares blocking Call variants of the user permission, user role, grant, rate plan and token
 * registration endpoints, and each Call must be executed or enqueued by the caller.
 * getUserPermissions and getUserRole also pass CONNECT_TIMEOUT and READ_TIMEOUT as request headers
 * whose values are strings.
 */
package app.api

import com.valsaro.dsdk.sdk.model.UserRole
import com.valsaro.dsdk.sdk.model.response.AllLinesResponse
import com.valsaro.dsdk.sdk.model.response.RateplanDetailResponse
import com.valsaro.dsdk.sdk.model.response.RegisteredTokenResponse
import com.valsaro.dsdk.sdk.model.response.ShareLineRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DmsLegacyApi {

    /**
     * Null timeout strings are left out of the request, since Retrofit skips null header values.
     */
    @GET("/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/dms-sdk/v1/userpermisssions")
    fun getUserPermissions(@Path("apiSuffix", encoded = true) apiSuffix: String,
                           @Header("daasAccessToken") token: String?,
                           @Query("tmoid") tmoID: String,
                           @Header("CONNECT_TIMEOUT") connectTimeout: String?,
                           @Header("READ_TIMEOUT") readTimeout: String?): Call<AllLinesResponse>

    /**
     * Both timeout headers are non-null here, so they are always sent; deviceLine is sent in the
     * query alongside tmoid.
     */
    @GET("/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/dms-sdk/v1/userrole")
    fun getUserRole(@Path("apiSuffix", encoded = true) apiSuffix: String,
                    @Header("daasAccessToken") token: String?,
                    @Query("tmoid") tmoID: String,
                    @Query("deviceLine") deviceLine: String,
                    @Header("CONNECT_TIMEOUT") connectTimeout: String,
                    @Header("READ_TIMEOUT") readTimeout: String): Call<UserRole>

    /**
     * ShareLineAction runs this with execute, so the request blocks the calling thread.
     */
    @HTTP(method = "POST", path = "/v1/digitsApi/digitsOrchestratorService/permissionManagement/grant", hasBody = true)
    fun grantPermission(@Header("daasAccessToken") token: String?,
                        @Body requestBody: ShareLineRequest?,
                        @Header("Content-Type") requestMediaType: String): Call<Unit>

    /**
     * The trailing comma after planName is allowed by Kotlin and changes nothing; a null plan is
     * omitted from the query.
     */
    @GET("/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/dms-sdk/v1/rateplan")
    fun getRateplanDetail(@Path("apiSuffix", encoded = true) apiSuffix: String,
                          @Header("daasAccessToken") daasAccessToken: String,
                          @Query("token") token: String,
                          @Query("plan") planName: String?,
    ): Call<RateplanDetailResponse>

    /**
     * Unlike the suspend variant in DmsApi, no workflow header is sent.
     */
    @POST("/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/acms-iam/register-digits-token")
    fun registerDigitsToken(@Path("apiSuffix", encoded = true) apiSuffix: String,
                            @Header("daasAccessToken") token: String,
                            @Query("tmoid") tmoId: String,
                            @Header("Content-Type") requestMediaType: String
    ): Call<RegisteredTokenResponse>
}//app.api.DmsLegacyApi
