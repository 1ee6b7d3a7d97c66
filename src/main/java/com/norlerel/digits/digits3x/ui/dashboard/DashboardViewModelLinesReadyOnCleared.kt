/*
 * Forwards the received lines to DashboardViewModel.onLinesReady, exactly as
 * DashboardViewModelLinesReady does.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity

internal class DashboardViewModelLinesReadyOnCleared(
    private val receiver: DashboardViewModel,
) : (List<LinesEntity>) -> Unit {
    override fun invoke(linesSwitch: List<LinesEntity>) {
        receiver.onLinesReady(linesSwitch)
    }
}
