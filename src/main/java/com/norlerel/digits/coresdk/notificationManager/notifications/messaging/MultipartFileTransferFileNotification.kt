/*
 * Pairs raw content with its parsed file transfer notification as a messaging notification event,
 * and receivedInPns is mutable and defaults to false. toString shortens over-long content lines so
 * that logs stay bounded.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents

data class MultipartFileTransferFileNotification(
    val content: String,
    val fileTransferFileNotification: FileTransferFileNotificationObject,
    var receivedInPns: Boolean = false
) : NotificationEvents.MessagingNotification {
    override fun toString(): String {
        // Long lines are shortened to their first and last 100 characters
        val finalLines = mutableListOf<String>().also { list ->
            content.split("\n").forEach {
                list.add(
                    if (it.length > 200) {
                        it.subSequence(0, 100).toString() + "<truncated-string>" +
                            it.subSequence(it.length - 100, it.length).toString()
                    } else {
                        it
                    }
                )
            }
        }.joinToString("\n")

        return "MultipartFileTransferFileNotification[content=$finalLines" +
            ",fileTransferFileNotification=$fileTransferFileNotification,receivedInPns=$receivedInPns]"
    }
}
