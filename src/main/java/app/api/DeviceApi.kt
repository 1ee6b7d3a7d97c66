/*
 * Declares the Retrofit endpoints that register and unregister a user device. Both are suspend
 * calls to the same userdevices path and differ only in HTTP method, body type and response type.
 * Both send JSON and carry the token in the daasAccessToken header.
 */
package app.api

import com.valsaro.dsdk.sdk.model.response.DeleteDeviceRequest
import com.valsaro.dsdk.sdk.model.response.DeviceRequest
import com.valsaro.dsdk.sdk.model.response.DeviceResponse
import com.valsaro.dsdk.sdk.model.response.UnregisterDeviceResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface DeviceApi {

    /**
     * apiSuffix is inserted unencoded, so it may hold slashes and span several path segments.
     */
    @Headers("Content-Type:  application/json", "Accept:  application/json")
    @POST("/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/dms-sdk/v1/userdevices")
    suspend fun addDevice(@Path("apiSuffix", encoded = true) apiSuffix: String,
                          @Header("daasAccessToken") DaasToken: String?,
                          @Body body: DeviceRequest): Response<DeviceResponse>

    @Headers("Content-Type:  application/json", "Accept:  application/json")
    @HTTP(method = "DELETE", path = "/v1/{apiSuffix}/digitsOrchestratorService/daas/dms_proxy/dms-sdk/v1/userdevices", hasBody = true)
    suspend fun deleteDevice(@Path("apiSuffix", encoded = true) apiSuffix: String,
                             @Header("daasAccessToken") DaasToken: String?,
                             @Body body: DeleteDeviceRequest
    ): Response<UnregisterDeviceResponse>
    
}//app.api.DeviceApi
