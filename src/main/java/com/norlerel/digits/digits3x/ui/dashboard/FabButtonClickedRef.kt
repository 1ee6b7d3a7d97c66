/*
 * Forwards each floating-button click id, null included, to the activity.
 */
package com.norlerel.digits.digits3x.ui.dashboard

class FabButtonClickedRef(private val activity: DashboardActivity) :
    Function1<Int?, Unit> {

    override fun invoke(id: Int?) {
        activity.onFabButtonClicked(id = id)
    }
}
