/*
 * Wraps an InboundMessage so that it is typed as a NotificationEvents.CallNotification.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents

data class InboundMessageNotification(
        val inboundMessage: InboundMessage
) : NotificationEvents.CallNotification {
    /**
     * Delegates to InboundMessage.toString, so that class's address handling applies here too.
     */
    override fun toString() = "InboundMessageNotification(inboundMessage=$inboundMessage)"
}
