/*
 * Wraps a single FileTransferFileNotification so it travels as its own messaging notification
 * type.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents

data class FileTransferFileNotificationObject (
    val fileTransferFileNotification: FileTransferFileNotification
): NotificationEvents.MessagingNotification
