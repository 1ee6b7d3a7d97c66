/*
 * Carries a receiver's acceptance of a file transfer as a serializable messaging notification, and
 * its string form masks the receiver address.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.serialization.Serializable

@Serializable
data class FileTransferAcceptanceNotification(
    val callbackData: String,
    val link: List<Link>,
    val receiverAddress: String,
    val receiverSessionStatus: ReceiverSessionStatus,
    var receivedInPns: Boolean = false
) : NotificationEvents.MessagingNotification {
    /**
     * Replaces the generated toString so that receiverAddress appears only through
     * LoggingMaskUtil.maskMsisdn, given the debug-build flag; all other fields print unmasked.
     */
    override fun toString(): String {
        return "FileTransferAcceptanceNotification(callbackData='$callbackData', link=$link, receiverAddress='${
            LoggingMaskUtil.maskMsisdn(
                receiverAddress, Logger.isDebugBuild()
            )
        }', receiverSessionStatus=$receiverSessionStatus, receivedInPns=$receivedInPns)"
    }
}
