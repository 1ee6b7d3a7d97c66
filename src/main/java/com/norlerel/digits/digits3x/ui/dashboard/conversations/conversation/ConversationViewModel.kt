package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import android.content.pm.ResolveInfo
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.AsyncPagingDataDiffer
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.BasicUpdateCallback
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.MessageDiffItemCallback
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.MessagesDiffCallback
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.digits3x.util.SlideNotifyListener
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.norlerel.digits.syncsdk.agent.SyncAgent
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.HashMap
import kotlin.Pair
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/**
 * ViewModel behind one conversation screen. It also serves as the adapter's endless-scroll
 * listener. ioDispatcher has a default but comes before mNotificationManager, which has none, so
 * callers that skip ioDispatcher must pass mNotificationManager by name.
 */
class ConversationViewModel constructor(
    private val messagesRepository: MessagesRepository,
    private val persistenceManager: PersistenceManager,
    private val messageAgent: MessageAgent,
    private val syncAgent: SyncAgent,
    private val deviceConfigRepository: DeviceConfigRepository,
    private val permissionUtil: PermissionUtil,
    private val linesRepository: LinesRepository,
    application: Application,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mNotificationManager: DigitsNotificationManager
) : AndroidViewModel(application), FlexibleAdapter.EndlessScrollListener {
    private var searchJob: Job? = null
    private var forwardedMessages: Array<String>? = null
    private var liveItemsJob: Job? = null
    private var lastTextEdit = 0L
    private var _isTyping = false
    private var draftMessageJob: Job ? = null
    private var isFetchParticipantsDone = false
    private var isInputTextHasMessage = false
    private var isGroup: Boolean = false
    /**
     * lateinit: reading this, or the other lateinit fields, before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAudioMediaRecorder: AudioMediaRecorder
    private var mCurrentPlayingView: AudioMediaPlayer? = null
    private lateinit var contactsViewModel: ContactsViewModel
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private var mLastKnownLocation: LatLng? = null
    private var isSharedIntent = false
    /**
     * Nullable, so null is a third state apart from false. It starts as false.
     */
    private var isEmergencyChat: Boolean? = false
    private var fileThumbnail: String? = null
    private var lastExtAppClicked: ResolveInfo? = null
    private var lastMessageJob: Job? = null
    private var lastMessageId: String? = null
    private var lastHeader: HeaderHolder? = null
    private var itemsDeleted = false
    private var isLastItemVisible = false
    private var selectedAll = false
    private var isTypingIdleJob: Job? = null
    private var isTypingCancelJob: Job? = null
    private var isTypingSubscription: Job? = null
    private var mParticipants: List<ParticipantsEntity>? = null
    private var initialSearchedText:String?=null
    private var isMakeCallOptionClicked = false
    private var messagingEventsDisposable: Disposable? = null
    private var pagerJob: Job? = null
    private var isAudioAttachmentPlayed = false
    private var conversationJob: Job? = null

    /**
     * Both start at zero, so the first retry has no earlier message id or time to compare with.
     */
    private var previousRetryMessageId = 0
    private var previousRetryTimeStamp = 0L
    private var firstPageItems: List<Messages>? = null
    private var firstPageSource: Flow<List<Messages>>? = null
    /**
     * Null until a conversation is known.
     */
    private var conversationId: Int? = null
    private var isCapabilityTriggered = false
    private var slideListener: SlideNotifyListener? = null
    private var visibleConversationThreadId = 0

    companion object {
        private const val TAG = "ConversationViewModel"
        /**
         * Number of messages per page.
         */
        const val CONVERSATION_PAGE_SIZE = 20
        /**
         * Location update intervals in milliseconds: 10000 = 10 s normally, and no faster than
         * 5000 = 5 s.
         */
        private const val LOCATION_REQUEST_INTERVAL = 10000L
        private const val LOCATION_REQUEST_FASTEST_INTERVAL = 5000L
        /**
         * One day in milliseconds: 24 * 60 * 60 * 1000 = 86400000.
         */
        private const val PRIORITY_FLAG_REST_TIME: Long = 86400000
        private const val SHARE_INTENT_TEXT = "text/plain"
        const val FILE_SCHEME = "file"
        private const val SHARE_INTENT_VCARD = "vcard"
        const val ACTION_PICK_CONTACTS = 103
        const val MAX_MEDIA_ATTACHMENT = 10
        const val GEO_SCHEME = "geo"
        private const val ATTACHMENT_MSG_TEXT = "Attachment Message"
        private const val DUMMY_MESSAGE_ID = "tempMsgId123"
        private const val DUMMY_MESSAGE_IMDN = "imdn21234"
        private const val LOCATION_RADIUS_FOR_PIDFLO = 70

        /**
         * Timeout for Default typing idle job execution.
         */
        const val IDLE_TIMEOUT = 5 * 1000L

        /**
         * Timeout for cancel typing event job execution.
         */
        const val CANCEL_TIMEOUT = 5 * 1000L
    }

    /**
     * The payload is nullable, so observers must handle a null event.
     */
    private val _readOutOnChatMsg =
        SingleLiveEvent<Pair<String, Array<Any>>?>()
    /**
     * Each private mutable holder is paired with a read-only LiveData, so only this ViewModel can
     * post values.
     */
    val readOutOnChatMsg: LiveData<Pair<String, Array<Any>>?> = _readOutOnChatMsg
    private val _messageToast = SingleLiveEvent<Array<Any>>()
    val messageToast: LiveData<Array<Any>> = _messageToast
    private val _messageDialog = SingleLiveEvent<Array<Any>>()
    val messageDialog: LiveData<Array<Any>> = _messageDialog
    private lateinit var messagesDiffDiffCallback: MessagesDiffCallback

    private val _loadMore = SingleLiveEvent<List<IFlexible<*>>>()
    val loadMore: LiveData<List<IFlexible<*>>> = _loadMore

    private val _closeSelectionMode = SingleLiveEvent<Pair<Boolean, Boolean>>()
    val closeSelectionMode: LiveData<Pair<Boolean, Boolean>> = _closeSelectionMode

    private val _loadFinished = SingleLiveEvent<Boolean>()
    val loadFinished: LiveData<Boolean> = _loadFinished

    //Filtered list
    private val _filteredItems: MutableLiveData<List<IFlexible<*>>> = MutableLiveData()
    val filteredItems: LiveData<List<IFlexible<*>>> = _filteredItems

    private val _liveItems: MutableLiveData<List<IFlexible<*>>> = MutableLiveData()
    val liveItems: LiveData<List<IFlexible<*>>> = _liveItems

    /**
     * This is to show if other chat user is typing?
     * */
    private val _otherIsTyping = MutableLiveData<String>()
    val otherIsTyping: LiveData<String> = _otherIsTyping

    /**
     * Callbacks to handle events when items are clicked
     */
    private val _appClicked = SingleLiveEvent<ResolveInfo?>()
    val appClicked: LiveData<ResolveInfo?> = _appClicked

    private val _attachmentClicked = SingleLiveEvent<Pair<AttachmentEntity, Int>?>()
    val attachmentClicked: LiveData<Pair<AttachmentEntity, Int>?> = _attachmentClicked

    private val _vcardClicked = SingleLiveEvent<AttachmentEntity?>()
    val vcardClicked: LiveData<AttachmentEntity?> = _vcardClicked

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

    private val _attachments =
        MutableLiveData<List<AttachmentEntity>>()
    val attachments: LiveData<List<AttachmentEntity>> = _attachments

    private val _participants = MutableLiveData<List<ParticipantsEntity>>()
    val participants: LiveData<List<ParticipantsEntity>> = _participants

    private val _participantsUpdated = SingleLiveEvent<Boolean>()
    val participantsUpdated: LiveData<Boolean> = _participantsUpdated

    /**
     * Input Text live data observes the text being typed in Edittext.
     */
    private val inputText = MutableLiveData<String>()

    /**
     * Search text live data observes the text being typed in search textbox in UI.
     */
    private val searchText = MutableLiveData<String>()

    /**
     * Live data to observe the cursor position in the UI.
     */
    private val _cursorPosition = SingleLiveEvent<Int>()
    val cursorPosition: LiveData<Int> = _cursorPosition
    /**
     * Seeded with false, so observers get false at once instead of waiting for the first update.
     * The same holds for the flags below that are built the same way.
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

    /**
     * Messages position map is used to map the message id to its adapter position.
     */
    private val messagesPositionMap = HashMap<Int, Int>()

    /**
     * Callbacks to handle events when items are clicked
     */
    private val _onItemClick = SingleLiveEvent<Int>()
    val onItemClick: LiveData<Int> = _onItemClick
    private val _onItemLongClick = SingleLiveEvent<Int>()
    val onItemLongClick: LiveData<Int> = _onItemLongClick

    private val _activeLines =
        SingleLiveEvent<Pair<List<LinesEntity>?, String?>>()
    val activeLines: LiveData<Pair<List<LinesEntity>?, String?>> = _activeLines

    private val _conversationIDMSG =
        SingleLiveEvent<Int>()

    private val _onMoveItem = SingleLiveEvent<Int>()
    val onMoveItem: LiveData<Int> = _onMoveItem

    private val _requestLocationPermissionForEmergencyText =
        SingleLiveEvent<Boolean>()
    val requestLocationPermissionForEmergencyText: LiveData<Boolean> = _requestLocationPermissionForEmergencyText
    private val _attachMenuVisibility = MutableLiveData<Boolean>()
    val attachMenuVisibility: LiveData<Boolean> = _attachMenuVisibility
    private val _attachMenuRestart = SingleLiveEvent<Boolean>()
    val attachMenuRestart: LiveData<Boolean> = _attachMenuRestart


    private val _conversation = MutableLiveData<ConversationEntity>()
    val conversation: LiveData<ConversationEntity> = _conversation

    /**
     * This and the other callbacks below write LiveData with setValue, so they must be called on
     * the main thread, or setValue throws.
     */
    private val onScrollChanged: ((isUpOrDown: Boolean) -> Unit) = { isUpOrDown ->
        _isScrollDown.value = isUpOrDown
    }
    private var maxTextSize: Int = 0
    /**
     * Blank input, such as only spaces, counts as having no message.
     */
    private val inputTextObserver: ((String) -> Unit) = { text ->
        isInputTextHasMessage = text.isNotBlank()
    }
    /**
     * Created once and reused for the life of this ViewModel.
     */
    private val messageDiffItemCallback = MessageDiffItemCallback()
    private val messagesUpdateCallback = BasicUpdateCallback()

    private var lastItemId = 0
    /**
     * Only the position is published; the message and the retry flag are dropped.
     */
    private val onMessageClick: ((chatMessage: Messages, position: Int, isRetry: Boolean) -> Unit) =
        { _, position, _ ->
            _onItemClick.value = position
        }
    private val onMessageLongClick: ((index: Int) -> Unit) = { index ->
        _onItemLongClick.value = index
    }
    /**
     * Stores the passed capability flag in _isTyping and does nothing else.
     */
    private val isTyping: ((isCapability: Boolean) -> Unit) = { isCapability ->
        _isTyping = isCapability
    }
    /**
     * Null until a differ is assigned, so every use must handle null.
     */
    private var differ: AsyncPagingDataDiffer<Messages>? = null
    /**
     * The field is set before the event fires so that it already holds the new app when observers
     * run; setValue notifies active observers straight away.
     */
    private val onApplicationClick: ((appInfo: ResolveInfo?) -> Unit) = { appInfo ->
        lastExtAppClicked = appInfo
        _appClicked.value = appInfo
    }
    /**
     * isAudioAttachmentPlayed follows the last playback outcome: true on success, false on
     * failure. Seeking leaves it unchanged.
     */
    private val audioMediaPlayerCallBack: AudioMediaPlayer.AudioMediaPlayerCallBack =
        object :
            AudioMediaPlayer.AudioMediaPlayerCallBack {
            override fun onFailure(description: String?) {
                isAudioAttachmentPlayed = false
            }

            override fun onSeekTo(
                fromUser: Boolean,
                progress: Int
            ) {
                // Seeking needs no extra handling here
            }

            override fun onSuccess() {
                isAudioAttachmentPlayed = true
            }
        }

    /**
     * Invoked with the user's search query
     */
    private val onSearchSubmit: ((search: String) -> Unit) = { search ->
        searchText.value = search
    }

    /**
     * Only remembers the first query. Unlike a submitted search, it does not update searchText.
     */
    private val onInitialSearchSubmit: ((search: String) -> Unit) = { search ->
        initialSearchedText = search
    }

    /**
     * Invoked when the search action is clicked
     */
    private val onSearchClick: (() -> Unit) = {
        _isSearchVisible.value = true
    }

    /**
     * lastLocation may be null. The previous fix is kept then, so mLastKnownLocation stays null
     * until the first non-null result.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.lastLocation?.let {
                mLastKnownLocation = LatLng(it.latitude, it.longitude)
            }
        }
    }
    /**
     * Forwards the load result as a one-shot event.
     */
    private val onLoadFinished: ((success: Boolean) -> Unit) = { success ->
        _loadFinished.value = success
    }
    /**
     * Read-only view of _conversationIDMSG.
     */
    val conversationIDMSG: LiveData<Int> = _conversationIDMSG
    private val _showEmergencyAttachmentError = SingleLiveEvent<Boolean>()
    private val showEmergencyAttachmentError: LiveData<Boolean> = _showEmergencyAttachmentError

    private val _emojiButtonClicked = SingleLiveEvent<Boolean>()
    val emojiButtonClicked: LiveData<Boolean> = _emojiButtonClicked

}
