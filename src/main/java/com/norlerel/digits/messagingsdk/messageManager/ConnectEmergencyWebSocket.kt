/*
 * Opens the registration web socket for emergency use; ordinary connect failures are only logged,
 * so the caller carries on without a connection.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun openWebSocketForEmergency() {
    // connect the web socket
    try {
        RegistrationManager.createWebSocketConnection()
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the generic catch below cannot swallow it and keep a
        // cancelled coroutine running.
        throw e
    } catch (e: Exception) {
        SdkLog.e(MessageManager.TAG, "websocket connect exception() exception == " + e.localizedMessage)
    }
}
