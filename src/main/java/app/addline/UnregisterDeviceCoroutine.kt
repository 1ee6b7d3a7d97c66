/*
 * Asks the repository to unregister one device for the given tmoId and reports the outcome through
 * deleteResult. The request carries the device's id and application category. The progress
 * indicator is shown at the start and hidden in the finally block.
 */
package app.addline

import android.view.View
import api.ApiResult
import api.ApiServiceType
import app.common.LiveEvent
import app.common.SdkLogger
import com.valsaro.dsdk.sdk.model.response.DeleteDeviceRequest
import com.valsaro.dsdk.sdk.model.response.DeviceInfo
import com.valsaro.dsdk.sdk.model.response.UnregisterDeviceResponse
import kotlinx.coroutines.CoroutineScope

suspend fun unregisterDevice(
    coroutineScope: CoroutineScope,
    viewModel: DeviceManagementViewModel,
    tmoId: String,
    device: DeviceInfo
) {
    viewModel.visibility.postValue(LiveEvent(View.VISIBLE))
    try {
        val requestBody = DeleteDeviceRequest(device.deviceId, device.applicationCategory)
        val result = viewModel.repository.unregisterUserDevice(tmoId, requestBody)

        if (result is ApiResult.ApiSuccess) {
            SdkLogger.log(coroutineScope,
                "DeviceManagementViewModel unregisterUserDevice: " +
                    "${(result.response as UnregisterDeviceResponse).body}", "i")

            // With a null body, nothing is posted to deleteResult.
            val unregisterDeviceBody = (result.response as UnregisterDeviceResponse).body
            unregisterDeviceBody?.let { unregisterDevice ->
                SdkLogger.log(coroutineScope,
                    "DeviceManagementViewModel unregisterUserDevice: " +
                        "result ${unregisterDevice.response == "Success"}", "i")
                // The result is true only for an exact, case-sensitive "Success" response.
                viewModel.deleteResult.postValue(unregisterDevice.response == "Success")
            }
        } else if (result is ApiResult.ApiFailure) {
            SdkLogger.log(coroutineScope,
                "DeviceManagementViewModel unregisterUserDevice: " +
                    "${result.code} ${result.msg}", "e")

            // API failures post false directly rather than going through onApiResultError.
            viewModel.deleteResult.postValue(false)
        }

    } catch (exception: Exception) {
        // Exceptions, including a ClassCastException from the response casts above, post nothing
        // to deleteResult.
        viewModel.onApiException(exception, ApiServiceType.API_DELETE_DEVICE)

    } finally {
        // This runs on success, failure and exception alike, so each outcome hides the indicator.
        viewModel.visibility.postValue(LiveEvent(View.GONE))
    }
}
