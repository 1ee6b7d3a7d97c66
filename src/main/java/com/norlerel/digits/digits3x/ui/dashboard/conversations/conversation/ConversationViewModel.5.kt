package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.BasicUpdateCallback
import com.norlerel.digits.digits3x.util.splitStringIds
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.livedata.FlexibleItemProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

class ConversationViewModel(application: Application) :
    AndroidViewModel(application),
    FlexibleAdapter.EndlessScrollListener {
    private lateinit var ioDispatcher: CoroutineDispatcher
    private lateinit var messageAgent: MessageAgent
    private lateinit var messagesUpdateCallback: BasicUpdateCallback
    lateinit var participants: LiveData<List<ParticipantsEntity>>
        private set
    private lateinit var searchText: MutableLiveData<String>

    private lateinit var _loadMore: SingleLiveEvent<List<IFlexible<*>>>
    private lateinit var _liveItems: MutableLiveData<List<IFlexible<*>>>
    internal lateinit var messagesRepository: MessagesRepository

    private var conversationJob: Job? = null
    private var isGroup: Boolean = false

    private var differ: AsyncPagingDataDiffer<Messages>? = null
    private var mParticipants: List<ParticipantsEntity>? = null
    private var liveItemsJob: Job? = null
    private var lastHeader: HeaderHolder? = null

    internal suspend fun onLoadStateChanged(state: CombinedLoadStates) {
        AppLog.d("ConversationViewModel", "onLoadStateChanged() state=$state")

        // ignore load data if search is active
        if (!searchText.value.isNullOrEmpty()) {
            AppLog.d(
                "ConversationViewModel",
                "onLoadStateChanged ignore load data because search value is not empty: ${searchText.value}"
            )
            return
        }

        // check any data in list
        val itemList = differ?.snapshot()?.items ?: emptyList()

        // If the data exceeds the page size, the loadMore action is triggered.
        // If less, simply post the mapped items to the liveData list.
        // If the page limit is reached and itemList is empty, clear liveData.
        if ((state.prepend is LoadState.NotLoading && messagesUpdateCallback.hasChanges) || (state.prepend.endOfPaginationReached)) {
            // Reset first so the same change set is not handled again on the next load-state
            // callback.
            messagesUpdateCallback.hasChanges = false

            var itemCount = itemList.size
            // Strictly more than 20, so exactly 20 items still takes the full-refresh branch.
            val pageLimit = itemCount > 20

            if (messagesUpdateCallback.addedPositions.isEmpty() || !pageLimit) {
                if (itemList.isNotEmpty() || state.prepend.endOfPaginationReached) {
                    // A full remap rebuilds every header, so the header chain starts empty; the
                    // load-more branch keeps it so the new page links to the headers already
                    // shown.
                    lastHeader = null
                    AppLog.d("ConversationViewModel", "onLoadStateChanged liveItems count: ${itemList.size}")
                    // Cancel the earlier mapping so an older list cannot be posted after a newer
                    // one.
                    liveItemsJob?.cancel()
                    liveItemsJob = viewModelScope.launch(ioDispatcher) {
                        val liveItems = mapItemsAsync(itemList)
                        _liveItems.postValue(liveItems)
                    }
                }
            } else {
                messagesUpdateCallback.itemsAdded = false
                // Keep only the newest partial page: 45 items gives 5 and 40 gives 20, so an exact
                // multiple posts a full page of 20.
                itemCount = if ((itemList.size % 20) != 0) itemList.size % 20 else 20
                AppLog.d("ConversationViewModel", "onLoadStateChanged loadMore count: $itemCount")
                val subList = itemList.take(itemCount)
                val liveItems = mapItemsAsync(subList)
                _loadMore.postValue(liveItems)
            }
        } else {
            AppLog.d(
                "ConversationViewModel",
                "onLoadStateChanged ignore state: ${state.prepend}, hasChanges: ${messagesUpdateCallback.hasChanges}, items: ${itemList.size}"
            )
        }
    }

    private suspend fun mapItemsAsync(subList: List<Messages>): List<IFlexible<*>> = withContext(viewModelScope.coroutineContext + ioDispatcher) {
        // Falls back to the cached participant list while the LiveData has no value yet.
        val factory = MessageItemFactory(this@ConversationViewModel, messageAgent, isGroup, participants.value ?: mParticipants)
        // Carry the previous first header in so headers continue across pages; the new first
        // header is stored for the next call.
        factory.nextHeader = lastHeader
        val liveItems = FlexibleItemProvider.with(factory).from(subList)
        factory.setUpHeaderTitles()
        lastHeader = factory.firstHeader
        liveItems
    }

    private fun isGroup(conversationEntity: ConversationEntity) {
        val listParticipantIds = conversationEntity.participants?.splitStringIds()
        val size = listParticipantIds?.size ?: 0
        // More than one participant id means a group; null participants counts as zero, so not a
        // group.
        isGroup = (size > 1)
    }

    private suspend fun isGroupThread(threadId: Int): Boolean {
        var isGroup = false
        GlobalScope.async {
            val conversationEntity = messagesRepository.getConversation(threadId)

            val listParticipantIds = conversationEntity.participants?.splitStringIds()
            listParticipantIds?.let {
                isGroup = it.size > 1
            }
        }.await()
        // Stays false when the conversation has no participant list.
        return isGroup
    }

    private suspend fun loadConversation(conversationId: Int) {
        AppLog.d("ConversationViewModel", "loadConversation() id=$conversationId")
        // Only one conversation flow is collected at a time; a new id stops updates from the
        // previous one.
        conversationJob?.cancel()
        conversationJob = messagesRepository.getConversationWithParticipantList(conversationId)
            .flowOn(ioDispatcher)
            .catch { this@ConversationViewModel.onConversationLoaded(null) }
            .onEach(this::onConversationLoaded)
            .launchIn(viewModelScope + ioDispatcher)
        initIsTyping()
        onUrlPreviewLoaded()
    }
}
