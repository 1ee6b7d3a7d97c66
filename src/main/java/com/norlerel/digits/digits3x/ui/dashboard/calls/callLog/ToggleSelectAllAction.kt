/*
 * Toggles select-all in the call-log view model for the dashboard's current line.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

class ToggleSelectAllAction(
    private val fragment: CallLogFragment
) {
    suspend operator fun invoke() {
        // Does nothing when the dashboard has no line set.
        fragment.dashboardViewModel.line.value?.let { line ->
            fragment.viewModel.toggleSelectAll(line)
        }
    }
}
