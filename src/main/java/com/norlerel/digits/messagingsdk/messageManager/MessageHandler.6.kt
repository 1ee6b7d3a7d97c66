package com.norlerel.digits.messagingsdk.messageManager

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionInvitationAccept
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.MessageEvents
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * The no-argument Handler constructor binds to the creating thread's Looper, so this must be
 * constructed on a thread that has one.
 */
@SuppressLint("HandlerLeak")
class MessageHandler: Handler() {
    private val TAG = MessageHandler::class.java.simpleName

    companion object {
        val messageHash = ConcurrentHashMap<Int, Message>()
    }

    /**
     * Returns true only when the message is found and eventType, imdnId and sessionId are all
     * present; otherwise nothing is updated.
     */
    suspend fun fileTransferEventNotification(eventData: Bundle) : Boolean {
        MsgSdkLog.d(TAG, "fileTransferEventNotification :: eventData ==>> $eventData")
        val imdnId = eventData.getString("imdnId")
        var eventType = eventData.getString("eventType")
        val sessionId = eventData.getString(MessageEvents.SESSION_ID)


        val ftObject = MsgUtils.getMsgObjByImdnId(imdnId)

        if( ftObject == null) {
            MsgSdkLog.e(TAG, "fileTransferEventNotification ftObject is null")
            return false
        }

        // A "displayed" report is passed on as "read", in any letter case.
        if (!TextUtils.isEmpty(eventType) && eventType.equals("displayed", ignoreCase = true)) {
            eventType = "read"
        }

        // These checks come after the lookup, so a message found by imdnId can still be dropped
        // here.
        if( eventType == null || imdnId == null || sessionId == null) {
            return false
        }

        updateMessageSentStatus(eventType, imdnId, ftObject.lineId, sessionId)

        return true
    }

    suspend fun fileTransferSessionInvitationNotification(eventData: Bundle) {
        val tParticipantAddress = eventData.getString(MessageEvents.PARTICIPANT)
        val originatorAddress = eventData.getString(MessageEvents.ORIGINATOR)
        val originatorName = eventData.getString(MessageEvents.ORIGINATOR_NAME)
        val resourceUrl = eventData.getString(MessageEvents.RESOURCE_URL)
        val associatedGroupChat = eventData.getString(MessageEvents.ASSOCIATED_GROUP_CHAT)
        var groupChatConversationId = getConversationIdFromAssociatedGroupChat(associatedGroupChat)
        // Nothing happens unless all four fields are present; the associated group chat is
        // optional.
        if(tParticipantAddress != null && originatorAddress != null && originatorName != null && resourceUrl != null) {
            val sessionId = Utils.getSessionId(resourceUrl)
            MsgSdkLog.d(TAG, "fileTransferSessionInvitationNotification() tParticipantAddress: ${LoggingMaskUtil.maskMsisdn(tParticipantAddress, Logger.isDebugBuild())}, originatorAddress: ${LoggingMaskUtil.maskMsisdn(originatorAddress, Logger.isDebugBuild())}, originatorName: ${LoggingMaskUtil.maskMsisdn(originatorName, Logger.isDebugBuild())}, resourceUrl: ${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild())}, sessionId: ${LoggingMaskUtil.maskText(sessionId?:"", Logger.isDebugBuild())}, associatedGroupChat: ${LoggingMaskUtil.maskUrl(associatedGroupChat, Logger.isDebugBuild())}, groupChatConversationId: $groupChatConversationId")
            val groupContacts = ArrayList<String>()
            groupContacts.add(originatorAddress)
            // Only the originator is added, so the thread type follows groupChatConversationId:
            // one-to-one when it is blank, closed group otherwise.
            val conversation: Conversation = ConversationHelper.getOrCreateConversation(
                0, groupContacts, tParticipantAddress,
                System.currentTimeMillis(),
                if (groupContacts.size > 1) ConversationThreadType.THREAD_TYPE_CLOSED_GC
                else if (groupChatConversationId.isNullOrBlank()) ConversationThreadType.THREAD_TYPE_ONE_TO_ONE
                else ConversationThreadType.THREAD_TYPE_CLOSED_GC, groupChatConversationId
            )
            conversation.originatorName = originatorName
            conversation.resourceUrl = resourceUrl
            // Set before the cache write and the repository update below, which both take this
            // conversation.
            conversation.getConvStateContext().mStateContext = SessionInvitationAccept()

            // Inserted when no conversation with this thread id is cached, otherwise updated.
            val oldconversation: Conversation? = ConversationCache.getConversation(conversation.getThreadId())
            if (oldconversation == null) {
                ConversationCache.insert(conversation)
                MsgSdkLog.d(TAG, "fileTransferSessionInvitationNotification(), insert conversation to ConversationCache")
            } else {
                ConversationCache.update(conversation)
                MsgSdkLog.d(TAG, "fileTransferSessionInvitationNotification(), update conversation to ConversationCache")
            }

            val messagesRepository = MessageManager.getMessagesRepositoryInstance()
            val result = messagesRepository.updateConversation(ConvUtils.fromConversation(conversation));

            MsgSdkLog.d(TAG, "fileTransferSessionInvitationNotification(), conversation ${conversation.getThreadId()} updated $result")
            MsgSdkLog.d(TAG, "fileTransferSessionInvitationNotification(), conversation ${conversation.getThreadId()}")
            MsgSdkLog.d(TAG, "fileTransferSessionInvitationNotification(), invoke sendFileInviteAcceptEvent")

            // With no lineId there is no message, so no invite session is recorded and no accept
            // event is sent.
            val msgObj: FTMessage? = conversation.getLineId()?.let {
                FTMessage(
                    "",
                    conversation.getThreadId(), it, tParticipantAddress
                )
            }
            // Utils.getSessionId may return null, which also skips the accept.
            if(msgObj != null && sessionId != null) {
                MessageManager.addFTInviteSession(sessionId, conversation.getThreadId())
                msgObj.msgStateContext.mStateContext.sendFileInviteAcceptEvent(conversation, sessionId)
            }
        }
    }

    // Takes the last "/" segment of a group chat address and returns the text before its first ":"
    fun getConversationIdFromAssociatedGroupChat(associatedGroupChat: String?) :String? {
        // For example "chat/group12:x" gives "group12". It returns null for a null or blank
        // address or one without "group".
        var conversationId : String? = null
        if (!associatedGroupChat.isNullOrBlank() && associatedGroupChat.contains("group")) {
            val conversationIdParts = associatedGroupChat.split("/")
            val finalPart = conversationIdParts[conversationIdParts.size - 1].split(":")
            if (finalPart.isNotEmpty()) {
                conversationId = finalPart[0]
            }
        }
        return conversationId
    }

}
