/*
 * Logs the outcome of switching to DM mode and, in a coroutine on ioDispatcher, stores the inverse
 * in the shared isCmModeOn flag.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import androidx.lifecycle.viewModelScope
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.launch

class SwitchToDmModeResultHandler(
    private val viewModel: NetworkSettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        AppLog.d("NetworkSettingsViewModel", "switchToDMMode() == event result :$result")
        viewModel.viewModelScope.launch(viewModel.ioDispatcher) {
            // DM mode on means CM mode off
            NetworkSettingsViewModel.isCmModeOn = !result
            // This runs after the flag write in the same coroutine, so the handler already sees
            // the updated mode.
            viewModel.onSwitchToDMMode(result)
        }
    }
}
