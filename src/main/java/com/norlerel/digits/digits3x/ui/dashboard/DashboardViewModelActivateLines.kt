/*
 * Starts activation or deactivation of the given lines, with both paths ending in
 * handleActivateLines. A single line first waits for the RegistrationAgent manage-session callback
 * and passes its result on. Two or more lines skip that step and proceed as if the session result
 * were true.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.launch

internal suspend fun DashboardViewModel.activateLinesSuspend(
    linesToActivate: List<LinesEntity>,
    isActivating: Boolean,
) {
    AppLog.d("DashboardViewModel", "activating line: $linesToActivate")
    // The stored mode flags are integers, and only the value 1 counts as enabled.
    val isCmMode: Boolean = (userProfileRepository.getIsCellularMode() == 1)
    val isCmFallBack: Boolean = (userProfileRepository.getIsCellularModeFallback() == 1)
    try {
        // For example, one line leads to the session round trip, while three lines lead straight
        // to handleActivateLines.
        if (linesToActivate.size == 1) {
            RegistrationAgent.handleManageSession { result ->
                AppLog.d("DashboardViewModel", "activateLines() == event result :$result Manage Session")
                // The callback is not a coroutine, so the work is relaunched on viewModelScope
                // with ioDispatcher.
                viewModelScope.launch(ioDispatcher) {
                    handleActivateLines(result == true, linesToActivate.toMutableList(), isCmMode, isCmFallBack, isActivating)
                }
            }
            AppLog.d("DashboardViewModel", "activateLines() == wait for event :: Manage Session")
        } else {
            handleActivateLines(true, linesToActivate.toMutableList(), isCmMode, isCmFallBack, isActivating)
        }
    } catch (e: Exception) {
        AppLog.e("DashboardViewModel", "Error activating line", e)
        updateLineActivationStatus(isActivating, false)
    }
}
