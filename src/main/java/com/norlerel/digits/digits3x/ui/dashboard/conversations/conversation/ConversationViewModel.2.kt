package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import android.content.pm.ResolveInfo
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.data.ERROR_STATUS
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.BasicUpdateCallback
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.MessageDiffItemCallback
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.MessagesDiffCallback
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.norlerel.digits.syncsdk.agent.SyncAgent
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class ConversationViewModel @Inject constructor(
    private val messagesRepository: MessagesRepository,
    private val persistenceManager: PersistenceManager,
    private val messageAgent: MessageAgent,
    private val syncAgent: SyncAgent,
    private val deviceConfigRepository: DeviceConfigRepository,
    private val permissionUtil: PermissionUtil,
    private val linesRepository: LinesRepository,
    application: Application,
    private val ioDispatcher: CoroutineDispatcher,
    private val mNotificationManager: DigitsNotificationManager
) : AndroidViewModel(application), FlexibleAdapter.EndlessScrollListener {

    private val _readOutOnChatMsg = SingleLiveEvent<Pair<String, Array<Any?>>>()
    val readOutOnChatMsg: LiveData<Pair<String, Array<Any?>>> = _readOutOnChatMsg

    private val _messageToast = SingleLiveEvent<Array<Any?>>()
    val messageToast: LiveData<Array<Any?>> = _messageToast

    private val _messageDialog = SingleLiveEvent<Array<Any?>>()
    val messageDialog: LiveData<Array<Any?>> = _messageDialog

    private var messagesDiffDiffCallback = MessagesDiffCallback()

    private var isLastItemVisible = true

    private val _loadMore = SingleLiveEvent<List<IFlexible<*>>>()
    val loadMore: LiveData<List<IFlexible<*>>> = _loadMore

    private val _closeSelectionMode = SingleLiveEvent<Pair<Boolean, Boolean>>()
    val closeSelectionMode: LiveData<Pair<Boolean, Boolean>> = _closeSelectionMode

    private val _loadFinished = SingleLiveEvent<Boolean>()
    val loadFinished: LiveData<Boolean> = _loadFinished

    private val _filteredItems = MutableLiveData<List<IFlexible<*>>>()
    val filteredItems: LiveData<List<IFlexible<*>>> = _filteredItems

    private val _liveItems = MutableLiveData<List<IFlexible<*>>>()
    val liveItems: LiveData<List<IFlexible<*>>> = _liveItems

    private val _otherIsTyping = MutableLiveData<String>()
    val otherIsTyping: LiveData<String> = _otherIsTyping

    private val _appClicked = SingleLiveEvent<ResolveInfo>()
    val appClicked: LiveData<ResolveInfo> = _appClicked

    private val _attachmentClicked = SingleLiveEvent<Pair<AttachmentEntity, Int>>()
    val attachmentClicked: LiveData<Pair<AttachmentEntity, Int>> = _attachmentClicked

    private val _vcardClicked = SingleLiveEvent<AttachmentEntity>()
    val vcardClicked: LiveData<AttachmentEntity> = _vcardClicked

    private val _showDialog = MutableLiveData<String>()
    val showDialog: LiveData<String> = _showDialog

    private val _sendEmail = MutableLiveData<String>()
    val sendEmail: LiveData<String> = _sendEmail

    private val _viewUrl = MutableLiveData<String>()
    val viewUrl: LiveData<String> = _viewUrl

    private val _attachMenuClick = SingleLiveEvent<Int>()
    val attachMenuClick: LiveData<Int> = _attachMenuClick

    private val _attachRecLongClick = MutableLiveData<Boolean>()
    val attachRecLongClick: LiveData<Boolean> = _attachRecLongClick

    private val _emergencyMessageClick = MutableLiveData<String>()
    val emergencyMessageClick: LiveData<String> = _emergencyMessageClick

    private val _emergencyMessageErrorDialog = MutableLiveData<Boolean>()
    val emergencyMessageErrorDialog: LiveData<Boolean> = _emergencyMessageErrorDialog

    private val _checkAndSendAudioRecorder = SingleLiveEvent<File>()
    val checkAndSendAudioRecorder: LiveData<File> = _checkAndSendAudioRecorder

    /**
     * This starts as an empty list rather than null, so the first observer always gets a list.
     */
    private val _attachments = MutableLiveData<List<AttachmentEntity>>(ArrayList())
    val attachments: LiveData<List<AttachmentEntity>> = _attachments

    private val _participants = MutableLiveData<List<ParticipantsEntity>>()
    val participants: LiveData<List<ParticipantsEntity>> = _participants

    private val _participantsUpdated = SingleLiveEvent<Boolean>()
    val participantsUpdated: LiveData<Boolean> = _participantsUpdated

    private var _isTyping = false

    var initialSearchedText = ""

    private val inputText = MutableLiveData<String>()

    val searchText = MutableLiveData<String>()

    private val _cursorPosition = SingleLiveEvent<Int>()
    val cursorPosition: LiveData<Int> = _cursorPosition

    var isInputTextHasMessage = false

    /**
     * These flags start at false, so observers get a defined state before any event.
     */
    private val _isSearchVisible = MutableLiveData(false)
    val isSearchVisible: LiveData<Boolean> = _isSearchVisible

    private val _isEmergencyMessageVisible = MutableLiveData(false)
    val isEmergencyMessageVisible: LiveData<Boolean> = _isEmergencyMessageVisible

    private val _promptSpeechInput = SingleLiveEvent<Boolean>()
    val promptSpeechInput: LiveData<Boolean> = _promptSpeechInput

    private val _isNewMessageIndicator = MutableLiveData(false)
    val isNewMessageIndicator: LiveData<Boolean> = _isNewMessageIndicator

    private val _isScrollDown = MutableLiveData(false)
    val isScrollDown: LiveData<Boolean> = _isScrollDown

    private val _callParticipants = SingleLiveEvent<Pair<String, String>>()
    val callParticipants: LiveData<Pair<String, String>> = _callParticipants

    private val _urlPreviewLoaded = MutableLiveData<Int>()
    val urlPreviewLoaded: LiveData<Int> = _urlPreviewLoaded

    private val _emojiButtonClicked = SingleLiveEvent<Boolean>()
    val emojiButtonClicked: LiveData<Boolean> = _emojiButtonClicked

    val messagesPositionMap = HashMap<Int, Int>()

    /* ____________________________________________________________________________________________ */
    /*                                CONVERSATION PRESENTER LISTENER                               */
    /* ____________________________________________________________________________________________ */

    private val _onItemClick = SingleLiveEvent<Int>()
    val onItemClick: LiveData<Int> = _onItemClick

    private val _onItemLongClick = SingleLiveEvent<Int>()
    val onItemLongClick: LiveData<Int> = _onItemLongClick

    private val _showEmergencyAttachmentError = SingleLiveEvent<Boolean>()
    val showEmergencyAttachmentError: LiveData<Boolean> = _showEmergencyAttachmentError

    private val _activeLines = SingleLiveEvent<Boolean>()
    val activeLines: LiveData<Boolean> = _activeLines

    private val _conversationIDMSG = SingleLiveEvent<Int>()
    val conversationIDMSG: LiveData<Int> = _conversationIDMSG

    private val _onMoveItem = SingleLiveEvent<Int>()
    val onMoveItem: LiveData<Int> = _onMoveItem

    private val _requestLocationPermissionForEmergencyText = SingleLiveEvent<Boolean>()
    val requestLocationPermissionForEmergencyText: LiveData<Boolean> = _requestLocationPermissionForEmergencyText

    private val _attachMenuVisibility = MutableLiveData(false)
    val attachMenuVisibility: LiveData<Boolean> = _attachMenuVisibility

    private val _attachMenuRestart = SingleLiveEvent<Boolean>()
    val attachMenuRestart: LiveData<Boolean> = _attachMenuRestart

    private val _conversation = MutableLiveData<Any>()
    val conversation: LiveData<Any> = _conversation

    val onScrollChanged: (Boolean) -> Unit = { lastItemVisible ->
        isLastItemVisible = lastItemVisible
    }

    private var maxTextSize = 8192

    // A blank input deletes the draft unless the message still carries an attachment
    private val inputTextObserver: (String?) -> Unit = { text ->
        AppLog.d(
            "ConversationViewModel",
            "inputTextObserver(), isInputTextHasMessage= $isInputTextHasMessage"
        )
        if (text.isNullOrBlank()) {
            // When the input is cleared but the message still has content (such as an attachment),
            // the draft is kept.
            if (!isInputTextHasMessage) {
                AppLog.d(
                    "ConversationViewModel",
                    "inputTextObserver(), calling deleteDraftMessage messageId= tempMsgId123"
                )
                // The draft is always addressed by this fixed id, whatever the conversation.
                deleteDraftMessage("tempMsgId123")
            }
        } else {
            // Typing text clears the flag, so a later blank input deletes the draft again unless
            // something sets the flag back.
            isInputTextHasMessage = false
            initiateTimer()
        }
    }

    val messageDiffItemCallback = MessageDiffItemCallback()

    val messagesUpdateCallback = BasicUpdateCallback()

    private var lastItemId = -1

    /**
     * Property initializers and init blocks run in source order, so inputTextObserver must stay
     * declared above this block, or observeForever would receive null.
     */
    init {
        // observeForever has no lifecycle owner, so these observers run even when no screen is
        // attached, until they are removed.
        inputText.observeForever(inputTextObserver)
        val searchTextObserver: (String?) -> Unit = { text -> onSearchTextChanged(text) }
        searchText.observeForever(searchTextObserver)
        subscribeToMessagingEvents()
    }

    /**
     * A message without attachments reports a plain item click. With attachments, only the first
     * one opens, and one in an ERROR_STATUS state opens only when forceOpen is true.
     */
    val onMessageClick: (Messages, Int, Boolean) -> Unit = { item, position, forceOpen ->
        if (item.attachmentEntity.isEmpty()) {
            // LiveData.setValue must run on the main thread, so these click lambdas must be called
            // from the UI thread.
            _onItemClick.value = position
        } else if (forceOpen || !MessagesEntity.Contract.ERROR_STATUS.contains(item.attachmentEntity.first().fileStatus)) {
            _attachmentClicked.value = item.attachmentEntity.first() to position
        }
    }

    val onMessageLongClick: (Int) -> Unit = { position ->
        _onItemLongClick.value = position
    }

    /**
     * The composing notice goes out only when the typing state changes, not on every keystroke.
     * The local state still updates when there is no conversation yet.
     */
    val isTyping: (Boolean) -> Unit = { typing ->
        if (_isTyping != typing && conversationId != null) {
            conversationId?.let { id ->
                messageAgent.sendIsComposing(id, true)
            }
        }
        _isTyping = typing
    }

    val onApplicationClick: (ResolveInfo) -> Unit = { info ->
        _appClicked.value = info
    }

    /**
     * Only one audio view plays at a time. Selecting or playing a different one stops the current
     * one first.
     */
    val audioMediaPlayerCallBack: AudioMediaPlayer.AudioMediaPlayerCallBack =
        object : AudioMediaPlayer.AudioMediaPlayerCallBack {
            // This value is read once, when the callback object is built. Later changes to
            // mCurrentPlayingView are not picked up here.
            override var currentPlayingView: AudioMediaPlayer? = mCurrentPlayingView

            override fun setCurrentPlayingView(player: AudioMediaPlayer?): AudioMediaPlayer? {
                if (currentPlayingView?.id != player?.id) {
                    currentPlayingView?.stopPlayer()
                    AppLog.d("ConversationViewModel", "setCurrentPlayingView")
                }
                currentPlayingView = player
                return null
            }

            override fun play(id: Long) {
                AppLog.d("ConversationViewModel", "play() id : $id")
                val playingView = currentPlayingView
                // This stops another view's playback but leaves currentPlayingView unchanged.
                // Switching the tracked view happens only in setCurrentPlayingView.
                if (playingView != null && playingView.id != id) {
                    AppLog.d("ConversationViewModel", "play")
                    playingView.stopPlayer()
                }
            }

            override fun setPaused(isPaused: Boolean) {
                currentPlayingView?.isPlayerPaused = isPaused
                AppLog.d("ConversationViewModel", "setPaused ${currentPlayingView?.isPlayerPaused}")
            }

            override fun updateSeekBarProgress(progress: Int) {
                currentPlayingView?.updateSeekBarProgress(progress)
            }

            override fun completed() {
                AppLog.d("ConversationViewModel", "completed()")
                val playingView = currentPlayingView
                // A zero duration is skipped. Otherwise the seek bar is pushed to the full
                // duration, so a finished clip shows as complete. A duration above Int.MAX_VALUE
                // milliseconds would wrap in toInt().
                if (playingView != null && playingView.duration != 0L) {
                    updateSeekBarProgress(playingView.duration.toInt())
                }
            }
        }

    /**
     * Submitting a search also makes the search UI visible, even for a null query.
     */
    val onSearchSubmit: (String?) -> Unit = { text ->
        searchText.value = text
        _isSearchVisible.value = true
    }

    // Without a conversation yet, the query is kept until one is available
    val onInitialSearchSubmit: (String?) -> Unit = { text ->
        text?.let { query ->
            conversationId?.let { id ->
                initialSearchedText = ""
                // The stored query is cleared before the search is launched, so it is not run a
                // second time. The search runs on ioDispatcher, off the main thread.
                viewModelScope.launch(ioDispatcher) {
                    runInitialSearch(id, query)
                }
            } ?: run {
                AppLog.i("ConversationViewModel", "conversationId is null")
                initialSearchedText = query
            }
        }
    }

    val onSearchClick: () -> Unit = {
        _promptSpeechInput.value = true
    }

    /**
     * Only the latest fix is kept. Each result overwrites the previous location.
     */
    val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            mLastKnownLocation = LatLng(
                locationResult.lastLocation.latitude,
                locationResult.lastLocation.longitude
            )
        }
    }

    /**
     * postValue can be called from any thread. If several values are posted before the main thread
     * handles them, only the last one is delivered.
     */
    val onLoadFinished: (Boolean) -> Unit = { finished ->
        _loadFinished.postValue(finished)
    }

}
