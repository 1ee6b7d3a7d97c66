package com.norlerel.digits.digits3x.ui.dashboard

class DashboardActivityOnCreate6(private val activity: DashboardActivity) :
    Function1<Boolean, Unit> {

    /**
     * Both true and false reach updateErrorMsgCount; nothing is filtered here.
     */
    override fun invoke(p1: Boolean) {
        activity.updateErrorMsgCount(isError = p1)
    }
}
