package com.valsaro.dsdk.sdk.network

import com.valsaro.dsdk.sdk.model.response.DeleteDeviceRequest
import com.valsaro.dsdk.sdk.model.response.DeviceListRequest
import com.valsaro.dsdk.sdk.model.response.DeviceResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Interface to hold definition of Device related APIs
 */
interface DeviceApi {

    /**
     * POST request to fetch all registered devices.
     */
    @Headers("Content-Type:  application/json", "Accept:  application/json" )
    @POST("device-management/v1/registered-devices")
    suspend fun  fetchDevicesList(@Header("token") token: String,
                                  @Body deviceListRequest: DeviceListRequest): Response<DeviceResponse>

    /**
     * POST request - to unregister a device.
     */
    @Headers("Content-Type:  application/json", "Accept:  application/json" )
    @POST("device-management/v1/unregister-device")
    suspend fun  deleteDevice(@Header("token") token: String,
                              @Body deleteDeviceRequest: DeleteDeviceRequest): Response<DeviceResponse>

}
