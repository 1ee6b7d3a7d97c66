/*
 * Logs the verification result and hands it to the view model's onVerifySimDeviceCode in a
 * coroutine launched on ioDispatcher within viewModelScope.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import androidx.lifecycle.viewModelScope
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.launch

class VerifyCodeResultHandler(
    private val viewModel: NetworkSettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        AppLog.d("NetworkSettingsViewModel", "verifyCode() == event result :$result")
        viewModel.viewModelScope.launch(viewModel.ioDispatcher) { viewModel.onVerifySimDeviceCode(result) }
    }
}
