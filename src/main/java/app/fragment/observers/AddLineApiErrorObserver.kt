/*
 * Reacts to an API error event for the add-line screen by building one OK dialog with an error
 * title. The dialog is stored in the fragment's alertDialog field, and that stored dialog acts as
 * the guard that keeps error dialogs from stacking.
 */
package app.fragment.observers

import api.ApiError
import app.common.LiveEvent
import app.common.SdkLogger
import app.common.buildAlertDialog
import app.common.getApiErrorMessage
import com.valsaro.dsdk.R
import com.valsaro.dsdk.ui.fragments.AddLineFragment

/**
 * Shows an error dialog for the posted API error, unless an error dialog is
 * already showing.
 */
class AddLineApiErrorObserver(val fragment: AddLineFragment) : (Any) -> Unit {
    override fun invoke(content: Any) {
        val apiError: ApiError? = (content as LiveEvent<ApiError>).getContent()
        if (apiError != null) {
            // An error that arrives while the stored dialog is visible is dropped, not queued.
            if (fragment.alertDialog?.isShowing == true) return
            // With no attached activity, alertDialog is set to null, so the show call below does
            // nothing.
            fragment.alertDialog = fragment.activity?.let { hostActivity ->
                SdkLogger.log(fragment, fragment.logTag + " apiError dms4xxDialog", "i")
                val errorMessage = hostActivity.getApiErrorMessage(apiError)
                val alertDialog =
                    hostActivity.buildAlertDialog(
                        errorMessage,
                        hostActivity.getString(android.R.string.ok),
                        null,
                        hostActivity.getString(R.string.error),
                        null
                    )
                alertDialog
            }
            fragment.alertDialog?.show()
        }
    }
}
