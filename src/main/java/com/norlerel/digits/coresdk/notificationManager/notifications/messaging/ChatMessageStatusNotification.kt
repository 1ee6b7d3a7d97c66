/*
 * Holds a chat message status update as a messaging notification, carrying callback data, links
 * and a status string.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link

/**
 * receivedInPns is the only var and defaults to false; like every constructor field it counts in
 * the generated equals and hashCode.
 */
data class ChatMessageStatusNotification(val callbackData: String,
                                         val link: MutableList<Link>,
                                         val status: String,
                                         var receivedInPns: Boolean = false) :
    NotificationEvents.MessagingNotification
