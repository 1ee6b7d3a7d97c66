package app.fragment.observers

import app.common.LiveEvent
import app.common.SdkLogger
import app.common.showApiError
import com.valsaro.dsdk.ui.fragments.ShareSingleLineFragment

/**
 * Logs the posted error message and shows the default API error.
 */
class ShareLineErrorObserver(val fragment: ShareSingleLineFragment) : (Any) -> Unit {
    override fun invoke(content: Any) {
        (content as LiveEvent<String>).getContent()?.let { error ->
            SdkLogger.log(fragment, fragment.TAG + " mViewModel.errorMessage: " + error, "e")
            // The posted message is only logged. The user sees the default API error, not this
            // text.
            fragment.showApiError()
        }
    }
}
