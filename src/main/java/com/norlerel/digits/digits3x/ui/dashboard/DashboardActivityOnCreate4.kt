package com.norlerel.digits.digits3x.ui.dashboard

class DashboardActivityOnCreate4(private val activity: DashboardActivity) :
    Function1<Boolean, Unit> {

    /**
     * Both true and false reach permissionRequired; nothing is filtered here.
     */
    override fun invoke(p1: Boolean) {
        activity.permissionRequired(checkPermission = p1)
    }
}
