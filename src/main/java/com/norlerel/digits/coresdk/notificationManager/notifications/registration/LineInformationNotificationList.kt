/*
 * Wraps a list of line information records so that the whole list travels as one registration
 * notification event.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.registration

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents

internal data class LineInformationNotificationList(
        val lineInformationNotification: List<LineInformationNotification>
) : NotificationEvents.RegistrationNotification
