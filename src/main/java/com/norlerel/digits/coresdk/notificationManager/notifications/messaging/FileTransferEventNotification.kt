/*
 * Messaging notification for a file transfer event, given by type and description; unlike the
 * acceptance and invitation notifications, it is not annotated @Serializable.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link

data class FileTransferEventNotification(
    val callbackData: String,
    val link: List<Link>,
    val eventDescription: String,
    val eventType: String,
    var receivedInPns: Boolean = false
) : NotificationEvents.MessagingNotification
