/*
 * Routes registration notifications to RegistrationManager. A push for an inactive line goes to
 * pnsOnInactiveLine with its line id, and a grant-or-revoke action goes to either the revoke or
 * the grant handler. Each handled notification starts its own unawaited coroutine on the Default
 * dispatcher, so invoke returns at once and handlers may run concurrently. Other notification
 * types are ignored.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.registration.LineGrantOrRevokedAction
import com.norlerel.digits.coresdk.notificationManager.notifications.registration.PNSOnInactiveLine
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.onLineGrantAction
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.onLineRevokedAction
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.pnsOnInactiveLine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object SetApplicationContextNotificationHandler : (NotificationEvents.RegistrationNotification) -> Unit {
    override fun invoke(notification: NotificationEvents.RegistrationNotification) {
        when (notification) {
            is PNSOnInactiveLine -> {
                CoroutineScope(Dispatchers.Default).launch {
                    pnsOnInactiveLine(notification.lineId)
                }
            }
            is LineGrantOrRevokedAction -> {
                CoroutineScope(Dispatchers.Default).launch {
                    // Revocation passes the MSISDN and whether it targets a non-active line, while
                    // a grant takes no arguments.
                    if (notification.isRevoked) {
                        onLineRevokedAction(notification.msisdn, notification.isRevokeForNonActiveLine)
                    }else {
                        onLineGrantAction()
                    }
                }
            }
        }
    }
}
