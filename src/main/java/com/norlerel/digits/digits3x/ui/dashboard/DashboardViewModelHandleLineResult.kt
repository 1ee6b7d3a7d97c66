/*
 * Acts as the Boolean result callback of a line activation or deactivation request. It logs an
 * analytics event chosen by isActivating and, only on success, updates the activation status and
 * reinitialises the badge counts in the view model.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder
import kotlinx.coroutines.launch

internal class DashboardViewModelHandleLineResult(
    private val isActivating: Boolean,
    private val linesToActivate: List<LinesEntity>,
    private val viewModel: DashboardViewModel,
) : (Boolean) -> Unit {
    override fun invoke(res: Boolean) {
        AppLog.d("DashboardViewModel", "handleLineActivation() == event result :$res")
        if (isActivating) {
            AppLog.event(
                "DashboardViewModel",
                "Line activation",
                LogMetadataBuilder.Settings.logActivateLine(res, linesToActivate.toString())
            )
        } else {
            AppLog.event(
                "DashboardViewModel",
                "Line deactivation",
                LogMetadataBuilder.Settings.logDeactivateLine(res, linesToActivate.toString())
            )
        }

        // On failure nothing is changed. On success, the status update runs before the badge reset
        // inside one IO coroutine.
        viewModel.viewModelScope.launch(viewModel.ioDispatcher) {
            if (res) {
                viewModel.updateLineActivationStatus(isActivating, res)
                viewModel.badgeCountManager.initBadgeCountVariables()
            }
        }
    }
}
