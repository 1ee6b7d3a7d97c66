/*
 * A function object that forwards each Boolean, as shouldDisplay, to the activity's
 * displaySocError.
 */
package com.norlerel.digits.digits3x.ui.dashboard

class DisplaySocErrorRef(private val activity: DashboardActivity) : (Boolean) -> Unit {
    override fun invoke(shouldDisplay: Boolean) {
        activity.displaySocError(shouldDisplay = shouldDisplay)
    }
}
