package com.norlerel.digits.digits3x.ui.dashboard

/**
 * Passes the Boolean pair to the logout dialog as it is.
 */
class DashboardActivityOnCreate18(private val activity: DashboardActivity) :
    Function1<Pair<Boolean, Boolean>, Unit> {

    override fun invoke(p1: Pair<Boolean, Boolean>) {
        activity.displayLogoutDialog(data = p1)
    }
}
