/*
 * Shares the view model's lineToShare with one email address through the repository, showing the
 * progress indicator while the request runs. Success records the email in sharedLines, posts true
 * to shareSuccess and empties DmsCache; an API failure posts false and goes to the base error
 * handler. The view model's accessToken, tmoId and lineToShare must already be set.
 */
package app.addline

import android.view.View
import api.ApiResult
import api.ApiServiceType
import app.common.LiveEvent
import app.common.SdkLogger
import app.network.DmsCache
import kotlinx.coroutines.CoroutineScope

/**
 * scope is used only as the log tag here.
 */
suspend fun shareLineCoroutine(viewModel: LineManagementViewModel, scope: CoroutineScope, email: String, lineType: String) {
    viewModel.run {

        visibility.postValue(LiveEvent(View.VISIBLE))

        try {
            when (val result =
                repository.shareLine(accessToken, tmoId, email, lineToShare, lineType)) {
                is ApiResult.ApiSuccess -> {
                    SdkLogger.log(
                        scope,
                        "LineManagementViewModel shareLine: " +
                                "${result.response}", SdkLogger.DEBUG
                    )

                    sharedLines.add(email)
                    shareSuccess.postValue(LiveEvent(true))

                    // Clears every cached entry, not just this line's, so later reads of line
                    // lists and permitted users go back to the server instead of showing the state
                    // before the share.
                    DmsCache.cache.clear()

                    visibility.postValue(LiveEvent(View.GONE))
                }
                is ApiResult.ApiFailure -> {
                    SdkLogger.log(
                        scope,
                        "LineManagementViewModel shareLine: ${result.code} ${result.msg}", SdkLogger.ERROR
                    )
                    shareSuccess.postValue(LiveEvent(false))

                    onApiResultError(result, ApiServiceType.API_SHARE_LINE)
                }
            }

        } catch (e: Exception) {
            SdkLogger.log(scope, e.message, SdkLogger.ERROR)

            // An exception posts nothing to shareSuccess, so observers hear only from the base
            // exception handler.
            onApiException(e, ApiServiceType.API_SHARE_LINE)
        }
    }
}
