package com.norlerel.digits.digits3x.ui.dashboard

class NavigationDrawerItemClickRef(private val activity: DashboardActivity) :
    Function1<DashboardViewModel.NavigationDrawerClick?, Unit> {

    /**
     * A null click is passed on, so the activity must accept null.
     */
    override fun invoke(navigationDrawerClick: DashboardViewModel.NavigationDrawerClick?) {
        activity.onNavigationDrawerItemClick(navigationDrawerClick = navigationDrawerClick)
    }
}
