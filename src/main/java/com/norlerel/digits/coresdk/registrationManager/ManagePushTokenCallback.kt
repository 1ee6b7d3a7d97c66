/*
 * Turns the push-token response into a plain success flag. It marks the request complete, then on
 * an IO coroutine it stores the refresh time on success and calls the result.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManagePushTokenCallback (
    private val requestId: String,
    private val result: (success: Boolean) -> Unit
) : (Boolean?) -> Unit {

    override fun invoke(onPushManageTokenListener: Boolean?) {
        SdkLog.d(RegistrationManager.TAG, "managePushToken() == Event Response :$onPushManageTokenListener")
        RegistrationManager.onRequestCompleted(requestId, false)

        CoroutineScope(Dispatchers.IO).launch {

            if (onPushManageTokenListener == true) {
                RegistrationManager.deviceConfigRepository?.updatePushTokenTTLLastRefreshTime(
                    System.currentTimeMillis()
                )
            }
            // A null response and a false one both report false.
            result.invoke(onPushManageTokenListener == true)
        }

    }

    /**
     * No-op callback, passed by ManagePushTokenTask when no result is wanted.
     */
    companion object : Function1<Boolean, Unit> {
        override fun invoke(value: Boolean) {}
    }
}
