package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.recyclerview.widget.DiffUtil
import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.data.MessagesPagingSource
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.BasicUpdateCallback
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.MessagesDiffCallback
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ConversationViewModel(application: Application) : AndroidViewModel(application),
    FlexibleAdapter.EndlessScrollListener {

    private lateinit var messagesRepository: MessagesRepository
    private lateinit var messageAgent: MessageAgent
    private lateinit var deviceConfigRepository: DeviceConfigRepository

    private lateinit var ioDispatcher: CoroutineDispatcher

    private var lastMessageJob: Job? = null
    private var pagerJob: Job? = null
    private var firstPageSource: Flow<List<Messages>>? = null
    private var firstPageItems: List<Messages>? = null

    private var isEmergencyChat: Boolean? = null

    private lateinit var _participants: MutableLiveData<MutableList<ParticipantsEntity>>
    private lateinit var _participantsUpdated: SingleLiveEvent<Boolean>
    private lateinit var _isEmergencyMessageVisible: MutableLiveData<Boolean>
    private lateinit var _isNewMessageIndicator: MutableLiveData<Boolean>

    private var isCapabilityTriggered: Boolean = false
    var maxTextSize: Int = 0
        private set

    private lateinit var messagesUpdateCallback: BasicUpdateCallback
    private lateinit var messagesDiffDiffCallback: MessagesDiffCallback
    private lateinit var _loadMore: SingleLiveEvent<MutableList<IFlexible<*>>>
    private var isLastItemVisible: Boolean = false

    private var lastMessageId: String? = null
    private var forwardedMessages: Array<String>? = null
    private var mParticipants: MutableList<ParticipantsEntity>? = null

    private var itemsDeleted: Boolean = false

    lateinit var isTyping: (Boolean) -> Unit
        private set

    private suspend fun fetchParticipants(conversationWithParticipants: ConversationWithParticipantList) {
        val conversation = conversationWithParticipants.conversationEntity
        val participants = conversationWithParticipants.participantList

        val participant = participants.firstOrNull()
        AppLog.d(TAG, "fetchParticipants: _participants.value: ${_participants.value}, participants:${participants}")
        mParticipants = participants
        val oldParticipants: MutableList<ParticipantsEntity>? = _participants.value
        // Posting only on a real change avoids re-notifying observers when the same participants
        // are emitted again.
        if (oldParticipants == null || oldParticipants != participants) {
            participant?.recipientNumber?.let {
                isEmergencyChat = Utils.isEmergencyMsgNumber(it)
            }

            // False on the first load, so observers can tell the initial participant list from a
            // later change.
            val changed = _participants.value != null
            _participants.postValue(participants)
            _participantsUpdated.postValue(changed)
        }
        if (
            conversation.threadType == ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal &&
            participant != null) {
            // Capabilities are refreshed at most once per ViewModel, although maxTextSize is
            // recomputed on every call.
            if (!isCapabilityTriggered) {
                isCapabilityTriggered = true
                participant.recipientNumber?.let {
                    messageAgent.refreshCapabilities(mutableListOf(it), conversation.lineId, conversation.id)
                }
            }
            // With no recipient number, fall back to the device-wide limit.
            maxTextSize = when (val contact = participant.recipientNumber) {
                null -> deviceConfigRepository.getMaxTextSize()
                else -> messageAgent.getSupportedTextSize(contact)
            }
        } else if (conversation.threadType == ConversationThreadType.THREAD_TYPE_EMERGENCY.ordinal) {
            // Emergency threads use a fixed limit of 2048 instead of the device or contact limit.
            maxTextSize = 2048
        } else {
            maxTextSize = deviceConfigRepository.getMaxTextSize()
        }

    }
    /**
     * Loads a new source from database.
     * @param id the pager conversation id to create source from
     */
    private suspend fun loadSource(id: Int) {
        AppLog.d(TAG, "loadSource() identifier=$id")
        _isEmergencyMessageVisible.postValue(false)

        // Passing the caller's coroutineContext puts the caller's Job in place of
        // viewModelScope's, so loadConversation runs as a child of the caller and is cancelled
        // with it, not only when the ViewModel is cleared.
        viewModelScope.launch(coroutineContext) {
            loadConversation(id)
        }

        // Stop the previous conversation's collectors first, so a late emission from the old
        // source cannot overwrite firstPageItems for the new conversation.
        pagerJob?.cancel()
        lastMessageJob?.cancel()

        // Posting null clears any pending load-more items.
        _loadMore.postValue(null) // Clear the pending load-more items.
        val newItems = messagesRepository.getMessages(id, Long.MAX_VALUE, 20)
        firstPageSource = newItems
        // Reset to null so the first emission of the new source takes the no-diff path in
        // onLastMessagesUpdated.
        firstPageItems = null

        // With no source, both old jobs stay cancelled and nothing is collected.
        newItems ?: return

        lastMessageJob = newItems.flowOn(ioDispatcher)
            .onEach { onLastMessagesUpdated(it) }
            .launchIn(viewModelScope + ioDispatcher)


        // The page size of 20 matches the 20 items requested for the first page above.
        pagerJob = Pager(
            config = PagingConfig(
                pageSize = 20,
                prefetchDistance = 1,
                enablePlaceholders = false,
                initialLoadSize = 20
            ),
            pagingSourceFactory = { MessagesPagingSource(messagesRepository, id, newItems) }
        )
            .flow
            .cachedIn(viewModelScope + ioDispatcher)
            .flowOn(ioDispatcher)
            .onEach { onPagedMessagesUpdated(it) }
            .launchIn(viewModelScope + ioDispatcher)
    }

    suspend fun onLastMessagesUpdated(lastItems: List<Messages>) {
        AppLog.d(TAG, "onLastMessagesUpdated()")
        if (firstPageItems.isNullOrEmpty()) {
            itemsDeleted = false
            //no need to calculate the diff in this case, simply take the new items.
            AppLog.d(TAG, "onLastMessagesUpdated firstPageItems is empty, new data: ${lastItems.size}")
            updateDataset(lastItems, hasNewIncomingItems = false, hasNewOutMessages = false)
            return
        }

        messagesDiffDiffCallback.setOldItems(firstPageItems)
        messagesDiffDiffCallback.setNewItems(lastItems)


        // The diff is dispatched into messagesUpdateCallback, whose itemsAdded, itemsRemoved and
        // hasChanges flags decide every branch below.
        DiffUtil.calculateDiff(messagesDiffDiffCallback, true)
            .dispatchUpdatesTo(messagesUpdateCallback)
        AppLog.d(TAG, "onLastMessagesUpdated() messagesUpdateCallback.itemsAdded=${messagesUpdateCallback.itemsAdded} messagesUpdateCallback.itemsRemoved=${messagesUpdateCallback.itemsRemoved} messagesUpdateCallback.hasChanges=${messagesUpdateCallback.hasChanges}")

        if (!messagesUpdateCallback.hasChanges) {
            AppLog.d(TAG, "onLastMessagesUpdated doesn't have changes")
            itemsDeleted = false
            return
        }

        if (messagesUpdateCallback.itemsAdded) {
            AppLog.d(TAG, "onLastMessagesUpdated() itemsAdded")
            itemsDeleted = false
            // Returning here leaves firstPageItems unchanged, so the next diff still compares
            // against the old list.
            if(isSameIncomingMessageUpdated(firstPageItems, lastItems)){
                return
            }
        } else if (itemsDeleted && messagesUpdateCallback.itemsRemoved) {
            AppLog.d(TAG, "onLastMessagesUpdated() itemsDeleted=${itemsDeleted} messagesUpdateCallback.itemsRemoved=${messagesUpdateCallback.itemsRemoved} return")
            return
        }

        // Message type 2 is incoming, 1 is outgoing.
        val hasNewIncomingItems = hasNewItems(messagesUpdateCallback, lastItems, 2)
        val hasNewOutMessages = hasNewItems(messagesUpdateCallback, lastItems, 1)
        updateDataset(lastItems, messagesUpdateCallback.itemsRemoved,
            hasNewIncomingItems, hasNewOutMessages)
    }

    private fun isSameIncomingMessageUpdated(
        firstItems: List<Messages>?,
        lastItems: List<Messages>
    ): Boolean {
        // first() throws on an empty list, so lastItems must hold at least one message.
        val lastMessage = lastItems.first()
        val firstMessage = firstItems?.first()

        if (lastMessage.messagesEntity.messageType == 2
            && lastMessage.attachmentEntity.isNullOrEmpty()
            && firstMessage?.attachmentEntity.isNullOrEmpty()
        ) {
            // lastMessageId holds the newest text-only incoming message; the same id arriving
            // again counts as an update of that message, not a new one.
            if (lastMessageId == lastMessage.messagesEntity.messageId) {
                AppLog.i(TAG, "onLastMessagesUpdated() same incoming message updated return true")
                //same incoming message that is updated
                return true
            } else {
                lastMessageId = lastMessage.messagesEntity.messageId
            }
        }
        return false
    }

    private fun updateDataset(
            lastItems: List<Messages>,
            itemsRemoved: Boolean = false,
            hasNewIncomingItems: Boolean = false,
            hasNewOutMessages: Boolean
    ) {

        AppLog.d(TAG, "updateDataset isLastItemVisible= $isLastItemVisible, " +
                "hasNewIncomingItems= $hasNewIncomingItems, " +
                "itemsRemoved= $itemsRemoved, " +
                "hasNewOutMessages= $hasNewOutMessages")
        // Stored before branching so the next diff always compares against the latest list, even
        // when no branch matches.
        firstPageItems = lastItems

        // Order matters: a visible last item always refreshes; incoming-only changes just raise
        // the new-message indicator, unless a deletion or forward is pending; outgoing changes
        // refresh and arm itemsDeleted for the next removal.
        when {
            isLastItemVisible -> {
                AppLog.d(TAG, "updateDataset isLastItemVisible")
                refreshDataset()
                itemsDeleted = false
            }
            hasNewIncomingItems && !hasNewOutMessages -> {
                AppLog.d(TAG, "updateDataset hasNewIncomingItems")
                if (!itemsDeleted && (forwardedMessages.isNullOrEmpty())) {
                    _isNewMessageIndicator.postValue(true)
                }
                itemsDeleted = false
            }
            hasNewOutMessages -> {
                AppLog.d(TAG, "updateDataset hasNewOutMessages")
                refreshDataset()
                itemsDeleted = true
            }
        }
    }

    companion object {
        private const val TAG = "ConversationViewModel"
    }
}
