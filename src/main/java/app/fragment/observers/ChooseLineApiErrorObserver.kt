/*
 * Handles an API error event for the choose-line screen by ending loading and showing the dialog
 * built by showApiErrorDialog. No dialog reference is kept, so each error event opens its own
 * dialog.
 */
package app.fragment.observers

import api.ApiError
import app.common.LiveEvent
import app.common.SdkLogger
import app.common.showApiErrorDialog
import com.valsaro.dsdk.ui.AddLineActivity
import com.valsaro.dsdk.ui.fragments.ChooseLine2VerifyFragment

/**
 * Stops the loading state and shows an error dialog for the posted API error.
 */
class ChooseLineApiErrorObserver(val fragment: ChooseLine2VerifyFragment) : (Any) -> Unit {
    override fun invoke(content: Any) {
        (content as LiveEvent<ApiError>).getContent()?.let { apiError ->
            SdkLogger.log(fragment, fragment.logTag + " viewModel.apiError: " + apiError, "e")
            (fragment.activity as? AddLineActivity)?.setLoading(false)
            val chooseLinePopupListener = NoOpFragmentListener()
            // Without an attached activity no dialog appears, although loading was already cleared
            // above.
            fragment.activity?.let { it.showApiErrorDialog(apiError, chooseLinePopupListener).show() }
        }
    }
}
