/*
 * Wraps two device calls on DeviceApi into ApiResult values. Each method sends the common header
 * with the user id and request, logs the response's transaction id, and returns ApiSuccess when a
 * body was parsed. A missing body becomes ApiFailure with the error body text and HTTP status, and
 * any thrown exception becomes ApiFailure with its message.
 */
package app.lines

import app.network.ApiConfig
import app.network.KoinHolder
import app.api.DeviceApi
import app.common.SdkLogger
import api.ApiResult
import api.ApiResult.ApiFailure
import api.ApiResult.ApiSuccess
import com.valsaro.dsdk.sdk.model.response.DeleteDeviceRequest
import com.valsaro.dsdk.sdk.model.response.DeviceRequest
import com.valsaro.dsdk.sdk.model.response.DeviceResponse
import com.valsaro.dsdk.sdk.model.response.UnregisterDeviceResponse
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

class DeviceRepository(private val deviceApi: DeviceApi) : KoinComponent {


    /**
     * Fetches the user devices for the given UserId.
     *
     * @param userId The UserId
     * @param deviceRequest The device request
     */
    suspend fun fetchUserDevices(
            userId: String,
            deviceRequest: DeviceRequest
    ): ApiResult<DeviceResponse> {
        try {
            val response = deviceApi.addDevice(ApiConfig.commonHeader, userId, deviceRequest)
            SdkLogger.log(this, "fetchUserDevices: transactionId: " + SdkLogger.getTransactionId(response), "i")
            val body = response.body()
            // With Retrofit, body() is null for non-2xx responses, so server errors and empty
            // successful replies both end up as ApiFailure.
            if(body!=null) {
                SdkLogger.log(this, "fetchUserDevices: $body ", "d")
                return ApiSuccess(body)
            }else{
                // errorBody may be absent, so the message can be null while the status, such as
                // 404, is still passed on.
                return ApiFailure(response.errorBody()?.string(), response.code())
            }
        } catch (e: Exception) {
            SdkLogger.log(this, e.message, "e")
            // Network or parsing exceptions land here, and the fixed arguments 1 and 0 take the
            // place of a response code.
            return ApiFailure(e.message, 1, 0)
        }
    }

    /**
     * Unregister the device from backend
     *
     * @param userId The UserId
     * @param body The delete device request
     */
    suspend fun unregisterUserDevice(
            userId: String,
            body: DeleteDeviceRequest
    ): ApiResult<UnregisterDeviceResponse> {
        try {
            val response = deviceApi.deleteDevice(ApiConfig.commonHeader, userId, body)
            SdkLogger.log(this, "unregisterUserDevice: transactionId: " + SdkLogger.getTransactionId(response), "i")
            val body = response.body()
            if(body!=null) {
                SdkLogger.log(this, "unregisterUserDevice: $body ", "d")
                return ApiSuccess(body)
            }else{
                return ApiFailure(response.errorBody()?.string(), response.code())
            }
        } catch (e: Exception) {
            SdkLogger.log(this, e.message, "e")
            return ApiFailure(e.message, 1, 0)
        }
    }

    /**
     * Routes this component's Koin lookups to the instance held by KoinHolder.
     */
    override fun getKoin(): Koin = KoinHolder.getKoin()
}
