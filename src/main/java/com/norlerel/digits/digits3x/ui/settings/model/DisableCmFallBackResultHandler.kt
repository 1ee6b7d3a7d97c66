/*
 * Logs the result of disabling the CM fallback and passes it to the view model without running
 * that work on the caller's thread.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import androidx.lifecycle.viewModelScope
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.launch

class DisableCmFallBackResultHandler(
    private val viewModel: NetworkSettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        AppLog.d("NetworkSettingsViewModel", "disableCmFallBack() == event result :$result")
        // Launching in viewModelScope cancels this update once the view model is cleared.
        viewModel.viewModelScope.launch(viewModel.ioDispatcher) { viewModel.onDisableCMFallBack(result) }
    }
}
