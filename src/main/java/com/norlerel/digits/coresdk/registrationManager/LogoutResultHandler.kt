/*
 * Logs the logout outcome and the queue size, clears all queued requests, then forwards the
 * outcome.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog

internal class LogoutResultHandler(private val result: (Boolean) -> Unit) :
    Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
                SdkLog.d(
                    RegistrationManager.TAG,
                    "logout() == Event Response :" + value + " :: RequestQueueSize: " + RegistrationManager.getRequestQueueSize().toString()
                )
                // Requests are cleared before the callback runs, on success and on failure alike.
                RegistrationManager.clearAllRequest()
                result(value)
    }
}
