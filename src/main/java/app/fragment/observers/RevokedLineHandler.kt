/*
 * Handles the result of revoking a user's line access. On success it removes that user from the
 * view model's list, leaves selection mode and broadcasts a line update. On failure it enters or
 * leaves selection mode depending on the adapter's mode.
 */
package app.fragment.observers

import com.valsaro.dsdk.sdk.model.line.LineManagementHelper
import com.valsaro.dsdk.sdk.model.response.PermittedUser
import com.valsaro.dsdk.ui.fragments.SingleLineManagementFragment
import app.common.LiveEvent
import app.common.log
import kotlin.collections.emptyList

class RevokedLineHandler(val fragment: SingleLineManagementFragment) :
    (LiveEvent<Pair<Boolean, PermittedUser>?>) -> Unit {
    override fun invoke(event: LiveEvent<Pair<Boolean, PermittedUser>?>) {
        with(fragment) {
            event.getContentIfNotHandled()?.let {
                if (it.first) {
                    log("$logTag revokedLine ${it.second.granteeEmail}", "d")
                    viewModel.run {
                        // Drops every user whose grantee email matches the revoked one. If the
                        // list is null, it becomes empty instead.
                        permittedUsers.value = permittedUsers.value?.filter { user -> user.granteeEmail != it.second.granteeEmail }
                            ?: emptyList()
                    }
                    log("$logTag change2NormalMode", "i")
                    stopSelectionMode()
                    log("revokedLine successfully, firing broadcast action action_line_update", "i")
                    LineManagementHelper.sendLineUpdateAction(activity, "action_line_update")
                } else if (adapter.mode == 2) {
                    // mode 2: edit / delete
                    log("$logTag change2EditDeleteMode", "i")
                    startSelectionMode()
                } else {
                    // On failure, any adapter mode other than 2 returns the screen to normal mode.
                    log("$logTag change2NormalMode", "i")
                    stopSelectionMode()
                }
            }
        }
    }
}
