package com.norlerel.digits.digits3x.ui.dashboard

class DashboardActivityOnCreate21(private val activity: DashboardActivity) :
    Function1<Boolean, Unit> {

    /**
     * Forwards the flag as the tryAgain argument and does nothing else.
     */
    override fun invoke(p1: Boolean) {
        activity.onProgressClosed(shouldClose = p1)
    }
}
