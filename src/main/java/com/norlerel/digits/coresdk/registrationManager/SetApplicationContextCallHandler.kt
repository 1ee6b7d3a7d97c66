/*
 * Records when the latest incoming-call invitation arrived. Each SessionInvitationNotification
 * stamps RegistrationManager's lastKnownIncomingCallTimestamp with the current wall-clock time in
 * milliseconds, and every other call notification is ignored.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionInvitationNotification
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.lastKnownIncomingCallTimestamp

internal object SetApplicationContextCallHandler : (NotificationEvents.CallNotification) -> Unit {
    override fun invoke(notification: NotificationEvents.CallNotification) {
        when (notification) {
            is SessionInvitationNotification -> {
                lastKnownIncomingCallTimestamp = System.currentTimeMillis()
            }
        }
    }
}
