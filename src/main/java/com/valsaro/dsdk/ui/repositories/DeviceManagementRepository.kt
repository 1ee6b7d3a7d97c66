/*
 * Wraps the device list and device delete calls so callers get an ApiResult instead of a raw
 * response or a thrown exception. Both methods call the injected DeviceApi with the token and
 * request, turn a non-null body into DmsApiSuccess, pass the response to DmsApiError.of when the
 * body is null, and turn any caught Exception into DmsApiError with its message.
 */
package com.valsaro.dsdk.ui.repositories

import com.valsaro.dsdk.sdk.DMSKoinComponent
import com.valsaro.dsdk.sdk.model.response.ApiResult
import com.valsaro.dsdk.sdk.model.response.DeleteDeviceRequest
import com.valsaro.dsdk.sdk.model.response.DeviceListRequest
import com.valsaro.dsdk.sdk.model.response.DeviceResponse
import com.valsaro.dsdk.sdk.network.DeviceApi
import com.valsaro.dsdk.ui.utils.printLog
import org.koin.core.component.inject

class DeviceManagementRepository : DMSKoinComponent {
    /**
     * Koin resolves this lazily on first use, so a DeviceApi binding must be registered before
     * either method runs.
     */
    private val dmsApi: DeviceApi by inject()

    suspend fun fetchDevicesList(
        token: String,
        request: DeviceListRequest
    ): ApiResult<DeviceResponse> {
        return try {
            val response = dmsApi.fetchDevicesList(token, request)

            // A null body falls through the elvis operator to the error path, even when the call
            // returned a response.
            response.body()?.let { result ->
                printLog(this, "fetchDevicesList: $result ")
                ApiResult.DmsApiSuccess(result)
            } ?: ApiResult.DmsApiError.of(response)
        } catch (e: Exception) {
            printLog(this, e.message)
            ApiResult.DmsApiError(msg = e.message)
        }
    }


    suspend fun deleteDevice(
        token: String,
        request: DeleteDeviceRequest
    ): ApiResult<DeviceResponse> {
        return try {
            val response = dmsApi.deleteDevice(token, request)

            response.body()?.let { result ->
                printLog(this, "deleteDevice: $result ")
                ApiResult.DmsApiSuccess(result)
            } ?: ApiResult.DmsApiError.of(response)
        } catch (e: Exception) {
            printLog(this, e.message)
            ApiResult.DmsApiError(msg = e.message)
        }
    }
}
