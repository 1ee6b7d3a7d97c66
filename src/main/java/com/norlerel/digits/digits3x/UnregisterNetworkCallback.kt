package com.norlerel.digits.digits3x

import com.norlerel.digits.digits3x.logging.AppLog

/**
 * Run when the network events flow of [BaseApplication.getNetworkEvents] is closed;
 * unregisters the network callback that was registered for it.
 */
class UnregisterNetworkCallback(private val application: BaseApplication) : Function0<Unit> {

    override fun invoke() {
        AppLog.d(
            application.TAG,
            "getNetworkEvents() awaitClose unregistering networkCallback"
        )
        // When networkCallbackManager is null this does nothing, and the flow still closes without
        // an unregister call.
        application.networkCallbackManager?.unregister(application.networkCallback)
    }
}
