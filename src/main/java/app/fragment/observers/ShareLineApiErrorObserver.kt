/*
 * Handles an API error event on the share-line screen by logging it and calling showApiError with
 * no arguments. The specific ApiError therefore reaches only the log.
 */
package app.fragment.observers

import api.ApiError
import app.common.LiveEvent
import app.common.SdkLogger
import app.common.showApiError
import com.valsaro.dsdk.ui.fragments.ShareSingleLineFragment

/**
 * Logs the posted API error and shows the default API error.
 */
class ShareLineApiErrorObserver(val fragment: ShareSingleLineFragment) : (Any) -> Unit {
    override fun invoke(content: Any) {
        (content as LiveEvent<ApiError>).getContent()?.let { apiError ->
            SdkLogger.log(fragment, fragment.TAG + " sharedViewModel.apiError: " + apiError, "e")
            fragment.showApiError()
        }
    }
}
