/*
 * Checks whether a conversation's existing chat session is still usable and routes it by the
 * answer. For group chats, the check runs only when the line has internet and registration and no
 * token refresh or session recovery is in progress. Otherwise the conversation is set to Idle and
 * cached. Emergency checks skip those guards. The reply goes to onChatSessionAvailable. Success
 * leads to Active and flushes queued items. A failed emergency thread goes to Idle and sets up a
 * new emergency session. Any other failure goes to Rejoin and calls rejoinGroupChat.
 */
package com.norlerel.digits.messagingsdk.conversation.convStates

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.messageManager.MessageApiRepo
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SessionAvailable: ConvStates() {
    private val TAG = "SessionAvailable"

    override fun isGroupChatSessionAvailable(conversation: Conversation) {
        if (MessageManager.isInternetAndRegAvailable(conversation.lineId) && !MessageManager.isRefreshTokenInProgress() && !MessageManager.isSessionRecoveryInProgress()) {
            MsgSdkLog.d(
                TAG,
                "isGroupChatSessionAvailable() lineId: ${LoggingMaskUtil.maskMsisdn(conversation.lineId ?: "", Logger.isDebugBuild())}  participants: ${
                    LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())
                }  threadId : ${conversation.threadId}"
            )
            MessageApiRepo.isChatSessionAvailable(conversation)
        } else {
            // No availability query is sent on this path, so no reply will arrive for it. The
            // state is set on the conversation's own context.
            conversation.convStateContext.setState(Idle())
            ConversationCache.update(conversation)
            MsgSdkLog.d(
                TAG,
                "isGroupChatSessionAvailable(), conversation.id: ${conversation.threadId}, ignoring event due to internet or reg status is in-active"
            )
        }
    }

    /**
     * Unlike the group check, this query is sent without checking network, registration, token
     * refresh or session recovery.
     */
    override fun isEmergencyChatSessionAvailable(conversation: Conversation) {
        MsgSdkLog.d(TAG, "isEmergencyChatSessionAvailable() lineId: ${LoggingMaskUtil.maskMsisdn(conversation.lineId ?: "", Logger.isDebugBuild())}" +
                "  participants: ${LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())}" +
                "  threadId : ${conversation.threadId}")
        MessageApiRepo.isChatSessionAvailable(conversation)
    }

    override fun onChatSessionAvailable(
        conversation: Conversation,
        convStateContext: ConvStateContext,
        success: Boolean
    ) {
        MsgSdkLog.d(TAG, "onChatSessionAvailable() lineId: ${LoggingMaskUtil.maskMsisdn(conversation.lineId ?: "", Logger.isDebugBuild())}" +
                "  participants: ${LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())}" +
                "  threadId : ${conversation.threadId} success : $success")

        if (success) {
            // Unsent statuses are sent before pending messages because both calls run one after
            // the other in this IO coroutine.
            convStateContext.setState(Active())
            conversation.convStateContext = convStateContext
            ConversationCache.update(conversation)
            CoroutineScope(Dispatchers.IO).launch {
                convStateContext.sendUnsentMessageStatus(conversation)
                convStateContext.sendPendingMessages(
                    conversation
                )
            }
        } else if (conversation.isEmergencyThread()) {
            convStateContext.setState(Idle())
            conversation.convStateContext = convStateContext
            ConversationCache.update(conversation)
            convStateContext.setUpEmergencyChatSession(conversation)
        } else {
            // The context is switched to Rejoin and cached before rejoinGroupChat is called
            // through it.
            convStateContext.setState(Rejoin())
            conversation.convStateContext = convStateContext
            ConversationCache.update(conversation)
            convStateContext.rejoinGroupChat(conversation)
        }
    }
}
