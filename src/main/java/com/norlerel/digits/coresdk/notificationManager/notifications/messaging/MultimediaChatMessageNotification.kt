/*
 * Messaging notification event for a multimedia chat message, carrying links, the sender address,
 * the message body and a receivedInPns flag that defaults to false and can be set later.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class MultimediaChatMessageNotification (
    val link: List<Link>,
    val senderAddress: String,
    val message: MultimediaMessage,
    var receivedInPns: Boolean = false
) : NotificationEvents.MessagingNotification {
    /**
     * Replaces the generated toString so the sender address goes through
     * LoggingMaskUtil.maskMsisdn, with Logger.isDebugBuild passed in, before it is printed.
     */
    override fun toString(): String {
        // Only the text form is masked; the generated equals and hashCode still compare the
        // unmasked address.
        return "MultimediaChatMessageNotification(link=$link, senderAddress='${LoggingMaskUtil.maskMsisdn(senderAddress, Logger.isDebugBuild)}', message=$message, receivedInPns=$receivedInPns)"
    }
}
