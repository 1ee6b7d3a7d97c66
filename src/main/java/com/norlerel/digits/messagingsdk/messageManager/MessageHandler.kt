package com.norlerel.digits.messagingsdk.messageManager

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.util.MessageEvents
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

// Routes each incoming event name to the matching notification method,
// running it on a background coroutine.
class MessageHandler : Handler(Looper.getMainLooper()) {

    private val TAG = MessageHandler::class.java.simpleName

    private var uiEventManagerInstance : UiEventManager = UiEventManager
    private var mutex = Mutex()
    companion object {
        // One map for every MessageHandler instance. ConcurrentHashMap allows access from several
        // threads at once.
        val messageHash = ConcurrentHashMap<Int, Message>()

    }

    /**
     * Runs on the main thread because the Handler is bound to the main Looper. Each branch moves
     * its work to Dispatchers.Default so the main thread is not blocked. Each event gets its own
     * coroutine, so two events can run at the same time and may finish in a different order than
     * they arrived.
     */
    override fun handleMessage(msg: android.os.Message) {
        super.handleMessage(msg)
        // Only the Bundle is handed to the coroutines, because the Looper recycles msg once this
        // method returns.
        val eventData = msg.data
        val eventName = eventData.getString(MessageEvents.EVENT_NAME)
        // Logged before dispatch, so events with a null or unknown name still show up in the log.
        // The when has no else branch and drops them silently.
        MsgSdkLog.d(TAG, "handleMessage(), event: $eventName")

        when (eventName) {
            MessageEvents.Events.CHAT_SESSION_INVITATION_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    handleChatSessionInvitation(eventData)
                }
            }
            MessageEvents.Events.GROUP_CHAT_SESSION_INVITATION_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    handleGroupChatSessionInvitation(eventData)
                }
            }
            MessageEvents.Events.CHAT_MESSAGE_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    chatMessageNotification(eventData)
                }
            }
            MessageEvents.Events.CHAT_MESSAGE_ISCOMPOSING_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    chatMessageIsComposingNotification(eventData)
                }
            }
            MessageEvents.Events.CHAT_EVENT_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    chatEventNotification(eventData)
                }
            }
            MessageEvents.Events.CHAT_MESSAGE_STATUS_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    chatMessageStatusNotification(eventData)
                }
            }
            MessageEvents.Events.FILE_TRANSFER_SESSION_INVITATION_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    fileTransferSessionInvitationNotification(eventData)
                }
            }
            MessageEvents.Events.FILE_TRANSFER_ACCEPTANCE_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    fileTransferAcceptanceNotification(eventData)
                }
            }
            MessageEvents.Events.FILE_TRANSFER_EVENT_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    fileTransferEventNotification(eventData)
                }
            }
            MessageEvents.Events.MULTIMEDIA_CHAT_MESSAGE_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    multimediaChatMessageNotification(eventData)
                }
            }
            MessageEvents.Events.MULTIPART_FILE_TRANSFER_FILE_NOTIFICATION -> {
                CoroutineScope(Dispatchers.Default).launch {
                    multimediaFileTransferFileNotification(eventData)
                }
            }
        }
    }

}
