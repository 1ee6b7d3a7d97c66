package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.ConversationUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import eu.davidea.flexibleadapter.FlexibleAdapter
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

class ConversationViewModel(application: Application) : AndroidViewModel(application), FlexibleAdapter.EndlessScrollListener {

    companion object {
        private const val TAG = "ConversationViewModel"
    }

    private lateinit var ioDispatcher: CoroutineDispatcher

    private val _otherIsTyping = MutableLiveData<String?>()
    val otherIsTyping: LiveData<String?> get() = _otherIsTyping

    private val _emergencyMessageClick = MutableLiveData<String>()
    val emergencyMessageClick: LiveData<String> get() = _emergencyMessageClick

    // Participants
    private var mParticipants: List<ParticipantsEntity>? = null
    private val _participants = MutableLiveData<List<ParticipantsEntity>?>()
    val participants: LiveData<List<ParticipantsEntity>?> = _participants

    // Conversation data
    private val _conversation = MutableLiveData<ConversationEntity?>()
    val conversation: LiveData<ConversationEntity?> get() = _conversation

    private var isEmergencyChat: Boolean? = null

    private var isTypingSubscription: kotlinx.coroutines.Job? = null
    private var isTypingCancelJob: kotlinx.coroutines.Job? = null

    private var isLastItemVisible: Boolean = false

    private lateinit var messageAgent: MessageAgent

    private fun initIsTyping() {
        _otherIsTyping.postValue(null)
        // Every call clears the indicator, but the event subscription is created only once per
        // view model.
        if (isTypingSubscription != null) return

        isTypingSubscription = viewModelScope.launch(ioDispatcher) {
            UiEventManager.observeEvents()
                .ofType(MessagingUIEvents.OnComposingEventReceived::class.java)
                .asFlow().filter { it.toAddress == "imto:${contact?.callUri}" }
                .catch { error ->
                    AppLog.d(TAG, "initIsTyping() error: $error")
                }
                .flowOn(ioDispatcher)
                .collect {
                    onIsTypingReceived(it)
                }
        }
    }

    private fun onIsTypingReceived(event: MessagingUIEvents.OnComposingEventReceived) {
        AppLog.d(TAG, "onIsTypingReceived() event: $event")
        if (event.state) {
            // Show who is typing, formatted as a number when no name is known
            var name = mParticipants?.find {
                // Falls back to the originator when no participant matches it.
                it.recipientNumber == event.originator
            }?.let(ConversationUtils::getNameOrNumber) ?: event.originator
            // Only phone-number names are reformatted; if formatting yields null the raw value is
            // kept.
            if (Utils.isPhoneNumber(name)) {
                name = ConversationUtils.formatNumber(name) ?: name
            }

            _otherIsTyping.postValue(name)
            // Cancelling the previous timer restarts the five-second window, so the indicator
            // stays up while composing events keep arriving and clears five seconds after the last
            // one.
            isTypingCancelJob?.cancel()
            // start cancel timer
            isTypingCancelJob = viewModelScope.launch(ioDispatcher) {
                cancelIsTyping()
            }
        } else {
            AppLog.d(TAG, "onIsTyping cancel notification immediately")
            isTypingCancelJob?.cancel()
            _otherIsTyping.postValue(null)
        }
    }

    private suspend fun cancelIsTyping() {
        AppLog.d(TAG, "onIsTyping cancel started")
        // 5000 ms with no new composing event hides the indicator even if no stop event arrives.
        delay(5000)
        AppLog.d(TAG, "onIsTyping cancel finished")
        _otherIsTyping.postValue(null)
    }

    private fun onUrlPreviewLoaded() {
        AppLog.d(TAG, "onUrlPreviewLoaded()")
        UiEventManager.observeEvents()
            .ofType(MessagingUIEvents.OnURLPreviewLoaded::class.java)
            .subscribe({
                AppLog.d(TAG, "url : ${it.previewData} msgId : ${it.messageId}")
                viewModelScope.launch(ioDispatcher) {
                    loadUrlPreviewInfo(this@ConversationViewModel, it)
                }
            }, { error ->
                AppLog.d(TAG, "onUrlPreviewLoaded() error: $error")
            })
    }

    fun onSendClick() {
        AppLog.d(TAG, "onSendClick()")
        viewModelScope.launch(ioDispatcher) {
            AppLog.d(TAG, "onSendClick() launch")
            // The text is read before the input is cleared, so the posted null does not affect
            // this send.
            val text = inputText.value
            isSharedIntent = false
            inputText.postValue(null)
            // First send the input text and then send the attachment files
            if (!text.isNullOrEmpty() && text.trim().isNotEmpty()) {
                // Attachments are sent and drafts deleted only when the text send returns true;
                // with no usable text they are sent directly.
                if (sendTextMessage(text.trim())) {
                    sendFiles()
                    deleteDraftMessages()
                }
            } else {
                sendFiles()
                deleteDraftMessages()
            }
        }
    }

    /**
     * Sends text message to a given participants.
     */
    private fun sendTextMessage(
        textMsg: String,
        conversation: ConversationEntity? = _conversation.value,
        participants: List<ParticipantsEntity>? = _participants.value
    ): Boolean {
        AppLog.d(TAG, "sendTextMessage() textMsg=$textMsg, entity=$conversation, participants=$participants")
        // Without a line id or participants nothing is sent and false is returned, so attachments
        // and drafts stay.
        if (conversation?.lineId == null) return false
        if (participants == null) return false
        // Participants without a recipient number are left out of the recipient list.
        val numbers = ArrayList(participants.mapNotNull {
            it.recipientNumber
        })

        // Emergency chats bypass the message agent but still return true, so attachments follow.
        if (isEmergencyChat == true) {
            _emergencyMessageClick.postValue(textMsg)
            handleEmergencyMessageOTT(textMsg)
            if (!isLastItemVisible) {
                onScrollDown(true, false)
            }
            return true
        }
        // Line ids containing "tel:+" are reformatted by Utils.formatReturnNumber; any other value
        // is passed unchanged.
        val lineId = if (conversation.lineId!!.contains("tel:+")) {
            Utils.formatReturnNumber(conversation.lineId!!)
        } else conversation.lineId
        // A fresh random client id is generated for every send.
        val clientId = UUID.randomUUID().toString()
        messageAgent.sendTextMessage(
            clientId,
            conversation.id,
            lineId,
            numbers,
            textMsg,
            false
        )

        // Scrolls to the bottom only when the last item is not already visible.
        if (!isLastItemVisible) {
            onScrollDown(true, false)
        }

        return true
    }
}
