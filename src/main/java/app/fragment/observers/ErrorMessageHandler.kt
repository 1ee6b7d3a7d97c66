/*
 * Shows a one-time verification error message: it resets the progress step, shows the message as
 * an API error, and enables the code entry fields again.
 */
package app.fragment.observers

import app.common.LiveEvent
import app.common.SdkLogger
import app.common.showApiError
import com.valsaro.dsdk.ui.fragments.LineCodeVerificationFragment

class ErrorMessageHandler(private val fragment: LineCodeVerificationFragment) : (LiveEvent<*>) -> Unit {

    override fun invoke(event: LiveEvent<*>) {
        event.getContentIfNotHandled()?.let {
            // The content must be a String; any other type throws here.
            val errorMessage=it as String
            SdkLogger.log(fragment, fragment.logTag + " errorMessage: " + errorMessage, "e")
            fragment.setProgressStep(0)
            showApiError(
                fragment, errorMessage,
                2
            )
            fragment.setCodeFieldsEnabled(true)
        }
    }
}
