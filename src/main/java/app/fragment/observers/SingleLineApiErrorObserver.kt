/*
 * Shows at most one API error dialog at a time for the single-line screen. The dialog is kept in
 * the fragment's alertDialog field, and new errors are skipped while that dialog is visible.
 */
package app.fragment.observers

import api.ApiError
import app.common.LiveEvent
import app.common.SdkLogger
import app.common.showApiErrorDialog
import com.valsaro.dsdk.ui.fragments.SingleLineManagementFragment

/**
 * Shows an error dialog for the posted API error, unless an error dialog is
 * already showing.
 */
class SingleLineApiErrorObserver(val fragment: SingleLineManagementFragment) : (Any) -> Unit {
    override fun invoke(content: Any) {
        val apiError = (content as LiveEvent<ApiError>).getContent()
        if (apiError != null) {
            SdkLogger.log(fragment, fragment.logTag + " trigger apiError", "i")
            // The error is logged before this check, so an error that is dropped still appears in
            // the log.
            if (fragment.alertDialog?.isShowing == true) return
            fragment.alertDialog = fragment.activity?.let {
                it.showApiErrorDialog(apiError, NoOpFragmentListener())
            }
            fragment.alertDialog?.show()
        }
    }
}
