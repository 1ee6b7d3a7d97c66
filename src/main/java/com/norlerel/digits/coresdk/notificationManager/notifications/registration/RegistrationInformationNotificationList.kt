/*
 * Wraps a list of registration information notifications as a single registration notification
 * event.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.registration

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents

internal data class RegistrationInformationNotificationList(val regInfo: List<RegistrationInformationNotification>) : NotificationEvents.RegistrationNotification
