/*
 * Handles the share-line result event. A true result pops the current destination and then sends
 * the action_line_update action through LineManagementHelper, while a false result is only logged.
 */
package app.fragment.observers

import androidx.navigation.fragment.findNavController
import app.common.LiveEvent
import app.common.SdkLogger
import com.valsaro.dsdk.sdk.model.line.LineManagementHelper
import com.valsaro.dsdk.ui.fragments.ShareSingleLineFragment

/**
 * Once the line has been shared, navigates back and broadcasts a line update.
 */
class ShareLineSuccessObserver(val fragment: ShareSingleLineFragment) : (Any) -> Unit {
    override fun invoke(content: Any) {
        (content as LiveEvent<Boolean>).getContent()?.let { shareLineSucceeded ->
            SdkLogger.log(fragment, fragment.TAG + " initViewModel, sharedViewModel.shareLineSucceeded: " + shareLineSucceeded, "i")
            if (shareLineSucceeded) {
                SdkLogger.log(fragment, fragment.TAG + " Share line successful, firing broadcast event with action: action_line_update", "i")
                fragment.findNavController().navigateUp()
                // fragment.activity is read after navigateUp has already run and is passed as it
                // is.
                LineManagementHelper.sendLineUpdateAction(
                    fragment.activity, "action_line_update"
                )
            }
        }
    }
}
