/*
 * Holds one group chat session invitation as a messaging notification event, with its callback
 * data, links, participants, closed flag and subject.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link

/**
 * receivedInPns defaults to false and is the only var, so it can be set after construction;
 * isClosed is kept as a String, not a Boolean.
 */
data class GroupChatSessionInvitationNotification (
    val callbackData: String,
    val link: List<Link>,
    val participant: List<Participant>,
    val isClosed: String,
    val subject: String,
    var receivedInPns: Boolean = false
) : NotificationEvents.MessagingNotification
