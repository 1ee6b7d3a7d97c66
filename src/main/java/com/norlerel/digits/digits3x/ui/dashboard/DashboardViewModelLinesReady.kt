/*
 * Function object that hands the received line list straight to DashboardViewModel.onLinesReady.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity

internal class DashboardViewModelLinesReady(
    private val receiver: DashboardViewModel,
) : (List<LinesEntity>) -> Unit {
    override fun invoke(linesSwitch: List<LinesEntity>) {
        receiver.onLinesReady(linesSwitch)
    }
}
