/*
 * A function object that forwards each Boolean it receives to the activity's displayInfoDialog.
 */
package com.norlerel.digits.digits3x.ui.dashboard

class DisplayInfoDialogRef(private val activity: DashboardActivity) : (Boolean) -> Unit {
    override fun invoke(data: Boolean) {
        activity.displayInfoDialog(data = data)
    }
}
