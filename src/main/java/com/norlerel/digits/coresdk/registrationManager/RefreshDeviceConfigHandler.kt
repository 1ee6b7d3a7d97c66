/*
 * Logs the refresh event result and, whatever its value, launches
 * RegistrationManager.checkIfPushTokenTimeExpired on a new IO coroutine, so invoke returns without
 * waiting.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object RefreshDeviceConfigHandler : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        SdkLog.d(
            RegistrationManager.TAG,
            "checkForSetupValuesNeedRefresh() == event result :$value Refresh Device Config"
        )

        CoroutineScope(Dispatchers.IO).launch {
            RegistrationManager.checkIfPushTokenTimeExpired()
        }
    }
}
