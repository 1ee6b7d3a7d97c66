/*
 * Runs after a call-permission request for one grouped call-log entry, dialing it on its line only
 * when all permissions were granted.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

import com.norlerel.digits.coresdk.database.model.GroupedCallLog
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils

class MakeCallPermissionCallback(
    private val log: GroupedCallLog,
    private val fragment: CallLogFragment
) : (Boolean) -> Unit {

    override fun invoke(allGranted: Boolean) {
        if (allGranted) {
            // Trailing '>' characters are stripped from the number before dialing, a null number
            // stays null, and the dashboard's current active lines are passed along.
            Utils.initiateOutgoingCall(
                fragment.activity,
                log.number?.trimEnd('>'),
                false,
                log.lineId,
                fragment.dashboardViewModel.activeLines.value
            )
        } else {
            // On denial nothing is dialed; the failure is only logged.
            AppLog.e("CallLogFragment", "onMakeCall() Can't initiate call. Call permission(s) not granted")
        }
    }

}
