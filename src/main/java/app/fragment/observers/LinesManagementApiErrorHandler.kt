/*
 * Shows a one-time ApiError from lines management as a dialog kept on the fragment, so later
 * errors can check whether it is still showing.
 */
package app.fragment.observers

import api.ApiError
import app.common.LiveEvent
import app.common.SdkLogger
import app.common.showApiErrorDialog
import com.valsaro.dsdk.ui.fragments.LinesManagementFragment

/**
 * Shows an API error dialog unless one is already showing
 */
class LinesManagementApiErrorHandler(private val fragment: LinesManagementFragment) : (LiveEvent<*>) -> Unit {

    override fun invoke(event: LiveEvent<*>) {
        event.getContentIfNotHandled()?.let {
            val error = it as ApiError?
            error?.let {
                SdkLogger.log(fragment, fragment.logTag + " trigger apiError", "i")
                if (fragment.dialog?.isShowing == true) {
                    // This returns from invoke, and the event has already been consumed, so an
                    // error that arrives while a dialog is showing is dropped.
                    return
                }
                fragment.dialog = fragment.activity?.let{context ->
                    context.showApiErrorDialog(error,NoOpSessionListener())
                }

                fragment.dialog?.show()
                SdkLogger.log(fragment, fragment.logTag + " showing mAlertDialog", "i")
            }
        }
    }
}
