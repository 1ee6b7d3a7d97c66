/*
 * Forwards each call-log action result from the view model straight to the fragment's
 * onCallLogActionResult handler.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

class ActionResultHandler(
    private val fragment: CallLogFragment
) : (CallLogViewModel.ActionResult) -> Unit {
    override fun invoke(result: CallLogViewModel.ActionResult) {
        fragment.onCallLogActionResult(result)
    }
}
