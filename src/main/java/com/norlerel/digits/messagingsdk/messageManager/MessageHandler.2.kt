package com.norlerel.digits.messagingsdk.messageManager

import android.os.Handler
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionInvitationAccept
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MessageHandler : Handler {
    private val TAG = MessageHandler::class.java.simpleName

    private var mutex = Mutex()


    /**
     * Handles an incoming chat session invitation: resolves the conversation, updates the
     * cache and the repository, then triggers the accept event.
     *
     * @param threadId             The thread id
     * @param tParticipantAddress  The tParticipant Address
     * @param originatorAddress    The originator Address
     * @param originatorName       The originator Name
     * @param resourceUrl          The resource Url
     */
    suspend fun chatSessionInvitationNotification(
        threadId: Int, tParticipantAddress: String?,
        originatorAddress: String?, originatorName: String?, resourceUrl: String?
    ) {
        val sessionId = Utils.getSessionId(resourceUrl)

        MsgSdkLog.d(
            TAG,
            "chatSessionInvitationNotification(), threadId: " + threadId +
                    ", tParticipantAddress: " + LoggingMaskUtil.maskMsisdn(tParticipantAddress, Logger.isDebugBuild()) +
                    ", originatorAddress: " + LoggingMaskUtil.maskMsisdn(originatorAddress, Logger.isDebugBuild()) +
                    ", originatorName: " + LoggingMaskUtil.maskText(originatorName, Logger.isDebugBuild()) +
                    ", resourceUrl: " + LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild()) +
                    ", sessionId:" + LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild())
        )

        // The participant list holds only the originator, so the conversation type comes from that
        // single address.
        val listParticipants: MutableList<String?> = ArrayList()
        listParticipants.add(originatorAddress)

        val lineId = tParticipantAddress
        // This var is assigned inside the lambda, so the compiler cannot smart-cast it after the
        // null check; the later !! calls rely on that check.
        var conversation: Conversation? = null
        // The lock makes concurrent invitations on this handler run getOrCreateConversation one at
        // a time, so they cannot both create a conversation for the same thread. withLock suspends
        // rather than blocks. The lock belongs to this instance, so other MessageHandler objects
        // are not serialized against it.
        mutex.withLock {
            val timestamp = System.currentTimeMillis()
            conversation = ConversationHelper.getOrCreateConversation(
                threadId,
                listParticipants,
                lineId,
                timestamp,
                MsgUtils.getConversationType(ArrayList(listParticipants))
            )
        }
        // If no conversation is found or created, nothing is cached, persisted or accepted.
        if (conversation == null) {
            MsgSdkLog.e(
                TAG, "chatSessionInvitationNotification(), conversation with lineId:"
                        + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())
                        + ", recipients:" + MsgUtils.getMaskedParticipants(listParticipants)
                        + " is null"
            )
            return
        }

        if (sessionId != null) {
            val conversationId = Utils.getConversationId(sessionId)
            // The conversation id is replaced only when one can be derived; otherwise the existing
            // id is kept.
            if (conversationId != null) {
                conversation!!.conversationId = conversationId
            }
        }

        // The session id is always overwritten, even with null.
        conversation!!.sessionId = sessionId
        conversation!!.originatorName = originatorName
        conversation!!.resourceUrl = resourceUrl
        // This state must be set before handleAcceptEvent below, because that call is made through
        // mStateContext.
        conversation!!.convStateContext.mStateContext = SessionInvitationAccept()
        MsgSdkLog.d(TAG, "chatSessionInvitationNotification(), conversation: $conversation ")

        // Looked up by threadId, so a cached conversation is updated rather than inserted twice.
        if (ConversationCache.getConversation(conversation!!.threadId) == null) {
            ConversationCache.insert(conversation!!)
            MsgSdkLog.d(
                TAG,
                "chatSessionInvitationNotification(), insert conversation to ConversationCache"
            )
        } else {
            ConversationCache.update(conversation!!)
            MsgSdkLog.d(
                TAG,
                "chatSessionInvitationNotification(), update conversation to ConversationCache"
            )
        }

        // Cache and repository are both written before the accept event fires.
        val countConversation = MessageManager.messagesRepositoryInstance
            .updateConversation(ConvUtils.fromConversation(conversation!!))

        MsgSdkLog.d(
            TAG,
            "chatSessionInvitationNotification(), conversation " + conversation!!.threadId + " updated " + countConversation
        )
        MsgSdkLog.d(
            TAG,
            "chatSessionInvitationNotification(), conversation.convStateContext.mStateContext:" + conversation!!.convStateContext
                .mStateContext
        )
        MsgSdkLog.d(
            TAG,
            "chatSessionInvitationNotification(), invoke SessionInvitationAccept.handleAcceptEvent"
        )
        conversation!!.convStateContext.mStateContext.handleAcceptEvent(conversation!!)
    }
}
