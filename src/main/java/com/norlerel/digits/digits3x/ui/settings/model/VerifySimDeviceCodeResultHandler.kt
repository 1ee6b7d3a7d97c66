/*
 * Logs the event's boolean result and forwards it to the view model's onVerifyCode in a coroutine
 * on ioDispatcher, cancelled along with viewModelScope.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import androidx.lifecycle.viewModelScope
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.launch

class VerifySimDeviceCodeResultHandler(
    private val viewModel: NetworkSettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        AppLog.d("NetworkSettingsViewModel", "onVerifySimDeviceCode() == event result :$result")
        viewModel.viewModelScope.launch(viewModel.ioDispatcher) { viewModel.onVerifyCode(result) }
    }
}
