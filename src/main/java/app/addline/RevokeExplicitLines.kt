/*
 * Revokes a line's access for a subscriber and reports the outcome through permissionUpdate as a
 * flag paired with the affected PermittedUser. It first shows the loading indicator and checks the
 * view model's accessToken, the host, the account id and the line number. On success it clears
 * every DmsCache entry so later cache reads fall through to fresh fetches. Failures and exceptions
 * go to the view model's error handlers.
 */
package app.addline

import android.text.TextUtils
import android.view.View
import api.ApiResult
import api.ApiServiceType
import app.common.LiveEvent
import app.common.SdkLogger
import app.network.DmsCache
import com.valsaro.dsdk.sdk.model.response.PermittedUser
import kotlinx.coroutines.CoroutineScope

internal suspend fun LineManagementViewModel.revokeExplicitLines(
    sdkLogScope: CoroutineScope,
    dmsHost: String,
    banId: String,
    lineNumber: String,
    subscriberId: String,
    permittedUser: PermittedUser
) {
    SdkLogger.log(sdkLogScope, "LineManagementViewModel revokeExplicitLines", "i")
    visibility.postValue(LiveEvent(View.VISIBLE))
    // subscriberId is not checked and is passed on even when empty.
    if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(dmsHost) || TextUtils.isEmpty(banId) || lineNumber.isEmpty()) {
        SdkLogger.log(sdkLogScope, "LineManagementViewModel access token could not be empty", "i")
        // In this branch, this function does not post GONE for the indicator.
        onError("LineManagementViewModel access token could not be empty")
    } else {
        try {
            // accessToken comes before dmsHost here, which is the reverse of the order used by the
            // other repository calls in this package.
            val dmsApiResponse = repository.revokeLine(
                accessToken,
                dmsHost,
                banId,
                lineNumber,
                subscriberId
            )

            if (dmsApiResponse is ApiResult.ApiSuccess) {
                SdkLogger.log(sdkLogScope,
                    "LineManagementViewModel revokeExplicitLines, ApiResult.DmsApiSuccess",
                    "i"
                )
                permissionUpdate.postValue(LiveEvent(Pair(true, permittedUser)))
                // The whole cache is cleared, not only the line keys. Cached lines and shared-user
                // lists for every tmoId are refetched on their next load.
                DmsCache.cache.clear()
                visibility.postValue(LiveEvent(View.GONE))
            } else if (dmsApiResponse is ApiResult.ApiFailure) {
                SdkLogger.log(sdkLogScope,
                    "LineManagementViewModel revokeExplicitLines, ApiResult.DmsApiError",
                    "i"
                )
                SdkLogger.log(
                    sdkLogScope,
                    "LineManagementViewModel revokeExplicitLines: ${dmsApiResponse.code} ${dmsApiResponse.msg}",
                    "i"
                )

                // The same user is reported with false, so observers can undo any optimistic
                // change.
                permissionUpdate.postValue(LiveEvent(Pair(false, permittedUser)))
                onApiResultError(
                    dmsApiResponse,
                    ApiServiceType.API_REVOKE_LINE
                )
            }
        } catch (e: Exception) {
            SdkLogger.log(
                sdkLogScope,
                "LineManagementViewModel revokeExplicitLines with exception $e",
                "e"
            )
            // Exceptions do not post to permissionUpdate, unlike an ApiFailure.
            onApiException(e, ApiServiceType.API_REVOKE_LINE)
        }
    }
}
