/*
 * Messaging notification holding callback data, links and optional file information; as a data
 * class, its equality and copy cover all three fields.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link

data class FileTransferFileNotification(
    val callbackData: String,
    val link: List<Link>,
    val fileInformation: FileInformation?
):NotificationEvents.MessagingNotification
