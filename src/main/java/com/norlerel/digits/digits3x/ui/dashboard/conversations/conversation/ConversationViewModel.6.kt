package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.BasicUpdateCallback
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import eu.davidea.flexibleadapter.FlexibleAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the state of one open conversation: the conversation itself, its attachments, draft input
 * and whether the recipient is an emergency number.
 */
class ConversationViewModel(
    application: Application,
    private val messagesRepository: MessagesRepository,
    val participants: LiveData<List<ParticipantsEntity>>

) : AndroidViewModel(application), FlexibleAdapter.EndlessScrollListener {

    private var itemsDeleted: Boolean = false
    private val _isEmergencyMessageVisible = MutableLiveData<Boolean>()
    private var isGroup: Boolean = false
    var isSharedIntent: Boolean = false
        private set

    private var isFetchParticipantsDone = false
    private var isEmergencyChat: Boolean? = null

    private var draftMessageJob: Job? = null
    private val _cursorPosition = SingleLiveEvent<Int>()

    private val _attachments = MutableLiveData<List<AttachmentEntity>>()

    private val onScrollChanged: (Boolean) -> Unit = { isLastVisible -> onScrollChanged(isLastVisible) }

    private var forwardedMessages: Array<String>? = null

    private val messagesUpdateCallback = BasicUpdateCallback()

    private val _conversation = MutableLiveData<ConversationEntity>()

    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO


    /**
     * Applies a conversation loaded from the database: updates the current conversation,
     * fetches its participants, sends pending forwarded messages or restores drafts,
     * and checks whether it is an emergency chat.
     */
    private suspend fun onConversationLoaded(result: ConversationWithParticipantList?) {
        AppLog.d(
            TAG,
            "onConversationLoaded() result=$result, itemsDeleted=$itemsDeleted, messagesUpdateCallback.itemsRemoved=${messagesUpdateCallback.itemsRemoved}"
        )
        // A null result or a result without a conversation is logged and leaves all state
        // unchanged.
        if (result?.conversationEntity == null) {
            AppLog.e(TAG, "onConversationLoaded: conversation is null")
            return
        }
        val conversation = result.conversationEntity

        // Any flagged deletion stops the whole load, so the conversation, participants, forwarded
        // messages and drafts all stay as they were.
        if (itemsDeleted || messagesUpdateCallback.itemsRemoved) {
            AppLog.d(
                TAG,
                "onConversationLoaded() itemsDeleted || messagesUpdateCallback.itemsRemoved return"
            )
            return
        }

        // Snapshot taken before the postValue calls below, which do not update the value at once,
        // so this still holds the previous conversation.
        val currentConversation = _conversation.value

        if (_conversation.value != null) {
            _conversation.value?.let {
                if (it != conversation) {
                    _conversation.postValue(conversation)
                    isGroup(conversation)
                }
            }
        } else {
            _conversation.postValue(conversation)
            isGroup(conversation)
        }

        // Only a first load or a different id counts as a change; the same id with changed content
        // is reposted but keeps search, drafts and the emergency flag.
        val conversationChanged =
            currentConversation == null || conversation.id != currentConversation.id
        if (conversationChanged) {
            onScrollChanged(true, conversation)
            if (currentConversation != null) {
                // Search is cleared when switching away from an existing conversation, not on the
                // first load.
                clearSearch(true)
            }
        }

        // Participants are fetched once per conversation, and again on a switch.
        if (conversationChanged || !isFetchParticipantsDone) {
            fetchParticipants(result)
            isFetchParticipantsDone = true
        }

        val participants = result.participantList

        AppLog.d(
            TAG,
            "onConversationLoaded: forwardedMessages:${forwardedMessages?.size}"
        )

        forwardedMessages?.let { messages ->
            forwardedMessages = null
            val job = viewModelScope.launch(ioDispatcher) {
                // Messages are sent one at a time, in array order, on the IO dispatcher.
                for (message in messages) {
                    forwardMessage(message, conversation, participants)
                }
            }

            if (job == null) {
                handleDraftMessages(
                    conversationId = conversation.id,
                    isNewConversation = conversationChanged
                )
            }
        } ?: handleDraftMessages(
            conversationId = conversation.id,
            isNewConversation = conversationChanged
        )

        initIsEmergencyChat(conversationChanged)
    }


    private fun handleDraftMessages(conversationId: Int, isNewConversation: Boolean) {
        AppLog.d(
            TAG,
            "handleDraftMessages: conversationId:${conversationId}, isNewConversation:${isNewConversation}, isSharedIntent:${isSharedIntent}"
        )
        // Only the latest load may post draft text and attachments; an older pending job is
        // cancelled.
        draftMessageJob?.cancel()
        draftMessageJob = viewModelScope.launch(ioDispatcher) {
            val draftMessages = messagesRepository.getDraftMessages(conversationId, 7)
            AppLog.d(
                TAG,
                "handleDraftMessages: draftMessages:${draftMessages.isNullOrEmpty()}, draftMessages.size:${draftMessages?.size}, inputText.value:${inputText.value.isNullOrEmpty()}"
            )
            if (!draftMessages.isNullOrEmpty()) {
                val attachmentList = ArrayList<AttachmentEntity>()

            for (it in draftMessages) {
                AppLog.d(
                    TAG,
                    "text= " + it.messagesEntity.messageText + " msgId= " + it.messagesEntity.messageId
                )
                // Attachment draft rows add only their first attachment; the text draft is the row
                // with the fixed temporary id and places the cursor at the end of its text, or at
                // 0 if the text is null.
                if (it.messagesEntity.messageText.equals("Attachment Message")
                    && it.attachmentEntity.isNotEmpty()
                ) {
                    attachmentList.add(it.attachmentEntity[0])
                } else if (it.messagesEntity.messageId.equals("tempMsgId123")) {
                    inputText.postValue(it.messagesEntity.messageText)
                    _cursorPosition.postValue(it.messagesEntity.messageText?.length ?: 0)

                }
            }
                AppLog.d(
                    TAG,
                    "handleDraftMessages: before update, attachmentList.size:${attachmentList.size}, _attachments.postValue:${attachmentList}, _attachments.value:${_attachments.value}"
                )
                // Merged list puts draft attachments first, then existing ones not already
                // present, e.g. drafts [A, B] and existing [B, C] give [A, B, C].
                if (attachmentList.isNotEmpty()) {
                    _attachments.value?.let { existingList ->
                        _attachments.postValue(arrayListOf<AttachmentEntity>())
                        existingList.forEach {
                            if (!attachmentList.contains(it)) {
                                attachmentList.add(it)
                            }
                        }
                    }

                    _attachments.postValue(attachmentList)
                    AppLog.d(
                        TAG,
                        "handleDraftMessages: after update, attachmentList.size:${attachmentList.size}, _attachments.postValue:${attachmentList}, _attachments.value:${_attachments.value}"
                    )
                } else if (_attachments.value.isNullOrEmpty()) {
                    _attachments.postValue(arrayListOf())
                }
            } else if (isNewConversation && !isSharedIntent) {
                AppLog.d(TAG, "handleDraftMessages: _attachments.postValue : emptyList")
                inputText.postValue(null)
                _attachments.postValue(arrayListOf())
            }
        }
    }

    private suspend fun forwardMessage(
        message: String,
        conversationEntity: ConversationEntity?,
        participants: List<ParticipantsEntity>
    ) {
        AppLog.d(TAG, "forwardMessage, threadId: ${conversationEntity?.id}")
        AppLog.i(TAG, "forwardMessage, threadId")
        val messageUri = Uri.parse(message)
        // The scheme match is a case-insensitive substring test; such URIs are sent as
        // attachments.
        if (messageUri.scheme?.contains("file", true) == true) {
            addAttachmentUri(messageUri, true, conversationEntity, participants)
            return
        }

        if (messageUri.scheme?.contains("geo", true) == true) {
            // For example "geo:37.4,-122.1?q=Cafe" splits into ["37.4", "-122.1", "q=Cafe"],
            // giving latitude "37.4" and longitude "-122.1".
            val coordsAndQuery = message.removePrefix("geo:").split(",", "?")
            if (coordsAndQuery.size >= 2) {
                val query = messageUri.query?.removePrefix("q=").orEmpty()
                sendLocation(query, coordsAndQuery[0], coordsAndQuery[1], conversationEntity)
            } else {
                // The URI goes through LoggingMaskUtil, not into the log as it is.
                AppLog.e(
                    TAG,
                    "forwardMessage() Couldn't extract lat/lon from Uri: ${
                        LoggingMaskUtil.maskUrl(
                            message,
                            Logger.isDebugBuild()
                        )
                    }"
                )
            }
            return
        }

        // Anything that is neither a file nor a geo URI is sent as plain text.
        sendTextMessage(message, conversationEntity, participants)
    }

    private suspend fun initIsEmergencyChat(isNewConversation: Boolean) {
        AppLog.d(
            TAG,
            "initIsEmergencyChat() == isNewConversation=$isNewConversation isEmergencyChat=$isEmergencyChat)"
        )
        // Missing or empty participants leave the flag null, so the next load tries again.
        if (isNewConversation || isEmergencyChat == null) {
            withContext(Dispatchers.Main) {

                val participantList =
                    participants.value ?: return@withContext

                val recipientNumber = participantList.firstOrNull()?.recipientNumber
                    ?: return@withContext
                isEmergencyChat = Utils.isEmergencyMsgNumber(recipientNumber)
                isEmergencyChat?.let {
                    // Only a positive result is posted; nothing here sets visibility to false.
                    if (it) {
                        _isEmergencyMessageVisible.postValue(it)
                    }
                }
            }
        }
    }

    companion object {

        const val TAG = "ConversationViewModel"
    }
}
