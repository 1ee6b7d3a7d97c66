/*
 * Forwards each call-log action result from the view model to the missed-calls fragment's handler,
 * as a function object.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

import com.norlerel.digits.digits3x.ui.dashboard.calls.callLog.CallLogViewModel

internal class CallLogActionResultReference(private val fragment: MissedFragment): (CallLogViewModel.ActionResult) -> Unit {
    override fun invoke(result: CallLogViewModel.ActionResult) {
        fragment.onCallLogActionResult(result)
    }
}
