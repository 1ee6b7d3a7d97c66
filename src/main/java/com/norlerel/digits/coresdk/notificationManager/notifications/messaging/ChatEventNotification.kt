/*
 * Carries a chat event notification: callback data, its links and an event-type string.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link

/**
 * receivedInPns is a var defaulting to false, so it can be set after construction. It still counts
 * in equals and hashCode.
 */
data class ChatEventNotification(
    val callbackData: String,
    val link: List<Link>,
    val eventType: String,
    var receivedInPns: Boolean = false
) : NotificationEvents.MessagingNotification
