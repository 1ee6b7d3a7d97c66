package com.norlerel.digits.messagingsdk.messageManager

import android.os.Bundle
import android.os.Handler
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.Idle
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.util.MessageEvents
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.concurrent.ConcurrentHashMap

class MessageHandler : Handler() {

    private val TAG = javaClass.simpleName
    private lateinit var uiEventManagerInstance: UiEventManager

    companion object {
        /**
         * Shared by every MessageHandler instance and keyed by Int. A ConcurrentHashMap allows
         * access from several threads.
         */
        val messageHash = ConcurrentHashMap<Int, Message>()
    }

    private fun sendIsComposingEventToApp(sessionId: String, threadID: Int, originator: String, state: Boolean, refresh: Int) {
        MsgSdkLog.d(
            TAG,
            "sendIsComposingEventToApp(), Telling UI ==>> OnComposingEventReceived sessionId: "
                    + LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild)
                    + ", threadID: " + threadID + ", originator: " + LoggingMaskUtil.maskMsisdn(originator, Logger.isDebugBuild) + ", state: " + state
                    + ", refresh: " + refresh
        )
        uiEventManagerInstance.postEvent(
            MessagingUIEvents.OnComposingEventReceived(
                sessionId,
                threadID,
                originator,
                state,
                refresh
            )
        )
    }

    /**
     * Bundle MessageEvents.SESSION_ID -> SessionID
     * Bundle MessageEvents.STATE -> composing state, "active" while the originator is composing
     * Bundle MessageEvents.REFRESH -> refresh time
     * Bundle MessageEvents.ORIGINATOR -> Request URI of originator. (String)
     * Bundle MessageEvents.LINE_ID -> line id used to find the conversation. (String)
     *
     * Finds the conversation by session id and tells the UI whether the originator is composing.
     *
     */
    suspend fun chatMessageIsComposingNotification(eventData: Bundle): Boolean {
        MsgSdkLog.d(TAG, "chatMessageIsComposingNotification()")

        val sessionId = eventData.getString(MessageEvents.SESSION_ID)
        var originator = eventData.getString(MessageEvents.ORIGINATOR)
        val state = eventData.getString(MessageEvents.STATE)
        // getInt gives 0 when REFRESH is absent, so the UI then receives a refresh of 0.
        val refresh = eventData.getInt(MessageEvents.REFRESH)
        val lineId = eventData.getString(MessageEvents.LINE_ID)

        MsgSdkLog.d(TAG, "chatMessageIsComposingNotification(), sessionId:" + LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild) + ", originator:" + LoggingMaskUtil.maskMsisdn(originator ?: "", Logger.isDebugBuild) + ", state:" + state + ", refresh:" + refresh)

        if (originator != null) {
            // The UI gets the value extracted from the URI, not the raw request URI.
            originator = Utils.extractEmailFromUri(originator)
        }

        // A missing session id is checked only after the originator is converted. The early return
        // skips the lookup and the UI event.
        if (sessionId == null) {
            MsgSdkLog.d(TAG, "chatMessageIsComposingNotification(), sessionId is null")
            return false
        }

        val conv = ConversationHelper.getConversationBySessionId(sessionId, lineId)

        // Returns false, with the same log, whether the conversation, originator or state is
        // missing.
        if (conv != null && originator != null && state != null) {
            // Only "active", in any case, counts as composing. Any other non-null state, such as
            // "idle", is sent to the UI as false.
            val isComposing = state.equals("active", ignoreCase = true)
            sendIsComposingEventToApp(sessionId, conv.threadId, originator, isComposing, refresh)

            return true
        }

        MsgSdkLog.e(TAG, "chatMessageIsComposingNotification(), could not find the conversation with sessionID " + LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild) + ", originator : " + LoggingMaskUtil.maskMsisdn(originator ?: "", Logger.isDebugBuild) + ", state : " + state + ", refresh: " + refresh)
        return false
    }


    /**
     * Bundle MessageEvents.SESSION_ID -> SessionID
     * Bundle MessageEvents.EVENT_TYPE -> MessageEvents.EventType constants
     * Bundle MessageEvents.IS_GROUP -> whether the conversation is a group
     *
     */
    suspend fun chatEventNotification(eventData: Bundle): Boolean {
        val sessionId = eventData.getString(MessageEvents.SESSION_ID)
        val event = eventData.getString(MessageEvents.EVENT_TYPE)
        // Read from IS_GROUP. Here the flag is only logged. Ended and cancelled events set Idle
        // whatever its value.
        val isCreator = eventData.getBoolean(MessageEvents.IS_GROUP)

        MsgSdkLog.d(TAG, "chatEventNotification(), sessionID:" + LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild) + ", eventType:" + event + ", isGroup:" + isCreator)

        val conv = ConversationCache.getBySessionId(sessionId)

        if (conv != null) {
            // A null or unknown event changes no state, but the conversation is still updated and
            // true is returned.
            if (event.equals(MessageEvents.EventType.EVENT_ACCEPTED, ignoreCase = true)) {
                // An accepted session moves only emergency threads to Active. Other conversations
                // keep their current state.
                if (conv.isEmergencyThread) {
                    conv.convStateContext.mStateContext = Active()
                }
            } else if (event.equals(MessageEvents.EventType.EVENT_SESSION_ENEDED, ignoreCase = true) || event.equals(MessageEvents.EventType.EVENT_SESSION_CANCELLED, ignoreCase = true)) {
                conv.convStateContext.mStateContext = Idle()
            }

            MsgSdkLog.d(TAG, "chatEventNotification(), updated convStateContext.mStateContext : " + conv.convStateContext.mStateContext)

            // Called even when no state changed.
            ConversationCache.update(conv)
            return true
        }

        MsgSdkLog.e(TAG, "chatEventNotification(), could not find the conversation with sessionID " + LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild))
        return false
    }

    /**
     * Bundle MessageEvents.SESSION_ID -> SessionID
     * Bundle MessageEvents.IMDN_ID -> IMDN ID
     * Bundle MessageEvents.PARTICIPANT -> Participant URI (String)
     * Bundle MessageEvents.STATUS -> Status of Message
     *
     * Handles the status notification of a message sent in a particular thread
     *
     */
    suspend fun chatMessageStatusNotification(eventData: Bundle) {
        MsgSdkLog.d(TAG, "chatMessageStatusNotification()")

        var status = eventData.getString(MessageEvents.STATUS)
        val sessionId = eventData.getString(MessageEvents.SESSION_ID)
        val imdnId = eventData.getString(MessageEvents.IMDN_ID)
        var participant: String? = eventData.getString(MessageEvents.PARTICIPANT)

        if (participant != null) {
            // The participant URI is reduced to a number and formatted with a country code before
            // it is passed on.
            val number = Utils.getNumberFromUri(participant)
            val formattedLineInfo = Utils.formatNumberWithCountryCode(number)
            participant = formattedLineInfo
        }

        MsgSdkLog.d(TAG, "chatMessageStatusNotification(), status:" + status + ", sessionId:" + LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild) + ", imdnId:" + imdnId + ", participant:" + LoggingMaskUtil.maskMsisdn(participant ?: "", Logger.isDebugBuild))
        // Any other status, including null, is dropped without a log. Kotlin's nullable equals
        // returns false for null rather than throwing.
        if (status.equals(MessageSendNotificationStatus.DELIVERED, ignoreCase = true) || status.equals(MessageSendNotificationStatus.DISPLAYED, ignoreCase = true) || status.equals(MessageSendNotificationStatus.READ, ignoreCase = true) || status.equals(MessageSendNotificationStatus.SENT, ignoreCase = true) || status.equals(MessageSendNotificationStatus.FAILED, ignoreCase = true)) {
            if (status.equals(MessageSendNotificationStatus.FAILED, ignoreCase = true)) {
                // FAILED is rewritten to FAIL and DISPLAYED to READ. So updateMessageSentStatus
                // only ever sees DELIVERED, READ, SENT or FAIL.
                status = MessageSendNotificationStatus.FAIL
            }

            if (status.equals(MessageSendNotificationStatus.DISPLAYED, ignoreCase = true)) {
                status = MessageSendNotificationStatus.READ
            }
            // The update runs only when all four values are present. Otherwise the notification is
            // dropped silently.
            if (imdnId != null && status != null && participant != null && sessionId != null) {
                updateMessageSentStatus(status, imdnId, participant, sessionId)
            }
        }
    }


    /**
     * Bundle MessageEvents.SESSION_ID -> SessionID
     * Bundle MessageEvents.STATUS -> MessageEvents.EventType constants
     * Bundle MessageEvents.IS_GROUP -> whether the conversation is a group
     * Bundle MessageEvents.RECEIVER_ADDRESS -> address used to find the conversation when it is not cached
     *
     */
    suspend fun fileTransferAcceptanceNotification(eventData: Bundle): Boolean {
        val sessionId = eventData.getString(MessageEvents.SESSION_ID)
        val status = eventData.getString(MessageEvents.STATUS)
        // The IS_GROUP flag is the only thing that lets a session-ended or cancelled status set
        // Idle below. When the key is absent, getBoolean gives false and the state is left alone.
        val isCreator = eventData.getBoolean(MessageEvents.IS_GROUP)
        val receiverAddress = eventData.getString(MessageEvents.RECEIVER_ADDRESS)

        MsgSdkLog.d(TAG, "fileTransferAcceptanceNotification(), sessionID:" + LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild) + ", status:" + status + ", isGroup:" + isCreator)

        // Not cached: look the conversation up in the repository by session id and receiver address
        var conv = ConversationCache.getBySessionId(sessionId)
        // Falls back to the repository only for a non-empty session id with a receiver address.
        // The receiver address is used as the line id.
        if (conv == null && !sessionId.isNullOrEmpty()) {
            val lineIdentifier = receiverAddress
            if (null != lineIdentifier) {

                val convEntity = MessageManager.messagesRepositoryInstance.getConversationBySessionIdAndLineId(sessionId, lineIdentifier)
                if (null != convEntity) {
                    conv = ConvUtils.toConversation(convEntity)
                }
            }
        }
        if (conv == null) {
            MsgSdkLog.e(TAG, "fileTransferAcceptanceNotification(), could not find the conversation with sessionID " + LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild))
            return false
        }

        if (status.equals(MessageEvents.EventType.EVENT_CONNECTED, true)) {
            // A connected status moves only emergency threads to Active. Other conversations keep
            // their current state.
            if (conv.isEmergencyThread) {
                conv.convStateContext.mStateContext = Active()
            }
        } else if (isCreator && (status.equals(MessageEvents.EventType.EVENT_SESSION_ENEDED, ignoreCase = true) || status.equals(MessageEvents.EventType.EVENT_SESSION_CANCELLED, ignoreCase = true))) {
            conv.convStateContext.mStateContext = Idle()
        }

        MsgSdkLog.d(TAG, "fileTransferAcceptanceNotification(), updated convStateContext.mStateContext : " + conv.convStateContext.mStateContext)

        // Called even when no state changed, including for a conversation just loaded from the
        // repository.
        ConversationCache.update(conv)
        return true
    }
}
