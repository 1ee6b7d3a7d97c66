/*
 * Carries an incoming chat notification whose ChatMessage and IsComposing parts are both nullable,
 * so it may hold either, both or neither. It also records the sender address, date-time string and
 * links.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * receivedInPns is the only var and defaults to false. Being a constructor property, it is part of
 * equals, hashCode and copy.
 */
data class ChatMessageNotification(
    val callbackData: String,
    val link: List<Link>,
    val senderAddress: String,
    val dateTime: String,
    val chatMessage: ChatMessage?,
    val isComposing: IsComposing?,
    var receivedInPns: Boolean = false
) : NotificationEvents.MessagingNotification {
    /**
     * Only senderAddress is masked here. chatMessage prints through ChatMessage.toString, which
     * masks its URL and text, or as "null".
     */
    override fun toString(): String {
        return "ChatMessageNotification(" +
               "callbackData='$callbackData'" +
               ", link=$link" +
               ", senderAddress='${LoggingMaskUtil.maskMsisdn(senderAddress, Logger.isDebugBuild())}'" +
               ", dateTime='$dateTime'" +
               ", chatMessage=$chatMessage" +
               ", isComposing=$isComposing" +
               ", receivedInPns=$receivedInPns" +
               ")"
    }
}
