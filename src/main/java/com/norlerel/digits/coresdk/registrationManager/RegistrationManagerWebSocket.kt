/*
 * Parses the token string as a URI and has NotificationManager open a WebSocket to it; any
 * exception, including a malformed URI, is logged and not rethrown.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.notificationManager.NotificationManager
import java.net.URI

internal suspend fun createWebSocketConnectionAsync(JWEToken: String) {
    try {
        URI(JWEToken).also { uri ->
            NotificationManager.createWebSocketConnection(uri)
        }
    } catch (e: Exception) {
        SdkLog.d(RegistrationManager.TAG, "createWebSocketConnection() exception == ${e.localizedMessage}")
    }
}
