/*
 * Asks RegistrationAgent to verify a phone number and reports the outcome through onVerifyNumber.
 * The report comes later from the status callback, or at once with false if starting the
 * verification throws.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.launch

suspend fun NetworkSettingsViewModel.verifySimDeviceNumber(phoneNumber: String) {
    try {
        RegistrationAgent.verifySimDeviceNumber(phoneNumber) { status ->
            AppLog.d("NetworkSettingsViewModel", "verifyNumber() == event result :$status")
            // The result is relaunched on ioDispatcher in viewModelScope, so it is dropped if the
            // ViewModel has already been cleared.
            viewModelScope.launch(ioDispatcher) {
                onVerifyNumber(status)
            }
        }
        AppLog.d(
            "NetworkSettingsViewModel",
            "verifyNumber() == wait for event :: VerifySimDeviceNumber"
        )
    } catch (e: Exception) {
        AppLog.d("NetworkSettingsViewModel", "msisdn verification failed.")
        onVerifyNumber(false)
    }

}
