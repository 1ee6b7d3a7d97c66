/*
 * Toggles select-all missed for the dashboard's selected line, and does nothing while no line is
 * selected.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

internal suspend fun MissedFragment.selectAllMissedFromActionMode() {
    val selectedLine = dashboardViewModel.line.value

    if (selectedLine != null)
        viewModel.toggleSelectAllMissed(selectedLine)
}
