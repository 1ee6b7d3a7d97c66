package com.norlerel.digits.digits3x.ui.dashboard

/**
 * Passes each Boolean unchanged to displayInfoDialog on the held activity.
 */
class DisplayInfoDialogRef(private val activity: DashboardActivity) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        activity.displayInfoDialog(data = p1)
    }
}
