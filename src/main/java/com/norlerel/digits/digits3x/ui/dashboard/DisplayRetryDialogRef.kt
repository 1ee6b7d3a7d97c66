/*
 * A function object that forwards each Boolean, as isActivation, to the activity's
 * displayRetryDialog.
 */
package com.norlerel.digits.digits3x.ui.dashboard

class DisplayRetryDialogRef(private val activity: DashboardActivity) : (Boolean) -> Unit {
    override fun invoke(isActivation: Boolean) {
        activity.displayRetryDialog(isActivation = isActivation)
    }
}
