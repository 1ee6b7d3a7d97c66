package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import apptentive.com.android.feedback.Apptentive
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first

/**
 * Conversation screen state: search filtering, read-out of incoming messages, failed-send
 * notifications and accessibility announcements driven by messaging events.
 */
class ConversationViewModel(application: Application) : AndroidViewModel(application), FlexibleAdapter.EndlessScrollListener {

    private var conversationId: Int? = null
    private var isEmergencyChat: Boolean? = null
    private var messagingEventsDisposable: Disposable? = null
    private val messagesRepository: MessagesRepository = MessagesRepository.getInstance(application)
    private val _filteredItems = MutableLiveData<List<IFlexible<*>>?>() // null = show all
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    private var searchJob: Job? = null
    private val mNotificationManager: DigitsNotificationManager = DigitsNotificationManager(application)
    /**
     * Pair of IMDN id and format arguments; the id lets repeated events for the same message be
     * ignored.
     */
    private val _readOutOnChatMsg = SingleLiveEvent<Pair<String, Array<Any>>>()

    fun onSearchTextChanged(text: String?) {
        // Cancelled before the conversation check so a superseded query can never post results
        // over a newer one.
        searchJob?.cancel() // Cancel any running search
        val threadId = conversationId ?: return

        val cleanQuery = text?.trim()?.toString()
        if (cleanQuery.isNullOrEmpty()) {
            // Only clears and refreshes when a filter is active, so repeated empty input does no
            // extra work.
            if (_filteredItems.value != null) {
                _filteredItems.postValue(null)
                refreshDataset()
            }
        } else {
            searchJob = viewModelScope.launch(ioDispatcher) {
                // first() takes one snapshot; results do not update while the filter stays
                // applied.
                val messages = messagesRepository.searchMessages(threadId, text).first()
                val items = mapItemsAsync(messages)
                _filteredItems.postValue(items)
            }
        }
    }

    private fun subscribeToMessagingEvents() {
        // Events arrive on the main thread. An error ends the Rx subscription, so no further
        // events are handled after it.
        messagingEventsDisposable = UiEventManager.observeEventsOnMainThread()
            .ofType(MessagingUIEvents::class.java)
            .subscribe(
                { event ->
                    AppLog.i(TAG, "UiEventManager.observeEventOnMainThread event = $event")
                    // Events not listed here are ignored.
                    when (event) {
                        is MessagingUIEvents.OnSendTextMessageConfirmed -> handleOnSendTextMessageConfirmed(event)
                        is MessagingUIEvents.OnSendFileConfirmed -> handleOnSendFileConfirmed(event)
                        is MessagingUIEvents.OnChatMessageReceived -> handleReadOutOnChatMsg(event.messageIMDNId, R.string.message, event.originator, event.messageContent)
                        is MessagingUIEvents.OnFileReceivedNotification -> handleReadOutOnChatMsg(event.imdnId, R.string.file, event.originator, "")
                        is MessagingUIEvents.OnLocationReceived -> handleReadOutOnChatMsg(event.messageIMDNId, R.string.geolocation, event.originator, "")
                        is MessagingUIEvents.OnSendTextMessageStatus -> handleOnSendTextMessageStatus(event)
                        is MessagingUIEvents.OnMessageStatusReceived -> handleMessageStatusReceived(event.conversationThreadId, event.messageId)
                        is MessagingUIEvents.OnFileUploadStatus -> handleMessageStatusReceived(event.threadId,event.messageId)
                        is MessagingUIEvents.OnSendFileStatus -> handleOnSendFileStatus(event)
                        else -> Unit
                    }
                },
                { error -> error.printStackTrace() }
            )
    }
    private fun handleReadOutOnChatMsg(imdnId: String, msgTypeId: Int, originator: String, msgContent: String) {
        AppLog.d(TAG, "handleReadOutOnChatMsg() ==  imdnId: $imdnId msgTypeId: $msgTypeId originator: $originator msgContent: $msgContent)")
        var mOriginator = originator

        // Skips a message whose IMDN id matches the last posted read-out, so it is not announced
        // twice.
        if (_readOutOnChatMsg.value?.first != imdnId) {
            if (Utils.isValidPhoneNumber(mOriginator)) {
                // Phone numbers are rewritten to be read digit by digit; the original is kept when
                // the helper returns null.
                mOriginator = Utils.getCharByCharReadability(mOriginator) ?: mOriginator
            }
            // The array holds the template resource, message type resource, originator and
            // content; content is empty for files and locations.
            _readOutOnChatMsg.postValue(imdnId to arrayOf<Any>(R.string.incoming_message_desc, msgTypeId, mOriginator, msgContent))
        }
    }

    private fun handleOnSendTextMessageStatusForEmergencyMessage(event: MessagingUIEvents.OnSendTextMessageStatus) {
        AppLog.d(TAG, "handleOnSendTextMessageStatusForEmergencyMessage():- event=$event)")
    }
    private fun handleOnSendTextMessageStatus(event: MessagingUIEvents.OnSendTextMessageStatus) {
        val conversationVisible = isConversationVisible(event.threadId)
        AppLog.d(TAG, "handleOnSendTextMessageStatus():-  $event, conversationVisible:$conversationVisible")

        // A failed send outside the visible conversation raises a notification instead of an
        // announcement.
        if (!event.isSuccess() && !conversationVisible) {
            if (!event.isSuccess() && !conversationVisible) {
                // The group lookup runs on IO, off the main thread that delivers events.
                CoroutineScope(Dispatchers.IO).launch {
                    val isGroup = isGroupThread(event.threadId)
                    mNotificationManager.notifyFailedMessage(event.participants, event.threadId, isGroup, event.lineInfo)
                }
            }
            return
        }

        AppLog.d(TAG, "handleOnSendTextMessageStatus() Not showing notification. event.isSuccess=" + event.isSuccess() + ", conversationVisible = " + conversationVisible)
        // Announced when the thread is on screen or this is the newest message.
        if (conversationVisible || event.msgId == getLastMessageId()) {
            mNotificationManager.sendAccessibilityEvent(event.msgId, event.threadId)
        }
    }
    private fun handleMessageStatusReceived(threadId: Int, messageId: Int) {
        val conversationVisible = isConversationVisible(threadId)
        if (conversationVisible || messageId == getLastMessageId()) {
            AppLog.d(TAG, "handleMessageStatusReceived() announcing notification" + "conversationVisible = " + conversationVisible +
                            ", messageId:" + messageId + ", LastMessageId:" + getLastMessageId())
            mNotificationManager.sendAccessibilityEvent(messageId)
        }
    }

    private fun handleOnSendFileStatus(event: MessagingUIEvents.OnSendFileStatus) {
        AppLog.d(TAG, "handleOnSendFileStatus() event=$event")
        val conversationVisible = isConversationVisible(event.threadId)

        if (!event.isSuccess() && !conversationVisible) {
            // GlobalScope is not tied to this ViewModel, so the notification is still posted after
            // the ViewModel is cleared.
            GlobalScope.launch {
                val isGroup = isGroupThread(event.threadId)
                mNotificationManager.notifyFailedMessage(event.participants, event.threadId, isGroup, event.lineInfo)
            }
        } else {
            AppLog.d(TAG, "handleOnSendFileStatus() Not showing notification. event.isSuccess=" + event.isSuccess() +
                            ", conversationVisible = " + conversationVisible + ", messageId:" + event.messageId +
                            ", LastMessageId:" + getLastMessageId())
            if (conversationVisible || event.messageId == getLastMessageId()) {
                mNotificationManager.sendAccessibilityEvent(event.messageId)
            }
        }
    }

    private fun handleOnSendTextMessageConfirmed(event: MessagingUIEvents.OnSendTextMessageConfirmed) {
        AppLog.d(TAG, "handleOnSendTextMessageConfirmed():- event=$event)")
        handleSendMsgSuccessfulEvent(event.isSuccess(), event.participants)
    }
    private fun handleOnSendFileConfirmed(event: MessagingUIEvents.OnSendFileConfirmed) {
        AppLog.d(TAG, "handleOnSendFileConfirmed():- event=$event)")
        handleSendMsgSuccessfulEvent(event.isSuccess(), event.participants)
    }

    private fun unsubscribeToMessagingEvents() {
        messagingEventsDisposable?.dispose()
    }

    private fun handleSendMsgSuccessfulEvent(isSuccess: Boolean, remoteUri: String?) {
        AppLog.d(TAG, "handleSendMsgSuccessfulEvent():- " + " isSuccess=" + isSuccess +
                        " remoteUri=" + remoteUri + " isEmergencyChat=" + isEmergencyChat)
        // Engagement fires only for a successful send to a non-blank recipient, in a chat known to
        // be non-emergency, with the app in the foreground and this conversation visible.
        if (!isSuccess) {
            return
        }

        if (remoteUri.isNullOrBlank()) {
            return
        }

        // An unset emergency flag is treated like an emergency chat.
        if (isEmergencyChat == null || isEmergencyChat == true) {
            return
        }

        if ((getApplication<App>() as App).isAppInBackground) {
            return
        }
        // Without a conversation id, thread 0 is checked for visibility.
        val outputOfTheFunction = conversationId ?: 0
        if (!isConversationVisible(outputOfTheFunction)) {
            return
        }

        AppLog.d(TAG, "handleSendMsgSuccessfulEvent():- Trigger message_successful_event")
        Apptentive.engage("message_successful_event")
    }

    companion object {
        private const val TAG = "ConversationViewModel"
    }
}
