package com.norlerel.digits.digits3x.ui.dashboard

class DashboardActivityOnCreate2(private val activity: DashboardActivity) :
    Function1<Int?, Unit> {

    /**
     * A null value reaches the activity unchanged; no default is supplied here.
     */
    override fun invoke(p1: Int?) {
        activity.onFabButtonClicked(id = p1)
    }
}
