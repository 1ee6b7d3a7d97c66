package app.fragment.observers

import app.common.LiveEvent
import app.common.SdkLogger
import app.common.buildAlertDialog
import com.valsaro.dsdk.R
import com.valsaro.dsdk.ui.fragments.AddLineFragment

/**
 * Shows the posted error message in an OK dialog, falling back to the generic
 * API error text when the message is empty.
 */
class AddLineErrorDialogObserver(val fragment: AddLineFragment) : (Any) -> Unit {
    /**
     * Only a String LiveEvent is expected here. A null message shows nothing, and no dialog is
     * built without an attached activity.
     */
    override fun invoke(content: Any) {
        val errorMessage = (content as LiveEvent<String>).getContent()
        errorMessage?.let {
            SdkLogger.log(fragment, fragment.logTag + " errorMessage showDmsOKDialog", "i")
            // An empty message falls back to the generic API error text, so the dialog never shows
            // a blank message.
            fragment.activity?.let { hostActivity ->
                val errorMessageCopy = if (it.isEmpty()) hostActivity.getString(R.string.api_error_message_xxx)
                    ?: "" else it
                val alertDialog =
                    hostActivity.buildAlertDialog(
                        errorMessageCopy,
                        hostActivity.getString(android.R.string.ok),
                        null,
                        null,
                        null
                    )
                alertDialog.show()
            }
        }
    }
}
