package com.norlerel.digits.digits3x.ui.dashboard

class ProgressClosedRef(private val activity: DashboardActivity) :
    Function1<Boolean, Unit> {

    /**
     * Forwards the flag as the shouldClose argument and does nothing else.
     */
    override fun invoke(shouldClose: Boolean) {
        activity.onProgressClosed(shouldClose = shouldClose)
    }
}
