/*
 * Logs the register event result, then starts a push-token update on an IO coroutine whether the
 * result was true or false.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object TriggerRegisterResultHandler : Function1<Boolean, Unit> {
    override fun invoke(eventResult: Boolean) {
        SdkLog.d(
            RegistrationManager.TAG,
            "internallyTriggerRegister() == event result :" + eventResult
        )
        CoroutineScope(Dispatchers.IO).launch {
            ManagePushTokenTask().run()
        }
    }
}
