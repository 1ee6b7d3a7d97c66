/*
 * Call-category event carrying required links and callback data, plus a participant list that may
 * be null.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents

data class ConferenceParticipantStatusNotification(
    val link: List<Link>,
    val participant: List<Participant>?,
    val callbackData: String
) : NotificationEvents.CallNotification
