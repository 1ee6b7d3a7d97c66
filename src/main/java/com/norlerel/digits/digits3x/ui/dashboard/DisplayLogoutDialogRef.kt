package com.norlerel.digits.digits3x.ui.dashboard

/**
 * Passes the Boolean pair to the logout dialog as it is.
 */
class DisplayLogoutDialogRef(private val activity: DashboardActivity) :
    Function1<Pair<Boolean, Boolean>, Unit> {

    override fun invoke(data: Pair<Boolean, Boolean>) {
        activity.displayLogoutDialog(data = data)
    }
}
