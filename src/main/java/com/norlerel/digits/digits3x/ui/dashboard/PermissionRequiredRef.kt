package com.norlerel.digits.digits3x.ui.dashboard

class PermissionRequiredRef(private val activity: DashboardActivity) :
    Function1<Boolean, Unit> {

    /**
     * Both true and false reach permissionRequired; nothing is filtered here.
     */
    override fun invoke(checkPermission: Boolean) {
        activity.permissionRequired(checkPermission = checkPermission)
    }
}
