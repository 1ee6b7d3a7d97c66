/*
 * Logs the pair of flags from the setup-values check and, whatever either flag holds, launches
 * RegistrationManager.checkIfPushTokenTimeExpired on a new IO coroutine, so invoke returns at
 * once.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object SetupRefreshPairHandler : (Pair<Boolean, Boolean>) -> Unit {

    override fun invoke(response: Pair<Boolean, Boolean>) {
        SdkLog.d(
            RegistrationManager.TAG,
            "checkForSetupValuesNeedRefresh() == event result :$response GetLines"
        )

        CoroutineScope(Dispatchers.IO).launch {
            RegistrationManager.checkIfPushTokenTimeExpired()
        }
    }
}
