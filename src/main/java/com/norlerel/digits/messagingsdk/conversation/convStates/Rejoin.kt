/*
 * Drives a conversation that is rejoining an existing group chat session. rejoinGroupChat logs the
 * conversation and asks MessageApiRepo to rejoin. onRejoinGroupChatResponse handles the reply. On
 * success it stores the session details taken from the returned resource URL, saves the
 * conversation in the background and moves the shared ConvStateContext to Active. It then
 * refreshes ConversationCache and sends queued statuses and messages. On failure it drops to Idle
 * and starts a new chat session setup.
 */
package com.norlerel.digits.messagingsdk.conversation.convStates

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.messageManager.MessageApiRepo
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class Rejoin: ConvStates() {

    private val TAG = "Rejoin"

    /**
     * SessionAvailable switches the context to this state and then calls rejoinGroupChat, so this
     * is reached when a non-emergency session check fails.
     */
    override fun rejoinGroupChat(conversation: Conversation) {
        MsgSdkLog.d(TAG, "rejoinGroupChat() lineId: ${LoggingMaskUtil.maskMsisdn(conversation.lineId ?: "", Logger.isDebugBuild())}" +
                "  participants: ${LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())}" +
                "  threadId : ${conversation.threadId}" )
        MessageApiRepo.rejoinGroupChatSession(conversation)
    }

    override fun onRejoinGroupChatResponse(
        conversation: Conversation,
        convStateContext: ConvStateContext,
        success: Boolean,
        resourceUrl: String?
    ) {
        MsgSdkLog.d(TAG, "onRejoinGroupChatResponse() lineId: ${LoggingMaskUtil.maskMsisdn(conversation.lineId ?: "", Logger.isDebugBuild())}" +
                "  participants: ${LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())}" +
                "  threadId : ${conversation.threadId} success : $success resourceUrl: ${LoggingMaskUtil.maskUrl(resourceUrl ?: "", Logger.isDebugBuild())}")
        if (success) {
            // If the reply succeeds without a URL, the ids stay as they were and nothing is
            // written to the database, but the state still becomes Active below.
            resourceUrl?.let { url ->
                val sessionId = Utils.getSessionId(url)
                // When no session id can be parsed from the URL, sessionId and conversationId keep
                // their old values while resourceUrl is still replaced.
                sessionId?.let {
                    conversation.conversationId = Utils.getConversationId(it)
                    conversation.sessionId = it
                }
                conversation.resourceUrl = url
                // The database write runs in its own IO coroutine that is not awaited, so it may
                // finish after the state change and cache update below.
                CoroutineScope(Dispatchers.IO).launch {
                    MsgSdkLog.d(
                        TAG,
                        "onRejoinGroupChatResponse(), update conversation: ${conversation.threadId} in db with sessionID: ${LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild())} and resourceURL: ${LoggingMaskUtil.maskUrl(
                            url, Logger.isDebugBuild())}"
                    )
                    MessageManager.getMessagesRepositoryInstance().updateConversation(ConvUtils.fromConversation(conversation))
                }
            }
            convStateContext.setState(Active())
            // The context is attached to the conversation before the cache update so the cached
            // conversation carries the Active state.
            conversation.convStateContext = convStateContext
            ConversationCache.update(conversation)
            // Unsent statuses are sent before pending messages because both calls run one after
            // the other in this single coroutine.
            CoroutineScope(Dispatchers.IO).launch {
                convStateContext.sendUnsentMessageStatus(conversation)
                convStateContext.sendPendingMessages(
                    conversation
                )
            }

        } else {
            // setUpChatSession is only called after the state is set to Idle and the context is
            // reattached.
            convStateContext.setState(Idle())
            conversation.convStateContext = convStateContext
            conversation.convStateContext.setUpChatSession(conversation)
        }
    }
}
