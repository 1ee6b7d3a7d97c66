/*
 * Handles an error message event for the choose-line screen. It logs the text at error level, ends
 * loading on the host AddLineActivity and passes the text to the fragment's showApiError.
 */
package app.fragment.observers

import app.common.LiveEvent
import app.common.SdkLogger
import app.common.showApiError
import com.valsaro.dsdk.ui.AddLineActivity
import com.valsaro.dsdk.ui.fragments.ChooseLine2VerifyFragment

/**
 * Stops the loading state and shows the posted error message.
 */
class ChooseLineErrorObserver(val fragment: ChooseLine2VerifyFragment) : (Any) -> Unit {
    override fun invoke(content: Any) {
        (content as LiveEvent<String>).getContent()?.let { errorMessage ->
            SdkLogger.log(fragment, fragment.logTag + " viewModel.errorMessage: " + errorMessage, "e")
            (fragment.activity as? AddLineActivity)?.setLoading(false)
            // The text is passed on as is; an empty string is not replaced in this observer.
            fragment.showApiError(errorMessage)
        }
    }
}
