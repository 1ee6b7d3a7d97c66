/*
 * Hands each token result, together with the two flags fixed at construction, to
 * RegistrationManager.onInitManageSession on a new IO coroutine, so invoke returns without waiting
 * for that handling.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManageSessionTokenCallback(private val isAfterAppRestart: Boolean,
                                 private val isAfterNewBearerConnected: Boolean) : (Boolean) -> Unit {
    override fun invoke(tokenResult: Boolean) {
        SdkLog.d(RegistrationManager.TAG, "initManageSession() == event result :$tokenResult")
        CoroutineScope(Dispatchers.IO).launch {
            RegistrationManager.onInitManageSession(tokenResult, isAfterAppRestart, isAfterNewBearerConnected)
        }
    }
}
