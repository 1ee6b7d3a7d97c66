/*
 * Three Long values that identify a notification: an epoch time, an id and a sequence number.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

data class NotificationReference(
        val epochTime: Long,
        val notificationId: Long,
        val sequenceNumber: Long
) {
    /**
     * Produces the same text the default data-class toString would give.
     */
    override fun toString() = "NotificationReference(" +
            "epochTime=$epochTime, " +
            "notificationId=$notificationId, " +
            "sequenceNumber=$sequenceNumber)"
}
