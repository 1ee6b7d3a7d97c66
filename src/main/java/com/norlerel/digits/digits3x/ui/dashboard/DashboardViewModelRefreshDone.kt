/*
 * Clears the refreshing flag however the refresh ended; postValue allows the call from a
 * background thread.
 */
package com.norlerel.digits.digits3x.ui.dashboard

internal class DashboardViewModelRefreshDone(
    private val viewModel: DashboardViewModel,
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        viewModel._isRefreshing.postValue(false)
    }
}
