/*
 * Opens the notification WebSocket for the given URL and lets a malformed-URL exception reach the
 * caller.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.notificationManager.NotificationManager
import java.net.URI

internal suspend fun manageSessionFlowCoroutine(webSocketUrl: String) {
  NotificationManager.createWebSocketConnection(URI(webSocketUrl))
}
