package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import android.view.MenuItem
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.PagingData
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.MediaFileData
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.BasicUpdateCallback
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.MessageDiffItemCallback
import com.norlerel.digits.digits3x.util.PathUtil
import com.norlerel.digits.digits3x.util.Utils
import eu.davidea.flexibleadapter.FlexibleAdapter
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConversationViewModel(
    application: Application,
    private val ioDispatcher: CoroutineDispatcher
) : AndroidViewModel(application),
    FlexibleAdapter.EndlessScrollListener {

    /**
     * Stays null until onPagerReady, and refreshDataset does nothing before then.
     */
    private var differ: AsyncPagingDataDiffer<Messages>? = null

    private val _conversation = MutableLiveData<ConversationEntity>()
    private val conversation: LiveData<ConversationEntity> = _conversation

    private val _participants = MutableLiveData<List<ParticipantsEntity>>()
    private val participants: LiveData<List<ParticipantsEntity>> = _participants

    private val searchText = MutableLiveData<String>()
    private val _isSearchVisible = MutableLiveData<Boolean>()

    private val _attachMenuClick = SingleLiveEvent<Int>()
    private val _attachMenuVisibility = MutableLiveData<Boolean>()
    private val _showEmergencyAttachmentError = SingleLiveEvent<Boolean>()

    private val _callParticipants = SingleLiveEvent<Pair<String, String>>()
    private val _isScrollDown: MutableLiveData<Boolean> = MutableLiveData()

    private val messageDiffItemCallback = MessageDiffItemCallback()
    private val messagesUpdateCallback = BasicUpdateCallback()

    private var isMakeCallOptionClicked: Boolean = false

    /**
     * Null means not yet known; only true blocks attachments.
     */
    private var isEmergencyChat: Boolean? = null

    // True when the first message of the given type falls inside a range added by the last update.
    private fun hasNewItems(
        updateCallback: BasicUpdateCallback,
        items: List<Messages>,
        type: Int
    ): Boolean {
        return if (updateCallback.itemsAdded) {
            val index = items.indexOfFirst { it.messagesEntity.messageType == type }
            // Ranges are half-open as start plus count: an addition at key 5 with value 3 covers
            // positions 5, 6 and 7, so index 8 does not match.
            index >= 0 && updateCallback.addedPositions.any { index < it.key + it.value && it.key <= index }
        } else false
    }

    private fun refreshDataset(isScroll: Boolean = false) {
        AppLog.d("ConversationViewModel", "refreshDataset() isScroll=$isScroll, differ.itemCount=${differ?.itemCount}")
        differ?.apply {
            if (itemCount > 0) {
                // Reading the last item reports an access to the paging differ, so loading near
                // the end of the list can be triggered before the refresh.
                getItem(itemCount - 1)
            }
            refresh()
            // Only a true value is ever posted here; a non-scrolling refresh leaves the last value
            // in place.
            if (isScroll) _isScrollDown.postValue(isScroll)
        } ?: return
    }

    suspend fun onPagerReady(pagingData: PagingData<Messages>) {
        AppLog.d("ConversationViewModel", "onPagerReady pagingData: $pagingData")
        differ = AsyncPagingDataDiffer(
            messageDiffItemCallback,
            messagesUpdateCallback,
            ioDispatcher,
            ioDispatcher
        ).apply {
            // Load state changes are handed to the IO dispatcher, so onLoadStateChanged does not
            // run on the thread that reports them.
            addLoadStateListener { loadState ->
                viewModelScope.launch(ioDispatcher) { onLoadStateChanged(loadState) }
            }
        }
        // submitData suspends while it collects this paging data, so this call may not return for
        // as long as the data stays valid.
        differ?.submitData(pagingData)
    }

    fun createAttachmentFromCommitContent(contentResolver: ContentResolver, uri: Uri) {
        viewModelScope.launch(ioDispatcher) {
            contentResolver.attachCommitContent(uri, this@ConversationViewModel)
        }
    }

    /**
     * The argument must be a MenuItem; null or any other type throws here.
     */
    fun onMenuClick(menuItem: Any?): Boolean = when ((menuItem as MenuItem).itemId) {
        R.id.call -> {
            // A call starts only when the conversation has a lineId, and only the first
            // participant's number is used. The flag is set even when no number is available.
            _conversation.value?.apply {
                if (lineId != null) {
                    AppLog.d("ConversationViewModel", "onMenuClick() == call with lineId: $lineId")
                    isMakeCallOptionClicked = true
                    this@ConversationViewModel.participants.value?.firstOrNull()?.apply {
                        recipientNumber?.let { fetchActiveLines(it) }
                    }
                }
            }
            true
        }

        R.id.search -> {
            // An unset value yields false, the same result as toggling from visible.
            val isSearchVisible = _isSearchVisible.value?.not() ?: false
            if (!isSearchVisible) {
                searchText.value = null
            }
            _isSearchVisible.postValue(isSearchVisible)
            true
        }

        else -> true
    }

    fun updateCallParticipant(lineId: String, recipient: String) {
        // The pair holds the recipient first and the lineId second, the reverse of the parameter
        // order.
        _callParticipants.postValue(Pair(recipient, lineId))
    }

    fun onAttachMenuClick(id: Int) {
        _attachMenuVisibility.value = false
        when (id) {
            R.id.attachMenuCamera,
            R.id.attachMenuContact,
            R.id.attachMenuFile,
            R.id.attachMenuGallery,
            R.id.attachMenuLocation,
            R.id.attachMenuRecAudio,
            R.id.attachMenuRecord,
            R.id.attachMenuVideo -> _attachMenuClick.value = id

            else -> {}
        }
    }

    /**
     * The defaults are read from the LiveData when the call is made.
     */
    suspend fun addAttachmentUri(
        uri: Uri,
        send: Boolean = false,
        conversationEntity: ConversationEntity? = conversation.value,
        participants: List<ParticipantsEntity>? = _participants.value,
        isVoiceMail: Boolean = false
    ) {
        AppLog.d("ConversationViewModel", "addAttachmentUri, threadId: ${conversationEntity?.id}")
        AppLog.i("ConversationViewModel", "addAttachmentUri, threadId:")
        // The size limit is checked before the emergency check, and both return without adding
        // anything.
        if (isMaxSize()) return
        AppLog.d("ConversationViewModel", "setFileAttachment() uri : $uri")
        if (isEmergencyChat == true) {
            _showEmergencyAttachmentError.postValue(true)
            return
        }
        val fileFromProvider =
            withContext(viewModelScope.coroutineContext + ioDispatcher) {
                getApplication<Application>().let {
                    Utils.getFilePathFromMediaOrFileUri(
                        it,
                        uri
                    )
                }
            }
        val filePath: String? = if (fileFromProvider.isNullOrBlank()) {
            AppLog.d("ConversationViewModel", "setFileAttachment() selectedFileURI : $uri")
            // This result only gates the branch. The path itself comes from the helpers below.
            PathUtil.getPath(getApplication(), uri)?.let {
                if (isVoiceMail) {
                    getApplication<Application>().filesDir
                        .toString() + Utils.getFilePathFromSharedInAppMediaOrFileUri(uri)
                } else {
                    Utils.getFileLocationFromSelectedFileURI(getApplication(), uri)
                }
            }
        } else {
            fileFromProvider
        }
        val file =
            if (filePath.isNullOrBlank()) getFileFromContentUri(uri) else File(filePath)
        if (file != null) {
            addAttachment(
                MediaFileData(
                    filePath = file.absolutePath,
                    fileSize = file.length()
                ),
                send,
                conversationEntity,
                participants
            )
        }
        AppLog.d("ConversationViewModel", "setFileAttachment() fileLocation : $filePath")
    }

}
