/*
 * Represents an invitation to a file transfer session from an originator to a receiver. It is
 * serializable, and both addresses are masked when printed.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Link
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.serialization.Serializable

@Serializable
data class FileTransferSessionInvitationNotification (
        val callbackData: String,
        val link: Link,
        val originatorAddress: String,
        val receiverAddress: String,
        val associatedGroupChat: String,
        val fileInformation: FileInformation?,
        var receivedInPns: Boolean = false,
) : NotificationEvents.MessagingNotification {
        /**
         * Replaces the generated toString so that originatorAddress and receiverAddress pass
         * through LoggingMaskUtil.maskMsisdn with the debug-build flag; link, group chat and file
         * information print unmasked.
         */
        override fun toString(): String {
                return "FileTransferSessionInvitationNotification(callbackData='$callbackData', link=$link, originatorAddress='${
                        LoggingMaskUtil.maskMsisdn(
                            originatorAddress, Logger.isDebugBuild()
                    )
                }', receiverAddress='${
                        LoggingMaskUtil.maskMsisdn(
                            receiverAddress, Logger.isDebugBuild()
                    )
                }', associatedGroupChat='$associatedGroupChat', fileInformation=$fileInformation, receivedInPns=$receivedInPns)"
        }
}
