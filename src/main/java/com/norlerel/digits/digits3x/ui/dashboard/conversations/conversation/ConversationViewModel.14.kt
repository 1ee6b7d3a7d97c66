package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import android.content.Intent
import android.content.pm.ResolveInfo
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.places.api.model.Place
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.data.FILE_FORMATS
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.splitStringIds
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.messagingsdk.file.model.FileObject
import com.norlerel.digits.messagingsdk.util.ContentType
import eu.davidea.flexibleadapter.FlexibleAdapter
import java.io.File
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class ConversationViewModel @Inject constructor(
    application: Application,
    private val messagesRepository: MessagesRepository,
    private val messageAgent: MessageAgent,
    private val ioDispatcher: CoroutineDispatcher
) : AndroidViewModel(application), FlexibleAdapter.EndlessScrollListener {

    private var conversationId: Int? = null
    private var firstPageSource: Flow<List<Messages>>? = null

    /**
     * Built lazily from the conversation. A conversation with no participant string maps to an
     * empty list rather than a repository lookup.
     */
    private val participants: LiveData<List<ParticipantsEntity>> by lazy {
        map(conversation) {
            val participantIds = it?.participants
            if (participantIds != null) {
                messagesRepository.getParticipants(
                    splitStringIds(participantIds)
                )
            } else {
                return@map listOf<ParticipantsEntity>()
            }
        }
    }

    private var isLastItemVisible =
        false// to monitor the visible item and take action when user scroll down when new message indicator is visible on UI

    private val inputText = MutableLiveData("")
    private val searchText = MutableLiveData("")
    private var isTypingSubscription: Job? = null

    private val _isNewMessageIndicator = MutableLiveData(false)
    private val _isScrollDown = MutableLiveData(false)

    private var previousRetryMessageId: Int = 0
    private var previousRetryTimeStamp: Long = 0

    // key value of message.ID and its position
    val messagesPositionMap: HashMap<Int, Int> = HashMap()

    // to update the RV for new positions
    private val _onMoveItem = SingleLiveEvent<Int>()

    private val _conversation = MutableLiveData<ConversationEntity>()
    val conversation: LiveData<ConversationEntity> = _conversation

    private val onScrollChanged: (Boolean) -> Unit = { isLastVisible: Boolean ->
        onScrollChanged(isLastVisible)
    }

    private var mCurrentPlayingView: AudioMediaPlayer? = null

    /**
     * Each non-empty input marks the conversation as typing and schedules a reset to idle.
     * Cancelling the earlier job means idle is written only after TYPING_REST_INTERVAL passes with
     * no new input. Empty input does nothing.
     */
    private val inputTextObserver: (String) -> Unit = inputTextObserver@{ it: String ->
        if (it.isNotEmpty()) {
            conversation.value?.let { ce ->
                isTypingSubscription?.cancel()
                isTypingSubscription = viewModelScope.launch {
                    delay(AppConsts.TYPING_REST_INTERVAL)
                    messagesRepository.insertOrReplaceConversation(
                        ce.copy(
                            typingStatus = Digits.TypingState.TypingStateIdle.ordinal
                        )
                    )
                }
                // With no participants, the idle reset is still scheduled, but neither the typing
                // state nor the typing notification is sent.
                val participants = conversation.value?.participants ?: return@inputTextObserver
                messagesRepository.insertOrReplaceConversation(
                    ce.copy(
                        typingStatus = Digits.TypingState.TypingStateInTyping.ordinal
                    )
                )
                messageAgent.sendTypingState(
                    true, participants
                )
            }
        }
    }

    val onApplicationClick = { it: ResolveInfo ->
        val packageName: String = it.activityInfo.packageName
        val launchIntent =
            application.packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent != null) {
            application.startActivity(Intent(launchIntent))
        }
    }

    private val audioMediaPlayerCallBack = object : AudioMediaPlayer.AudioMediaPlayerCallBack {
        // Keeps the current player in step with playback, so a stopped player is no longer treated
        // as playing.
        override fun onStart(audioPlayer: AudioMediaPlayer?) {
            AppLog.d(TAG, " AudioMediaPlayerCallBack.onStart()")
            setAudioPlayer(audioPlayer)
        }

        override fun onStop(audioPlayer: AudioMediaPlayer?) {
            AppLog.d(TAG, " AudioMediaPlayerCallBack.onStop()")
            setAudioPlayer(null)
        }

        override fun onDataStreamComplete(audioPlayer: AudioMediaPlayer?) {
            AppLog.d(TAG, " AudioMediaPlayerCallBack.onDataStreamComplete()")
        }

        override fun onError(audioPlayer: AudioMediaPlayer?) {
            AppLog.d(TAG, " AudioMediaPlayerCallBack.onError()")
        }

    }

    internal fun parsePlacePickerResponse(place: Place) {
        // Coordinates may be null when the place has no latLng. They are passed on as null
        // strings.
        viewModelScope.launch(ioDispatcher) {
            val latLng = place.latLng
            sendLocation(place.name, latLng?.latitude?.toString(), latLng?.longitude?.toString())
        }
    }

    private fun sendLocation(
        locationName: String?,
        latitude: String?,
        longitude: String?,
        conversation: ConversationEntity? = _conversation.value
    ) {

        if (conversation == null) return
        // Without a sending line or participants, nothing is sent and no error is raised.
        val fromLine = conversation.lineId ?: return
        val participants =
            splitStringIds(conversation.participants ?: return)?.toTypedArray() ?: return

        // Each new location message gets a fresh random id and is sent with the retry flag false.
        val messageId = UUID.randomUUID().toString()
        messageAgent.sendLocationMessage(messageId,
            conversation.id,
            fromLine,
            arrayListOf(*participants),
            locationName,
            latitude,
            longitude,
            false)
    }

    fun handlePlayButtonClicked(audioMediaPlayer: AudioMediaPlayer?) {
        audioMediaPlayer?.let {
            // Picking a different player stops the one currently playing, so only one plays at a
            // time. Pressing the same player again just toggles it.
            if (!(audioMediaPlayer.id == mCurrentPlayingView?.id)) {
                resetCurrentPlayingPlayer()
                setAudioPlayer(audioMediaPlayer)
            }
            audioMediaPlayer.handlePlayButtonClicked()
        }

    }

    private fun setAudioPlayer(audioPlayer: AudioMediaPlayer?) {
        this.mCurrentPlayingView = audioPlayer
    }

    fun setAudioMessage(audioPlayer: AudioMediaPlayer, message: MessagesEntity, attachment: AttachmentEntity?) {
        audioPlayer.setMessage(message)
        audioPlayer.setClickListenerAndIndex({
            when (it.id) {
                R.id.message_item_audioFileDelete_button -> {
                    AppLog.d(TAG, "message_item_audioFileDelete_button is clicked")
                }
            }
        }, message.id, audioMediaPlayerCallBack)

        val fileUri = attachment?.fileUri ?: ""
        // The file is set only when its path differs from the player's current one and exists on
        // disk, so rebinding the same message does not reload it.
        if (fileUri != audioPlayer.fileName) File(fileUri).run {
            if (exists()) {
                audioPlayer.setFile(fileUri)
            }
        }
        AppLog.d(TAG, "id ${message.id}" + "currentPlaying : $mCurrentPlayingView")
    }

    private fun resetCurrentPlayingPlayer() {
        mCurrentPlayingView?.stopPlayer()
    }

    fun getAudioPlayer() = mCurrentPlayingView

    fun isAudioPlayerPlaying(): Boolean {
        AppLog.d(TAG, " isAudioPlayerPlaying() " + mCurrentPlayingView?.isPlaying)
        return mCurrentPlayingView?.isPlaying ?: false
    }

    /**
     * Scrolling down counts as seeing the last item and hides the new-message indicator. A forced
     * refresh also reloads the data and marks the conversation as read.
     */
    fun onScrollDown(isScrollDown: Boolean, forceRefresh: Boolean = false) {
        isLastItemVisible = true
        _isNewMessageIndicator.postValue(false)
        if (forceRefresh) {
            refreshDataset(isScrollDown)
            conversationId?.let {
                viewModelScope.launch(ioDispatcher) {
                    messageAgent.markConversationsAsRead(listOf(it))
                }
            }
        } else {
            _isScrollDown.postValue(isScrollDown)

        }
    }

    private fun onScrollChanged(isRecyclerViewLastItemVisible: Boolean) {
        viewModelScope.launch(ioDispatcher) {
            this@ConversationViewModel.onScrollChanged(
                isRecyclerViewLastItemVisible,
                conversation.value
            )
        }
    }

    private suspend fun onScrollChanged(
        isRecyclerViewLastItemVisible: Boolean,
        conversationEntity: ConversationEntity?
    ) {
        // The flag is updated even when the last item is hidden, so a later retry knows whether to
        // move the row.
        isLastItemVisible = isRecyclerViewLastItemVisible
        if (!isRecyclerViewLastItemVisible) {
            return
        }

        // This runs on the IO dispatcher, so the indicator is cleared with postValue.
        if (_isNewMessageIndicator.value == true) {
            _isNewMessageIndicator.postValue(false)
        }

        // Messages are marked read and failed messages marked seen only while the last item is
        // visible.
        conversationEntity?.let {
            val threadIds = listOf(it.id)
            AppLog.d(TAG, "markAsRead(), threadIds:$threadIds")
            messageAgent.markConversationsAsRead(threadIds)
            messagesRepository.markAllFailedMessagesAsSeen(threadIds)
        }
    }

    fun onNewMsgIndCloseBtnClick() {
        _isNewMessageIndicator.postValue(false)
    }

    fun onRetry(messages: Messages, position: Int) {
        val messagesEntity = messages.messagesEntity
        // Repeated retries of the same message within 1000 ms are dropped. For example, clicks at
        // 5000 ms and 5600 ms send once, and a third click at 6100 ms goes through.
        if (previousRetryMessageId == messagesEntity.id && (System.currentTimeMillis() - previousRetryTimeStamp) < 1000L) {
            AppLog.d(
                TAG, "onRetry(), skipping multiple clicks of message.Id: ${messagesEntity.id}"
            )
            return
        }
        if (!isLastItemVisible) {
            _onMoveItem.value = position
            viewModelScope.launch {
                retryMessageCoroutine(messages, this@ConversationViewModel)
            }
        }

        // The id and time are recorded before the null checks below, so a retry that finds no
        // conversation, participants or line still blocks further clicks on that message for one
        // second.
        previousRetryMessageId = messagesEntity.id
        previousRetryTimeStamp = System.currentTimeMillis()
        val conversationEntity = conversation.value ?: return
        val participants = conversationEntity.participants ?: return
        val participantsArrayList = splitStringIds(participants)?.toTypedArray() ?: return
        val recipientsList = arrayListOf(*participantsArrayList)
        val messageId = messagesEntity.messageId ?: return
        val fromLine = conversationEntity.lineId ?: return
        val attachmentEntity =
            messages.attachmentEntity.firstOrNull()


        // Only message type 1 is resent. Any other type returns without sending.
        when (messagesEntity.messageType) {
            1 -> {
                if (attachmentEntity == null) {
                    val messageText = messagesEntity.messageText ?: return
                    messageAgent.sendTextMessage(messageId,
                        conversationEntity.id,
                        fromLine,
                        recipientsList,
                        messageText,
                        true)
                } else {
                    // Content type 2 is resent as a location built from the attachment label and
                    // coordinates, and type 3 resends the message text. Any of these fields being
                    // null ends the retry silently.
                    when (attachmentEntity.contentType) {
                        2 -> {
                            val locationName = attachmentEntity.label ?: return
                            val latitude = attachmentEntity.latitude ?: return
                            val longitude = attachmentEntity.longitude ?: return
                            messageAgent.sendLocationMessage(messageId,
                                conversationEntity.id,
                                fromLine,
                                recipientsList,
                                locationName,
                                latitude,
                                longitude,
                                true)
                        }
                        3 -> {
                            val messageText = messagesEntity.messageText ?: return
                            messageAgent.sendTextMessage(messageId,
                                conversationEntity.id,
                                fromLine,
                                recipientsList,
                                messageText,
                                true)
                        }
                        else -> if (ContentType.FILE_FORMATS.contains(attachmentEntity.contentType)) {
                            // Every attachment of the message is resent, not just the first. Each
                            // one carries the same local id and message id.
                            messageAgent.sendFiles(conversationEntity.id,
                                fromLine,
                                recipientsList,
                                messages.attachmentEntity.map {
                                    FileObject(
                                        messagesEntity.id, messageId, it.fileUri, true
                                    )
                                })
                        } else {
                            AppLog.d(TAG, "Message type not supported: $messagesEntity")
                            AppLog.i(TAG, "Message type not supported:")
                        }
                    }

                }


            }
            else -> {
                return
            }
        }
    }

    /**
     * For downloads, retrying means requesting the attachment file again by local message id.
     */
    fun onRetry(messagesEntity: MessagesEntity) {
        messageAgent.downloadFile(messagesEntity.id,true)
    }

    override fun onCleared() {
        super.onCleared()
        unsubscribeToMessagingEvents()
        firstPageSource = null
        inputText.removeObserver(Observer(inputTextObserver))
        searchText.removeObserver(Observer(inputTextObserver))
        isTypingSubscription?.let {
            if (!it.isActive) {
                it.cancel()
            }
        }
        resetCurrentPlayingPlayer()
    }

    fun getUrlString(websiteUrl: String?): String {
        return when {
            websiteUrl == null -> ""
            websiteUrl.contains("http://") -> websiteUrl.replace("http://", "")
            websiteUrl.contains("https://") -> websiteUrl.replace("https://", "")
            else -> websiteUrl
        }
    }

    fun canShowPreview(attachmentEntity: AttachmentEntity?): Boolean {
        // A preview is shown when the description or the preview URL is non-empty. A null
        // attachment never shows one.
        return !(attachmentEntity?.description.isNullOrEmpty() && attachmentEntity?.previewUrl.isNullOrEmpty())
    }

    fun addMessagePosition(messageId: Int, position: Int) {
        // A later call for the same message id overwrites its stored position.
        messagesPositionMap[messageId] = position
    }

}
