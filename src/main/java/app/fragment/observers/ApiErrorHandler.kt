/*
 * Reacts to an API error event on the code verification screen. The error is taken only once, the
 * progress step resets to 0, the code fields are re-enabled, and an error dialog is shown on the
 * host activity.
 */
package app.fragment.observers

import com.valsaro.dsdk.ui.fragments.LineCodeVerificationFragment
import app.common.LiveEvent
import app.common.showApiErrorDialog
import app.common.log
import api.ApiError
import api.ApiServiceType

class ApiErrorHandler(val fragment: LineCodeVerificationFragment) : (LiveEvent<ApiError?>) -> Unit {
    override fun invoke(event: LiveEvent<ApiError?>) {
        event.getContentIfNotHandled()?.let { apiError ->
            fragment.run {
                log("$logTag apiError: $apiError", "e")
                setProgressStep(0)
                setCodeFieldsEnabled(true)
                // Resend appears only for a 400 to 499 code from the verify-code call. A 404 shows
                // it; a 500 does not.
                if (apiError.apiInfo == ApiServiceType.API_VERIFY_CODE && apiError.apiErrorCode in 400..499) {
                    setResendVisible(visibility = true)
                }
                val popupInterface = NoOpDialogListener()
                // No dialog appears when activity is null.
                activity?.let {
                    it.showApiErrorDialog(apiError, popupInterface).show()
                }
            }
        }
    }
}
