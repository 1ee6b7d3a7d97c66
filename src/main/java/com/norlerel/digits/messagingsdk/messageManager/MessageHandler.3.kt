package com.norlerel.digits.messagingsdk.messageManager

import android.os.Handler
import android.text.TextUtils
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.Participant
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionInvitationAccept
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

class MessageHandler : Handler() {
    private val TAG: String = MessageHandler::class.java.simpleName
    /**
     * Must be assigned before an invitation with a non-null session id arrives, or the read below
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var uiEventManagerInstance: UiEventManager

    suspend fun groupChatSessionInvitationNotification(
        threadId: Int,
        participantList: java.util.ArrayList<Participant>,
        subject: String?,
        isClosed: String?,
        resourceUrl: String?,
        participantUrl: String?
    ) {
        // Only resourceUrl goes through LoggingMaskUtil.maskUrl, and masking depends on whether
        // this is a debug build.
        MsgSdkLog.d(TAG, "groupChatSessionInvitationNotification(), threadId: $threadId, participantList: $participantList, subject: $subject, isClosed: $isClosed, resourceUrl: ${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild())}, participantUrl:$participantUrl")
        val sessionId: String? = Utils.getSessionId(resourceUrl)

        //remove our number from the participantList
        val localUserNumberAsAddress: String = Utils.getLineId(participantUrl)

        val participantNumberList: java.util.ArrayList<String> =
            ArrayList<String>()
        // Stays empty when no participant is flagged "true". If several are, the last one wins.
        var groupOriginator = ""
        for (deliveredTo in participantList) {
            val participantNumber = Utils.getNumberFromUri(deliveredTo.address)
            // TextUtils.equals tolerates a null isOriginator, which counts as not the originator.
            if (TextUtils.equals(deliveredTo.isOriginator, "true")) {
                groupOriginator = participantNumber
            }
            // Checked after the originator test, so the local user can still be recorded as
            // originator while being left out of this list.
            if (participantNumber != localUserNumberAsAddress) {
                participantNumberList.add(participantNumber)
            }
        }
        val conversationThreadType: ConversationThreadType
        conversationThreadType = if (Utils.isEmailParticipantPresent(participantNumberList)) {
            ConversationThreadType.THREAD_TYPE_CLOSED_GC_WITH_EMAIL
        } else {
            ConversationThreadType.THREAD_TYPE_CLOSED_GC
        }

        val conversation = ConversationHelper.getOrCreateConversation(threadId, participantNumberList, localUserNumberAsAddress, System.currentTimeMillis(), conversationThreadType)

        // Adds the raw Participant objects, local user included. Nothing is added when
        // participantList is null.
        conversation.participantList?.addAll(participantList)

        // An existing conversationId is kept when none can be derived from the session id.
        if (sessionId != null) {
            val conversationId = Utils.getConversationId(sessionId)
            if (conversationId != null) {
                conversation.conversationId = conversationId
            }
        }
        conversation.sessionId = sessionId
        conversation.originatorName = ""
        conversation.resourceUrl = resourceUrl
        // Set before the cache and repository writes so the stored conversation and
        // handleAcceptEvent both see SessionInvitationAccept.
        conversation.convStateContext.mStateContext = SessionInvitationAccept()
        conversation.participantUrl = participantUrl
        conversation.groupOriginator = groupOriginator

        // The same threadId decides between insert and update.
        if(ConversationCache.getConversation(conversation.threadId) == null) {
            ConversationCache.insert(conversation)
            MsgSdkLog.d(TAG, "groupChatSessionInvitationNotification(), insert conversation to ConversationCache")
        } else {
            ConversationCache.update(conversation)
            MsgSdkLog.d(TAG, "groupChatSessionInvitationNotification(), update conversation to ConversationCache")
        }

        val resultUpdateConversation = MessageManager.getMessagesRepositoryInstance().updateConversation(ConvUtils.fromConversation(conversation))
        MsgSdkLog.d(TAG, "groupChatSessionInvitationNotification(), conversation ${conversation.threadId} updated $resultUpdateConversation")

        MsgSdkLog.d(TAG, "groupChatSessionInvitationNotification(), conversation.convStateContext.mStateContext:${conversation.convStateContext.mStateContext}")

        MsgSdkLog.d(TAG, "groupChatSessionInvitationNotification(), invoke SessionInvitationAccept.handleAcceptEvent")
        conversation.convStateContext.mStateContext.handleAcceptEvent(conversation)

        // Tell the UI that OnGroupChatInvitationReceived
        MsgSdkLog.i(TAG, "groupChatSessionInvitationNotification(), Telling UI ==>> OnGroupChatInvitationReceived")

        // The UI is told only when a session id was parsed from resourceUrl.
        if (conversation.sessionId != null) {
            uiEventManagerInstance.postEvent(MessagingUIEvents.OnGroupChatInvitationReceived(conversation.sessionId!!, conversation.threadId, localUserNumberAsAddress, participantNumberList, conversation.originatorName, resourceUrl,
                Utils.getNotificationType(false),
                Utils.getConversationThreadType(conversation.threadType),
                localUserNumberAsAddress
            ))
        }
    }
}
