/*
 * A registration notification event whose only field, the line ID, may be null.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.registration

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents

internal data class PNSOnInactiveLine(
        val lineId: String?
) : NotificationEvents.RegistrationNotification
