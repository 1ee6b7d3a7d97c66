/*
 * Routes a message push notification by its pnsSubType. Chat subtypes go to
 * PushMessageParser.parseChatPNS, and LMM and file-transfer subtypes go to parseFTPNS. Each runs
 * in a new coroutine on the IO dispatcher, so handlePNS returns without waiting for parsing.
 */
package com.norlerel.digits.messagingsdk.pushMessage

import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MessagePushNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object PushMessageHelper {

    fun handlePNS(messagePushNotification: MessagePushNotification) {
        // Matching is exact and case-sensitive; any other value matches no branch and is dropped
        // without a log or error.
        when (messagePushNotification.pnsSubType) {
            "Chat",
            "ChatD",
            "ChatO",
            "ChatS" -> {
                handleChatPNS(messagePushNotification)
            }

            "LMM",
            "LMMD",
            "LMMO",
            "LMMS",
            "FileTransfer",
            "FileTransferD",
            "FileTransferO",
            "FileTransferS" -> {
                handleFTPNS(messagePushNotification)
            }
        }
    }

    private fun handleChatPNS(messagePushNotification: MessagePushNotification) {
        // Each call builds a new scope that is not kept, so nothing here awaits or cancels the
        // parse job.
        CoroutineScope(Dispatchers.IO).launch {
            PushMessageParser.parseChatPNS(messagePushNotification)
        }
    }

    private fun handleFTPNS(messagePushNotification: MessagePushNotification) {
        CoroutineScope(Dispatchers.IO).launch {
            PushMessageParser.parseFTPNS(messagePushNotification)
        }
    }
}
