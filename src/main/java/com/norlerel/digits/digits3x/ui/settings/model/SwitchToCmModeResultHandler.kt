/*
 * Logs the outcome of switching to CM mode, then, in a coroutine on ioDispatcher, records it in
 * isCmModeOn before notifying the view model.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import androidx.lifecycle.viewModelScope
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.launch

class SwitchToCmModeResultHandler(
    private val viewModel: NetworkSettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        AppLog.d("NetworkSettingsViewModel", "switchToCMMode() == event result :$result")
        viewModel.viewModelScope.launch(viewModel.ioDispatcher) {
            // The flag is read through the class name, so it is shared by every
            // NetworkSettingsViewModel instance, not only this one.
            NetworkSettingsViewModel.isCmModeOn = result
            viewModel.onSwitchToCMMode(result)
        }
    }
}
