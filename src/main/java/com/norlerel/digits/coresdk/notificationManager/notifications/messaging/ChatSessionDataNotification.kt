/*
 * Holds one incoming chat message as a messaging notification, with its send time, sender address
 * and Message body. Its only behaviour is a toString that hides the sender's address in log
 * output.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class ChatSessionDataNotification(val callbackData: String,
                                       val link: MutableList<Link>,
                                       val datetime: String,
                                       val senderAddress: String,
                                       val message: Message,
                                       var receivedInPns: Boolean = false) :
    NotificationEvents.MessagingNotification {
    /**
     * Replaces the data-class toString so that the sender address is not printed raw, while
     * keeping the same field order and layout.
     */
    override fun toString(): String {
        // Only senderAddress goes through maskMsisdn, and the result also depends on
        // Logger.isDebugBuild(). Every other field, including the message, is printed through its
        // own toString.
        return "ChatSessionDataNotification(callbackData='$callbackData', link=$link, datetime='$datetime', senderAddress='" +
                "${LoggingMaskUtil.maskMsisdn(
                    senderAddress,
                    Logger.isDebugBuild()
                )}', message=$message, receivedInPns=$receivedInPns)"
    }
}
