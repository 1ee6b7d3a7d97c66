/*
 * Asks the messaging API whether a conversation's chat session is still available, after logging
 * masked line and session ids and writing the conversation to ConversationCache. MessageManager
 * receives the result, matched by the conversation's thread id.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Checks if the chat session of the conversation is still available.
 */
internal fun checkChatSessionAvailability(conversation: Conversation) {
    val lineId = conversation.lineId
    val sessionId = conversation.sessionId
    // Without both a session id and a conversation id, nothing is logged, cached or sent.
    if (sessionId != null && conversation.conversationId != null) {
        // Whether the line id and session id are masked depends on Logger.isDebugBuild().
        MsgSdkLog.d(
            MessageApiRepo.TAG,
            "isChatSessionAvailable(), associatedLineId: ${LoggingMaskUtil.maskMsisdn(lineId ?: "", Logger.isDebugBuild())}, sessionId: ${LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild())}, threadId: ${conversation.threadId}, conversation.isGroup(): ${conversation.isGroup()} "
        )
        ConversationCache.update(conversation)
        // A null lineId is sent as an empty string.
        DaasManager.messagingAPI.isChatSessionAvailable(
            associatedFromLine = lineId ?: "",
            daasResultObserver = MessageManager,
            conversationSessionId = sessionId,
            isGroup = conversation.isGroup(),
            matchingRequestId = conversation.threadId.toString()
        )
    }
}
