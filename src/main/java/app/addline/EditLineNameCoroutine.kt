/*
 * Renames a line through the repository and reports the outcome through the view model's LiveData.
 * The progress indicator is shown first. On success, the returned given name is stored as
 * selectedLine and posted to shareLink. API failures and thrown exceptions are handed to the view
 * model's error handlers, tagged API_EDIT_LINE_NAME.
 */
package app.addline

import android.text.TextUtils
import android.view.View
import api.ApiResult
import api.ApiServiceType
import app.common.LiveEvent
import app.common.SdkLogger
import com.valsaro.dsdk.sdk.model.response.EditNameResponse
import kotlinx.coroutines.CoroutineScope

suspend fun editLineName(
    coroutineScope: CoroutineScope,
    viewModel: LineManagementViewModel,
    deviceId: String,
    name: String
) {
    viewModel.visibility.postValue(LiveEvent(View.VISIBLE))
    // If either value is empty, the function stops here before any network call, and onError
    // reports the problem.
    if (TextUtils.isEmpty(viewModel.accessToken) || TextUtils.isEmpty(deviceId)) {
        SdkLogger.log(coroutineScope, "LineManagementViewModel tmoId or accessToken could not be empty", "i")
        viewModel.onError("tmoId or accessToken could not be empty")
        return
    }

    try {
        val result = viewModel.repository.editLineName(
            viewModel.accessToken, deviceId, name
        )

        if (result is ApiResult.ApiSuccess) {
            SdkLogger.log(coroutineScope, "LineManagementViewModel editLineName, ApiResult.DmsApiSuccess", "i")

            // A response of another type throws ClassCastException, which the catch below routes
            // to onApiException.
            val editName = (result.response as EditNameResponse).tmoLineProfile.givenName
            viewModel.selectedLine = editName
            viewModel.shareLink.postValue(LiveEvent(editName))
            // Only the success path posts GONE within this function; the failure and exception
            // branches do not.
            viewModel.visibility.postValue(LiveEvent(View.GONE))

        } else if (result is ApiResult.ApiFailure) {
            SdkLogger.log(coroutineScope, "LineManagementViewModel editLineName, ApiResult.DmsApiError", "i")
            SdkLogger.log(coroutineScope, "LineManagementViewModel editLineName: ${result.code} ${result.msg}", "i")

            viewModel.onApiResultError(result, ApiServiceType.API_EDIT_LINE_NAME)
        }

    } catch (exception: Exception) {
        SdkLogger.log(coroutineScope, "LineManagementViewModel editLineName with exception $exception", "e")

        viewModel.onApiException(exception, ApiServiceType.API_EDIT_LINE_NAME)
    }
}
