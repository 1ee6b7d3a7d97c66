/*
 * Holds a chat participant status update as a messaging notification, carrying callback data,
 * links and a list of participants.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link

/**
 * Both lists are MutableList, so their contents can change after construction, which also changes
 * what equals and hashCode return; receivedInPns defaults to false.
 */
data class ChatParticipantStatusNotification(val callbackData: String,
                                             val link: MutableList<Link>,
                                             val participant: MutableList<Participant>,
                                             var receivedInPns: Boolean = false) :
    NotificationEvents.MessagingNotification
