/*
 * Handles the server's answer to a chat setup request while a conversation is in the setup-started
 * state. On success, the shared state context moves to Active, and the session and conversation
 * ids parsed from the resource URL are copied onto the conversation. The conversation is then
 * persisted on an IO coroutine, the cache is refreshed, and control passes to the context's
 * success handler. On failure, the context returns to Idle. It then either retries setup (timeouts
 * or error codes, on one-to-one or closed group chats, while retries are allowed) or clears the
 * retry counters, calls updateMessageFailureStatus and raises a group setup failure event.
 */
package com.norlerel.digits.messagingsdk.conversation.convStates

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.util.ResponseCode
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SessionSetUpStarted : ConvStates() {
    private val TAG: String = "SessionSetUpStarted"

    /**
     * responseCode is compared against the SUCCESS constant visible to this class; resourceUrl may
     * be null even on success.
     */
    fun onSetUpChatResponse(conversation: Conversation,
                                     convStateContext: ConvStateContext,
                                     responseCode: Int,
                                     resourceUrl: String?) {

        MsgSdkLog.d(TAG, "onSetUpChatResponse(), conversationId: "  + conversation.threadId + ", convStateContext:" + convStateContext.mStateContext +
                       ", responseCode:" + responseCode + ", resourceUrl:" + LoggingMaskUtil.maskUrl(resourceUrl?:"", Logger.isDebugBuild()))

        if (responseCode == SUCCESS) {

            convStateContext.setState(Active())
            // The context is reassigned on the conversation so later calls through
            // conversation.convStateContext see the new state.
            conversation.convStateContext = convStateContext

            resourceUrl?.let {
                val sessionId: String? = Utils.getSessionId(it)
                // The conversation id is derived only when a session id can be extracted;
                // resourceUrl is stored either way.
                sessionId?.let {
                    conversation.conversationId = Utils.getConversationId(it)
                    conversation.sessionId = sessionId
                }
                conversation.resourceUrl = it

                // The database write is launched on a new IO scope and not awaited, so the cache
                // update below can finish before it.
                CoroutineScope(Dispatchers.IO).launch {
                    MsgSdkLog.d(TAG, "onSetUpChatResponse(), update conversation: "  + conversation.threadId + " in db with sessionID: " + LoggingMaskUtil.maskText(sessionId?:"", Logger.isDebugBuild()) + " and resourceURL: " + LoggingMaskUtil.maskUrl(it, Logger.isDebugBuild()))
                    MessageManager.getMessagesRepositoryInstance().updateConversation(ConvUtils.fromConversation(conversation))
                }
            }

            // The cache is refreshed on success whether or not resourceUrl was null.
            ConversationCache.update(conversation)

            // The success handler also runs asynchronously, with no ordering against the database
            // write launched above.
            CoroutineScope(Dispatchers.IO).launch {
                convStateContext.handleSetUpChatSuccess(conversation)
            }
        }
        else {
            convStateContext.setState(Idle())
            conversation.convStateContext = convStateContext

            MsgSdkLog.d(TAG, "onSetUpChatResponse(), responseCode: " + responseCode + ", setUpChatFailedTime:" + conversation.setUpChatFailedTime + ", setUpChatRetryCount:" + conversation.setUpChatRetryCount)

            // Example: a timeout on a one-to-one chat retries if shouldRetrySetUpChat allows it,
            // while the same timeout on an open group chat takes the else branch.
            if ((responseCode == ResponseCode.TIMEOUT.code || responseCode >= ResponseCode.ERROR.code) &&
                (conversation.isOneToOne() || conversation.isClosedGC()) &&
                 conversation.shouldRetrySetUpChat()) {

                // Zero means no failure is recorded yet, so the first failure's time is kept
                // across later retries.
                if (conversation.setUpChatFailedTime == 0L) {
                    conversation.setUpChatFailedTime  = System.currentTimeMillis()
                }
                conversation.setUpChatRetryCount++
                ConversationCache.update(conversation)

                // The count is incremented and cached before retrying, so shouldRetrySetUpChat
                // sees this attempt on the next failure.
                conversation.convStateContext.setUpChatSession(conversation)
            }
            else {

                // The counters are reset so a later setup starts with a fresh retry window.
                conversation.setUpChatRetryCount = 0
                conversation.setUpChatFailedTime = 0L

                ConversationCache.update(conversation)

                updateMessageFailureStatus(conversation)

                // The event is raised only for groups with a known line id; this check is what
                // makes the !! below non-null.
                if (conversation.isGroup() && conversation.lineId != null) {
                    MessagingUIEvents.OnGroupChatSetupFailure(conversation.threadId, conversation.lineId!!, conversation.participants)
                }
            }
        }
    }
}
