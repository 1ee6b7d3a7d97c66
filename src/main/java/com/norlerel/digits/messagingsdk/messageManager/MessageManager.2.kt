package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatEventNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatMessageStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferAcceptanceNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferEventNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.GroupChatSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MultimediaChatMessageNotification
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.SocketMessageParser
import com.norlerel.digits.messagingsdk.util.Utils
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Converts incoming messaging notifications into Bundles and queues each one on messageHandler.
 * Processing then happens wherever that handler runs, in the order the calls arrive.
 */
object MessageManager : DaasMessagingResult {

    private val TAG = MessageManager::class.java.simpleName
    /**
     * Must be assigned before resetPendingEmergencyMessagesAndInformApp runs. Reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var uiEventManagerInstance: UiEventManager

    /**
     * Every handle method reads this. Any of them called before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var messageHandler : MessageHandler

    /**
     * Serialises resetPendingEmergencyMessagesAndInformApp so two concurrent runs cannot both pick
     * up and report the same pending messages. Mutex is not reentrant, so calling this method
     * again from inside the lock would suspend forever.
     */
    private val mutex = Mutex()

    // Resets pending emergency messages, adds a bounce-back message to emergency threads
    // and reports each message as unsuccessful to the UI.
    internal suspend fun resetPendingEmergencyMessagesAndInformApp() {
        mutex.withLock {
            // The thread-type ordinal and 19 are passed through unchanged. A null result or an
            // empty list means nothing is updated or reported.
            getMessagesRepositoryInstance().getPendingEmergencyMessages(
                ConversationThreadType.THREAD_TYPE_EMERGENCY.ordinal,
                19
            )?.let {
                for (dbMessagesWithParticipants in it) {
                    val updatedStatus = getMessagesRepositoryInstance().updateMessageStatus(
                        dbMessagesWithParticipants.messagesEntity.id,
                        2
                    )
                    MsgSdkLog.d(
                        TAG,
                        "resetPendingEmergencyMessagesAndInformApp, " + "informing the status to the GUI, messageId:${dbMessagesWithParticipants.messagesEntity.id}, msgImdnId:${dbMessagesWithParticipants.messagesEntity.messageImdn}, conversationThreadId : ${dbMessagesWithParticipants.messagesEntity.conversationThreadId}" + ", isSuccessful:false, updatedStatus:$updatedStatus"
                    )

                    // Bounce-back and UI event happen only when updateMessageStatus returns a
                    // positive value. A message whose status update reports zero is skipped, so it
                    // gets no duplicate bounce-back or status event.
                    if (updatedStatus > 0) {
                        val conversationThreadId =
                            dbMessagesWithParticipants.messagesEntity.conversationThreadId

                        val conversation =
                            ConversationHelper.getConversation(conversationThreadId)

                        // The conversation is looked up from the message's own thread id, so the
                        // bounce-back goes to the thread the pending message belongs to.
                        if (conversation.isEmergencyThread) {
                            // The bounce-back key joins the message id and IMDN with no separator.
                            // For example, id 42 and IMDN "abc" give "42abc".
                            MessageHelper.insertBounceBackMsg(
                                conversation,
                                false,
                                "${dbMessagesWithParticipants.messagesEntity.id}${dbMessagesWithParticipants.messagesEntity.messageImdn}",
                                dbMessagesWithParticipants.messagesEntity.lineId,
                                dbMessagesWithParticipants.messagesEntity.messageType
                            )
                        }

                        // Posted for every message whose status was updated, whether or not the
                        // thread is an emergency thread. It always reports failure. The string
                        // templates turn IMDN and lineId into text, so a null would arrive as
                        // "null".
                        uiEventManagerInstance.postEvent(
                            MessagingUIEvents.OnSendTextMessageStatus(
                                "${dbMessagesWithParticipants.messagesEntity.messageImdn}",
                                dbMessagesWithParticipants.messagesEntity.conversationThreadId,
                                false,
                                "${dbMessagesWithParticipants.messagesEntity.lineId}",
                                Utils.getParticipantStringFromNumbers(conversation.participants),
                                dbMessagesWithParticipants.messagesEntity.id,
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * The Bundle is built on the calling thread. Only the finished Bundle crosses to the handler.
     */
    fun handleChatSessionInvitationNotification(chatSessionInvitationNotification: ChatSessionInvitationNotification) {

        MsgSdkLog.i(TAG, "handleChatSessionInvitationNotification :: chatSessionInvitationNotification : $chatSessionInvitationNotification")
        messageHandler.obtainMessage().also { msg ->
            msg.data =
                SocketMessageParser.getChatSessionInvitationNotificationBundle(chatSessionInvitationNotification)
            messageHandler.sendMessage(msg)
        }
    }

    /**
     * chatMessage takes precedence over isComposing. A notification with both null is dropped
     * without logging.
     */
    fun handleChatMessageNotification(chatMessageNotification: ChatMessageNotification) {

        if (null != chatMessageNotification.chatMessage) {
            handleChatMessageNotificationObj(chatMessageNotification)
        } else if (null != chatMessageNotification.isComposing) {
            handleIsComposingMessageNotificationObj(chatMessageNotification)
        }
    }

    /**
     * Callable directly, bypassing the chatMessage/isComposing dispatch in
     * handleChatMessageNotification. The bundle is built before a message is obtained, so a parser
     * exception leaves nothing queued.
     */
    fun handleChatMessageNotificationObj(chatMessageNotification: ChatMessageNotification) {

        MsgSdkLog.i(TAG, "handleChatMessageNotificationObj :: chatMessageNotification : $chatMessageNotification")
        val bundle = SocketMessageParser.getChatMessageNotificationBundle(chatMessageNotification)
        messageHandler.obtainMessage().also { msg ->
            msg.data = bundle
            messageHandler.sendMessage(msg)
        }
    }

    /**
     * Typing indicators use the same handler queue as chat messages, so they stay ordered relative
     * to them.
     */
    fun handleIsComposingMessageNotificationObj(chatMessageNotification: ChatMessageNotification) {

        MsgSdkLog.i(TAG, "handleIsComposingMessageNotificationObj :: chatMessageNotification : $chatMessageNotification")
        val bundle =
            SocketMessageParser.getIsComposingNotificationBundle(chatMessageNotification)
        messageHandler.obtainMessage().also { msg ->
            msg.data = bundle
            messageHandler.sendMessage(msg)
        }
    }

    fun handleChatEventNotification(chatEventNotification: ChatEventNotification) {
        MsgSdkLog.i(TAG, "handleChatEventNotification :: chatEventNotification : $chatEventNotification")
        val bundle = SocketMessageParser.getChatEvenNotificationBundle(chatEventNotification)
        messageHandler.obtainMessage().also { msg ->
            msg.data = bundle
            messageHandler.sendMessage(msg)
        }
    }

    fun handleChatMessageStatusNotification(chatMessageStatusNotification: ChatMessageStatusNotification) {
        MsgSdkLog.i(TAG, "handleChatMessageStatusNotification :: chatMessageStatusNotification : $chatMessageStatusNotification")
        val bundle =
            SocketMessageParser.getChatMessageStatusNotificationBundle(chatMessageStatusNotification)
        messageHandler.obtainMessage().also { msg ->
            msg.data = bundle
            messageHandler.sendMessage(msg)
        }
    }

    fun handleFileTransferSessionInvitationNotification(fileTransferSessionInvitationNotification: FileTransferSessionInvitationNotification) {
        MsgSdkLog.i(
            TAG,
            "handleFileTransferSessionInvitationNotification :: chatSessionInvitationNotification :" + " $fileTransferSessionInvitationNotification"
        )
        messageHandler.obtainMessage().also { msg ->
            msg.data =
                SocketMessageParser.getFileTransferSessionInvitationNotificationBundle(
                    fileTransferSessionInvitationNotification
                )
            messageHandler.sendMessage(msg)
        }
    }

    fun handleGroupChatSessionInvitationNotification(groupChatSessionInvitationNotification: GroupChatSessionInvitationNotification) {
        MsgSdkLog.i(TAG, "handleGroupChatSessionInvitationNotification :: groupChatSessionInvitationNotification : $groupChatSessionInvitationNotification")
        messageHandler.obtainMessage().also { msg ->
            msg.data =
                SocketMessageParser.getGroupChatSessionInvitationNotificationBundle(
                    groupChatSessionInvitationNotification
                )
            messageHandler.sendMessage(msg)
        }
    }

    fun handleFileTransferAcceptanceNotification(fileTransferAcceptanceNotification: FileTransferAcceptanceNotification) {
        MsgSdkLog.i(TAG, "handleFileTransferAcceptanceNotification :: fileTransferAcceptanceNotification : $fileTransferAcceptanceNotification")
        val bundle =
            SocketMessageParser.getFileTransferAcceptanceNotificationBundle(
                fileTransferAcceptanceNotification
            )
        messageHandler.obtainMessage().also { msg ->
            msg.data = bundle
            messageHandler.sendMessage(msg)
        }
    }

    fun handleFileTransferEventNotification(fileTransferEventNotification: FileTransferEventNotification) {
        MsgSdkLog.i(TAG, "handleFileTransferEventNotification :: fileTransferEventNotification : $fileTransferEventNotification")
        val bundle =
            SocketMessageParser.getFileTransferEventNotificationBundle(fileTransferEventNotification)
        messageHandler.obtainMessage().also { msg ->
            msg.data = bundle
            messageHandler.sendMessage(msg)
        }
    }

    fun handleMultimediaChatMessageNotification(multimediaChatMessageNotification: MultimediaChatMessageNotification) {
        MsgSdkLog.i(TAG, "handleMultimediaChatMessageNotification :: multimediaChatMessageNotification : $multimediaChatMessageNotification")
        val bundle =
            SocketMessageParser.getMultimediaChatMessageNotificationBundle(
                multimediaChatMessageNotification
            )
        messageHandler.obtainMessage().also { msg ->
            msg.data = bundle
            messageHandler.sendMessage(msg)
        }
    }
}
