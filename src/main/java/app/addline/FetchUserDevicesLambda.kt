/*
 * Loads the user's devices for an account while a progress visibility flag is shown. It classifies
 * them against the Base64 form of tmoId and posts the result to the ViewModel's devices. The
 * finally block hides the indicator on every path through invoke, including API failures and
 * exceptions.
 */
package app.addline

import android.util.Base64
import android.view.View
import api.ApiResult
import api.ApiServiceType
import app.common.LiveEvent
import app.common.SdkLogger
import com.valsaro.dsdk.sdk.model.response.DeviceRequest
import kotlinx.coroutines.CoroutineScope

class FetchUserDevicesLambda(
    private val viewModel: DeviceManagementViewModel,
    private val accountId: String,
    private val tmoId: String,
    private val msisdn: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            viewModel.visibility.postValue(LiveEvent(View.VISIBLE))

            val result = viewModel.repository.fetchUserDevices(
                accountId,
                DeviceRequest(tmoId, msisdn)
            )

            if (result is ApiResult.ApiSuccess) {
                SdkLogger.log(scope, "DeviceManagementViewModel fetchUserDevices: ${result.response.body}", "d")

                val devices = result.response.body
                // toByteArray uses UTF-8, and NO_WRAP keeps the output on one line. For example, a
                // tmoId of "abc" becomes "YWJj".
                val base64Id = Base64.encodeToString(tmoId.toByteArray(), Base64.NO_WRAP)

                // Devices are classified against the Base64-encoded tmoId
                val classifiedDevices = if (!devices.isNullOrEmpty()) {
                    DeviceManagementViewModel.classifyDevices(viewModel, devices, base64Id)
                } else {
                    // A null or empty body posts an empty list, so observers still receive a value
                    // that replaces any earlier list.
                    emptyList()
                }

                viewModel.devices.postValue(classifiedDevices)
            } else if (result is ApiResult.ApiFailure) {
                SdkLogger.log(scope, "DeviceManagementViewModel fetchUserDevices: ${result.code} ${result.msg}", "e")
                viewModel.onApiResultError(result, ApiServiceType.API_USER_DEVICES)
            }
        } catch (e: Exception) {
            viewModel.onApiException(e, ApiServiceType.API_USER_DEVICES)
        } finally {
            viewModel.visibility.postValue(LiveEvent(View.GONE))
        }
    }
}
