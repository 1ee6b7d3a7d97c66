/*
 * Logs the result of enabling the CM fallback, then passes it to onEnableCMFallBack in a coroutine
 * on the view model's ioDispatcher.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import androidx.lifecycle.viewModelScope
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.launch

class EnableCmFallBackResultHandler(
    private val viewModel: NetworkSettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        AppLog.d("NetworkSettingsViewModel", "enableCMFallBack() == event result :$result")
        viewModel.viewModelScope.launch(viewModel.ioDispatcher) { viewModel.onEnableCMFallBack(result) }
    }
}
