package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.Participant
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convStates.Rejoin
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionAvailable
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionInvitationAccept
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionSetUpStarted
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives DaasMessagingResult callbacks and hands each one to the conversation that
 * ConversationCache holds under the threadId carried in matchingRequestId.
 */
class MessageManager : DaasMessagingResult {
    companion object {
        private val TAG = MessageManager::class.java.simpleName
    }

    suspend fun refreshCapabilities(
        contactNumbers: List<String>,
        lineId: String?,
        threadId: Int
    ) {
        MsgSdkLog.i(TAG, StringBuilder().apply {
            append("getCapabilities(), lineId: ")
            // A null lineId is logged as the masked empty string and is still passed on as null
            // below.
            append(
                LoggingMaskUtil.maskMsisdn(
                    lineId ?: "",
                    Logger.isDebugBuild()
                )
            )
            append(", contactNumbers: ")
            append(MsgUtils.getMaskedParticipants(contactNumbers))
            append(", threadId: ")
            append(threadId)
        }.toString())

        MessageHelper.refreshCapabilities(contactNumbers, lineId, threadId)
    }

    suspend fun getSupportedFileTypes(recipient: String): List<String> {
        MsgSdkLog.i(TAG, "getSupportedFileTypes(), recipient: " + LoggingMaskUtil.maskMsisdn(
            recipient, Logger.isDebugBuild()
        ) + " ")

        return Utils.getSupportedFileTypes(recipient)
    }

    suspend fun getFileSizeLimit(recipient: String): Int {
        MsgSdkLog.i(TAG, "getFileSizeLimit(), recipient: " + LoggingMaskUtil.maskMsisdn(
            recipient, Logger.isDebugBuild()
        )
        )
        return Utils.getFileSizeLimit(recipient)
    }

    suspend fun getSupportedTextSize(recipient: String): Int {
        MsgSdkLog.i(TAG, "getSupportedTextSize(), recipient: " + LoggingMaskUtil.maskMsisdn(
            recipient, Logger.isDebugBuild()
        )
        )
        return Utils.getSupportedTextSize(recipient)
    }

    //#region DaasMessagingResult overrides

   override fun onStartOneToOneChatSessionResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasMessagingBody.OneToOneChatSessionInformationResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG, "onStartOneToOneChatSessionResult(), associatedFromLine: " + LoggingMaskUtil.maskMsisdn(
                associatedFromLine, Logger.isDebugBuild()
            ) + ", isSuccessful: " + isSuccessful +
                    ", responseCode: " + responseCode + ", responseBody: " +
                    responseBody?.chatSessionInformation +
                    ", threadId: " + matchingRequestId
        )

        // matchingRequestId must be the decimal threadId; toInt() throws NumberFormatException on
        // any other text, and the callback then does nothing more. A threadId with no cached
        // conversation is silently ignored.
        val conversation =
            ConversationCache.getConversation(matchingRequestId.toInt())
        if (conversation != null) {
            // The state is replaced unconditionally here, so a one-to-one result is always acted
            // on, whatever state the conversation was in before.
            conversation.convStateContext.mStateContext = SessionSetUpStarted()
            (conversation.convStateContext.mStateContext as SessionSetUpStarted).onSetUpChatResponse(
                conversation,
                conversation.convStateContext,
                responseCode,
                responseBody?.chatSessionInformation?.resourceURL
            )
        }
    }

    override fun onStartGroupChatSessionResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasMessagingBody.GroupChatSessionInformationResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG, "onStartGroupChatSessionResult(), associatedFromLine: "
                    + LoggingMaskUtil.maskMsisdn(
                associatedFromLine, Logger.isDebugBuild()
            ) + ", isSuccessful: " + isSuccessful +
                    ", responseCode: " + responseCode + ", responseBody: " +
                    responseBody?.groupChatSessionInformation +
                    ", threadId: " + matchingRequestId
        )

        val conversation =
            ConversationCache.getConversation(matchingRequestId.toInt())

        // Participants are appended before the state check below, so the list grows even when the
        // result is otherwise ignored. add() does not dedupe, so a repeated result adds the same
        // participants again.
        if (responseBody != null) {
            responseBody.groupChatSessionInformation?.participant?.forEach { partcpntRoot ->
                conversation?.participantList?.add(
                    Participant(
                        partcpntRoot.address, partcpntRoot.name,
                        null, partcpntRoot.resourceURL,
                        partcpntRoot.isOriginator,
                        "",
                        partcpntRoot.status
                    )
                )
            }
        }

        // Unlike the one-to-one path, a group result is only acted on if setup was already
        // started.
        if (conversation == null || conversation.convStateContext.mStateContext !is SessionSetUpStarted) {
            return
        }
        (conversation.convStateContext.mStateContext as SessionSetUpStarted).onSetUpChatResponse(
            conversation,
            conversation.convStateContext,
            responseCode,
            responseBody?.groupChatSessionInformation?.resourceURL
        )
    }

    override fun onRejoinGroupChatSessionResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasMessagingBody.GroupChatSessionInformationResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG,"onRejoinGroupChatSessionResult(), associatedFromLine: " + LoggingMaskUtil.maskMsisdn(
                associatedFromLine, Logger.isDebugBuild()
            ) + ", isSuccessful: " + isSuccessful +
                    ", responseCode: " + responseCode + ", responseBody: " +
                    responseBody?.groupChatSessionInformation +
                    ", threadId: " + matchingRequestId
        )

        val conversation =
            ConversationCache.getConversation(matchingRequestId.toInt())

        if (conversation != null) {
            // An existing Rejoin state is reused so it keeps whatever it already tracks; a fresh
            // one is created only when the conversation was in some other state.
            if (conversation.convStateContext.mStateContext !is Rejoin) {
                conversation.convStateContext.mStateContext = Rejoin()
            }
            (conversation.convStateContext.mStateContext as Rejoin).onRejoinGroupChatResponse(
                conversation,
                conversation.convStateContext,
                isSuccessful,
                responseBody?.groupChatSessionInformation?.resourceURL
            )
        }
    }

    /**
     * The conversationSessionId parameter is logged but not used to look up the conversation.
     */
    override fun onIsOneToOneChatSessionAvailableResult(
        conversationSessionId: String,
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasMessagingBody.OneToOneChatSessionInformationResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG,"onIsOneToOneChatSessionAvailableResult(), conversationSessionId: "
                        + conversationSessionId + ", associatedFromLine: "
                        + LoggingMaskUtil.maskMsisdn(
                            associatedFromLine,
                            Logger.isDebugBuild()
                        ) + ", isSuccessful: "
                        + isSuccessful +
                        ", responseCode: " + responseCode + ", responseBody: " +
                        responseBody?.chatSessionInformation +
                        ", threadId: " + matchingRequestId
            )

        val conversation =
            ConversationCache.getConversation(matchingRequestId.toInt())

        // A one-to-one availability result only advances a conversation that is already in
        // SessionAvailable; in any other state it is dropped.
        if (conversation != null && conversation.convStateContext.mStateContext is SessionAvailable) {
            (conversation.convStateContext.mStateContext as SessionAvailable).onChatSessionAvailable(
                conversation,
                conversation.convStateContext,
                isSuccessful
            )
        }
    }

    override fun onIsGroupChatSessionAvailableResult(
        conversationSessionId: String,
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasMessagingBody.GroupChatSessionInformationResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG,"onIsGroupChatSessionAvailableResult(), associatedFromLine: "
                + LoggingMaskUtil.maskMsisdn(
                associatedFromLine, Logger.isDebugBuild()
            ) + ", isSuccessful: "
                + isSuccessful +
                ", responseCode: " + responseCode + ", responseBody: " +
                responseBody?.groupChatSessionInformation +
                ", threadId: " + matchingRequestId
        )

        val conversation =
            ConversationCache.getConversation(matchingRequestId.toInt())

        if (conversation != null) {
            // The group availability result forces the SessionAvailable state first, so it is
            // never dropped for a state mismatch.
            conversation.convStateContext.mStateContext = SessionAvailable()
            (conversation.convStateContext.mStateContext as SessionAvailable).onChatSessionAvailable(
                conversation,
                conversation.convStateContext,
                isSuccessful
            )
        }
    }

    override fun onOneToOneChatSessionAcceptedResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        originator: String,
        participantUrl: String,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG,"onOneToOneChatSessionAcceptedResult(), associatedFromLine: "
                + LoggingMaskUtil.maskMsisdn(
                associatedFromLine, Logger.isDebugBuild()
            ) + ", isSuccessful: " + isSuccessful +
                    ", responseCode: " + responseCode + ", originator: "
                + LoggingMaskUtil.maskMsisdn(
                originator,
                Logger.isDebugBuild()
            ) + ", participantUrl: "
                + LoggingMaskUtil.maskText(
                participantUrl,
                Logger.isDebugBuild()
            ) + ", threadId: " + matchingRequestId
        )

        val conversation =
            ConversationCache.getConversation(matchingRequestId.toInt())
        // An acceptance result for a conversation that has already left SessionInvitationAccept,
        // for example a late or repeated callback, is ignored.
        if (conversation != null && conversation.convStateContext.mStateContext is SessionInvitationAccept) {
            (conversation.convStateContext.mStateContext as SessionInvitationAccept).onSetUpChatAcceptResponse(
                conversation,
                conversation.convStateContext,
                responseCode
            )
        }
    }

    override fun onGroupChatSessionAcceptedResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        originator: String,
        participantUrl: String,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG,"onGroupChatSessionAcceptedResult(), associatedFromLine: "
                + LoggingMaskUtil.maskMsisdn(
                associatedFromLine, Logger.isDebugBuild()
            ) + ", isSuccessful: " + isSuccessful +
                    ", responseCode: " + responseCode + ", originator: "
                + LoggingMaskUtil.maskMsisdn(
                originator,
                Logger.isDebugBuild()
            ) + ", participantUrl: "
                + LoggingMaskUtil.maskText(
                participantUrl,
                Logger.isDebugBuild()
            ) + ", threadId: " + matchingRequestId
        )

        //Call the next state setup Accept Chat Session
        val conversation =
            ConversationCache.getConversation(matchingRequestId.toInt())
        // This applies the same rule as the one-to-one acceptance: only SessionInvitationAccept
        // handles the response code.
        if (conversation != null && conversation.convStateContext.mStateContext is SessionInvitationAccept) {
            (conversation.convStateContext.mStateContext as SessionInvitationAccept).onSetUpChatAcceptResponse(
                conversation,
                conversation.convStateContext,
                responseCode
            )
        }
    }

    override fun onOneToOneSendMessageResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        resourceURL: String?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(TAG,"onOneToOneSendMessageResult(), associatedFromLine: "
                    + LoggingMaskUtil.maskMsisdn(
                associatedFromLine, Logger.isDebugBuild()
            ) + ", isSuccessful: " + isSuccessful +
                    ", responseCode: " + responseCode + ", conversationSessionId: " + conversationSessionId +
                    ", resourceURL: " + LoggingMaskUtil.maskUrl(resourceURL ?: "", Logger.isDebugBuild())
        )

        // With an empty id there is nothing to match the result against, so it is dropped without
        // any further work.
        if (matchingRequestId.isNotEmpty()) {
            // The task runs on a new IO-dispatcher scope, so this callback returns before the
            // result is processed. Results for different requests may finish in any order.
            CoroutineScope(Dispatchers.IO).launch {
                oneToOneSendMessageResultTask(
                    matchingRequestId, isSuccessful, resourceURL, responseCode
                )
            }
        }
    }

}
