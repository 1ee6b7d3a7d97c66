package com.norlerel.digits.messagingsdk.pushMessage

import android.text.TextUtils
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionAvailable
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionSetUpStarted
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgFSM.MsgFSM
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.messageManager.MessageApiRepo
import com.norlerel.digits.messagingsdk.util.Utils
import java.util.ArrayList

object PushMessageParser {
    private val TAG = PushMessageParser::class.java.simpleName

    /**
     * Sends the read/delivered status of a received message when the cached conversation is active.
     * Otherwise makes sure a chat session is available or being set up for the conversation.
     * Emergency conversations are skipped.
     */
    private suspend fun sendMessageStatus(
            message: Message,
            conversation: Conversation,
            messageStatus: Int,
            messageNetworkStatus: String?
    ) {
        MsgSdkLog.i(TAG, "sendMessageStatus(), messageId: ${message.id}, messageStatus: $messageStatus, messageNetworkStatus: $messageNetworkStatus, conversation.convStateContext.mStateContext: ${conversation.convStateContext.mStateContext}")
        // The cached copy, not the passed one, drives the state checks below; if the thread is not
        // cached, nothing is sent or set up.
        val cachedConversation = ConversationCache.getConversation(conversation.threadId) ?: return

        if (conversation.isEmergencyThread) {
            MsgSdkLog.d(TAG, "sendMessageStatus(), conversation.threadId:${conversation.threadId}, conversationType:${conversation.threadType}, ignore to send message status of this conversation")
            return
        }

        if (cachedConversation.convStateContext.mStateContext is Active) {
            MessageHelper.updateBulkMessageDisplayNotificationStatus(listOf(message.id), messageStatus, 3)

            val id = MsgFSM().sendMessageReadOrDeliveredStatus(message, cachedConversation, messageNetworkStatus)

            if (id != null) {
                // A null lineId is passed as an empty string instead of skipping the log read.
                MessageApiRepo.readMessageLogs(mutableListOf(id), cachedConversation.lineId ?: "")
            }

        } else if (cachedConversation.isGroup && !TextUtils.isEmpty(cachedConversation.getSessionId()) &&
                (!cachedConversation.isClosedGC || Utils.isSessionIdContainsFocusURI(cachedConversation.getSessionId()))) {
            // The state is switched only once, so repeated receipts do not trigger repeated
            // availability checks.
            if (cachedConversation.convStateContext.mStateContext !is SessionAvailable) {
                cachedConversation.convStateContext.setState(SessionAvailable())
                ConversationCache.update(cachedConversation)
                MsgFSM().checkChatSessionAvailability(cachedConversation)
            }
        } else if (cachedConversation.convStateContext.mStateContext !is SessionSetUpStarted) {
            // Setup is skipped while one is already in progress; in this branch no status is sent.
            MsgFSM().setUpChatSession(cachedConversation)
        }
    }

    /**
     * Returns an empty list when imdn or its delivered list is null. URIs containing "adhoc" in
     * any case are skipped. URIs that resolve to the same number appear once, in first-seen order.
     */
    fun getDeliveryReportedRecipients(imdn: IMDN?): ArrayList<String> {
        val deliveryReportedRecipients = ArrayList<String>()
        if (imdn != null && imdn.getDelivered() != null) {
            imdn.getDelivered()?.forEach { uri ->
                if (uri.lowercase().contains("adhoc")) return@forEach
                val number = Utils.getNumberFromUri(uri)
                if (!deliveryReportedRecipients.contains(number)) {
                    deliveryReportedRecipients.add(number)
                }
            }
        }
        return deliveryReportedRecipients
    }

    /**
     * Same rules as the delivered list, but "adhoc" URIs are not filtered here.
     */
    fun getDisplayReportedRecipients(imdn: IMDN?): ArrayList<String> {
        val displayReportedRecipients = ArrayList<String>()
        if (imdn != null && imdn.getRead() != null) {
            imdn.getRead()?.forEach { uri ->
                val number = Utils.getNumberFromUri(uri)
                if (!displayReportedRecipients.contains(number)) {
                    displayReportedRecipients.add(number)
                }
            }
        }

        return displayReportedRecipients
    }
}
