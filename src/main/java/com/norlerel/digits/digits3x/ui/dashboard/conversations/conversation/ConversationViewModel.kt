/*
 * Backs a single chat screen: it loads one conversation's messages through an androidx.paging
 * Pager, turns them into FlexibleAdapter items, and exposes everything the screen shows or does as
 * LiveData. Setting conversationId starts the chain: loadSource builds a first-page flow and a
 * Pager, and onPagerReady feeds an AsyncPagingDataDiffer. The differ's load states, plus a
 * DiffUtil pass over the newest page, decide whether the item list is rebuilt, extended with older
 * messages or only flagged with a new-message badge. Text, files, locations and emergency texts
 * are sent through MessageAgent, while unsent input and attachments are kept as draft rows in the
 * messages repository. Messaging events from UiEventManager become spoken announcements, failure
 * notifications and a typing label, and the init block registers forever-observers and
 * subscriptions that onCleared must release.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.digits3x.di.DispatcherIO
import android.annotation.SuppressLint
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.Parcelable
import android.provider.ContactsContract
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.recyclerview.widget.DiffUtil
import apptentive.com.android.feedback.Apptentive
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.data.ContentTypeExt
import com.norlerel.digits.digits3x.data.ERROR_STATUS
import com.norlerel.digits.digits3x.data.FILE_FORMATS
import com.norlerel.digits.digits3x.data.MessagesPagingSource
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.MediaFileData
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.BasicUpdateCallback
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.MessageDiffItemCallback
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.MessagesDiffCallback
import com.norlerel.digits.digits3x.util.ConversationUtils
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.digits3x.util.PathUtil
import com.norlerel.digits.digits3x.util.SlideNotifyListener
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.VcardUtils
import com.norlerel.digits.digits3x.util.splitStringIds
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.messagingsdk.file.model.FileObject
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.util.ContentType
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.norlerel.digits.syncsdk.agent.SyncAgent
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.livedata.FlexibleItemProvider
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.UUID
import javax.inject.Inject
import kotlin.Pair
import kotlin.coroutines.coroutineContext
import kotlin.random.Random
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.downloadMultiAttachment as downloadMultiAttachmentWork
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.withContext

/**
 * File-level tag used by setLastItemId and setVisibleConversationThreadId. The class also declares
 * its own TAG, both in the companion and as a property.
 */
private const val tag = "ConversationViewModel"

/**
 * Hilt supplies every constructor argument; ioDispatcher comes through the DispatcherIO qualifier
 * and only falls back to Dispatchers.IO when the class is built by hand. As an
 * EndlessScrollListener, the view model receives the adapter's onLoadMore calls and turns them
 * into paging access hints.
 */
@HiltViewModel
class ConversationViewModel @Inject constructor(
    internal val messagesRepository: MessagesRepository,
    private val persistenceManager: PersistenceManager,
    private val messageAgent: MessageAgent,
    private val syncAgent: SyncAgent,
    private val deviceConfigRepository: DeviceConfigRepository,
    private val permissionUtil: PermissionUtil,
    private val linesRepository: LinesRepository,
    application: Application,
    @DispatcherIO private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    internal val mNotificationManager: DigitsNotificationManager
) : AndroidViewModel(application), FlexibleAdapter.EndlessScrollListener {
    /**
     * Running search; onSearchTextChanged cancels it before starting the next one, so an older,
     * slower query can't overwrite newer results.
     */
    private var searchJob: Job? = null
    /**
     * Messages queued for forwarding. The next conversation load takes and clears them, and
     * forwardMessage treats each one as a file uri, a geo uri or plain text.
     */
    internal var forwardedMessages: Array<String>? = null
    /**
     * Job that maps the whole snapshot into items. It is replaced on every full rebuild, so only
     * the newest mapping posts to liveItems.
     */
    private var liveItemsJob: Job? = null
    /**
     * Time in milliseconds of the last non-blank input edit; initiateTimer compares against it
     * after its 5000 ms delay.
     */
    private var lastTextEdit = 0L
    /**
     * Our own composing state, as last set through isTyping or reset by the idle timer.
     */
    private var _isTyping = false
    private var draftMessageJob: Job ? = null
    /**
     * Set once participants were fetched for the loaded conversation; while it is false, every
     * conversation emission fetches them again.
     */
    internal var isFetchParticipantsDone = false
    /**
     * While true, a blank input keeps the text draft row instead of deleting it; the next
     * non-blank input resets the flag.
     */
    internal var isInputTextHasMessage = false
    /**
     * True when the loaded conversation lists more than one participant id; it is passed to every
     * MessageItemFactory.
     */
    private var isGroup: Boolean = false
    /**
     * Recorder handed in by startAudioRecording; onRecordTouchListener stops it when the long
     * press ends.
     */
    private lateinit var mAudioMediaRecorder: AudioMediaRecorder
    /**
     * Player that handlePlayButtonClicked last made current. It is stopped when another player
     * starts or when the view model is cleared.
     */
    private var mCurrentPlayingView: AudioMediaPlayer? = null
    internal lateinit var contactsViewModel: ContactsViewModel
    /**
     * Created on each location lookup, and only when a location provider is enabled.
     */
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    /**
     * Latest device location, filled by the last-location task or by mLocationCallback. It is used
     * for emergency texts unless configured coordinates exist.
     */
    private var mLastKnownLocation: LatLng? = null
    /**
     * Emergency text waiting for a fresh location fix; mLocationCallback sends it once and clears
     * it.
     */
    private var pendingEmergencyText: String? = null
    /**
     * True while content shared from another app is being added, so that handleDraftMessages
     * doesn't wipe the input and attachments of a new conversation.
     */
    internal var isSharedIntent = false
    /**
     * Null means not yet known, and initIsEmergencyChat recomputes it in that case.
     * handleSendMsgSuccessfulEvent treats null the same as an emergency chat.
     */
    private var isEmergencyChat: Boolean? = false
    private var fileThumbnail: String? = null
    private var lastExtAppClicked: ResolveInfo? = null
    /**
     * Collector of the first-page flow that feeds onLastMessagesUpdated; it is cancelled when
     * another conversation loads.
     */
    private var lastMessageJob: Job? = null
    /**
     * Message id of the newest plain incoming message seen, used to skip repeated updates of that
     * same message.
     */
    private var lastMessageId: String? = null
    /**
     * Header of the last mapped batch. The next batch mapped by mapItemsAsync links to it, so
     * header titles continue across pages.
     */
    private var lastHeader: HeaderHolder? = null
    /**
     * Set after deletions and outgoing refreshes. While it is set, onConversationLoaded ignores
     * emissions, and a diff that only removed items is not applied.
     */
    private var itemsDeleted = false
    /**
     * Whether the list shows its newest item; this decides between refreshing at once and showing
     * the new-message badge.
     */
    private var isLastItemVisible = false
    internal var selectedAll = false
    /**
     * Timer that reports the end of our own typing after 5000 ms without edits.
     */
    private var isTypingIdleJob: Job? = null
    /**
     * Timer that hides the other side's typing label 5000 ms after their last composing event.
     */
    private var isTypingCancelJob: Job? = null
    /**
     * Single collector of composing events. initIsTyping starts it once, and it keeps running
     * across conversation changes because it filters by the current conversationId.
     */
    private var isTypingSubscription: Job? = null
    /**
     * Participants of the loaded conversation, stored directly so that item factories and the
     * typing label can use them before the LiveData delivers.
     */
    private var mParticipants: List<ParticipantsEntity>? = null
    /**
     * Search query submitted before a conversation id was known, kept for the search to run later.
     */
    private var initialSearchedText:String?=null
    internal var isMakeCallOptionClicked = false
    /**
     * Subscription to messaging events made in init and disposed in onCleared.
     */
    private var messagingEventsDisposable: Disposable? = null
    /**
     * Subscription to URL preview events, replaced on every conversation load.
     */
    private var urlPreviewDisposable: Disposable? = null
    /**
     * Collector of the Pager flow; it is cancelled when another conversation loads.
     */
    private var pagerJob: Job? = null
    internal var isAudioAttachmentPlayed = false
    /**
     * Collector of the conversation flow, replaced by each loadConversation call.
     */
    private var conversationJob: Job? = null

    /**
     * Id and time of the last retry. A second retry of the same message within 1000 ms is ignored.
     */
    private var previousRetryMessageId = 0
    private var previousRetryTimeStamp = 0L
    /**
     * Newest page as last applied. Null makes the next onLastMessagesUpdated emission be taken
     * without a diff.
     */
    private var firstPageItems: List<Messages>? = null
    /**
     * Flow of the current first page, dropped in onCleared.
     */
    private var firstPageSource: Flow<List<Messages>>? = null
    /**
     * Every non-null assignment reloads on the IO dispatcher, even when the id is the same as
     * before. Assigning null keeps the data already loaded.
     */
    internal var conversationId: Int? = null
        set(value) {
            field = value
            // A new id loads that conversation's messages.
            value?.let { viewModelScope.launch(ioDispatcher) { loadSource(it) } }
        }
    /**
     * Guards the capability refresh in fetchParticipants, so it runs only once for this view
     * model, even across conversation changes.
     */
    private var isCapabilityTriggered = false
    internal var slideListener: SlideNotifyListener? = null
    /**
     * Thread id the screen reports as shown. Zero means none, and isConversationVisible never
     * matches zero.
     */
    internal var visibleConversationThreadId = 0

    /**
     * Screen constants. Several of these values also appear as literals in the methods, such as
     * the page size 20, the attachment limit 10 and the draft ids.
     */
    companion object {
        private const val TAG = "ConversationViewModel"
        /**
         * Page size of the message pager; loadSource and onLoadStateChanged use the same count,
         * 20, as a literal.
         */
        const val CONVERSATION_PAGE_SIZE = 20
        private const val LOCATION_REQUEST_INTERVAL = 10000L
        private const val LOCATION_REQUEST_FASTEST_INTERVAL = 5000L
        /**
         * 86400000 ms is 24 hours, the same span checkPriorityFlagToReset uses before the
         * emergency permission prompt may repeat.
         */
        private const val PRIORITY_FLAG_REST_TIME: Long = 86400000
        private const val SHARE_INTENT_TEXT = "text/plain"
        const val FILE_SCHEME = "file"
        private const val SHARE_INTENT_VCARD = "vcard"
        const val ACTION_PICK_CONTACTS = 103
        /**
         * At most 10 pending attachments; isMaxSize enforces the same number.
         */
        const val MAX_MEDIA_ATTACHMENT = 10
        const val GEO_SCHEME = "geo"
        private const val ATTACHMENT_MSG_TEXT = "Attachment Message"
        /**
         * Message id of the text draft row. Attachment draft rows use it as a prefix, followed by
         * the file name.
         */
        private const val DUMMY_MESSAGE_ID = "tempMsgId123"
        /**
         * IMDN id of the text draft; each attachment draft appends its index to it.
         */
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
            /**
             * Matches every non-digit, so removing all matches from a tel link leaves only its
             * digits.
             */
            private const val NUMBER_FORMAT_REGEX = "[^0-9]"
    }

    /**
     * Announcement for an incoming message: its IMDN id, then the string resources and values the
     * screen formats into spoken text. The id also filters out repeated events for the same
     * message.
     */
    private val _readOutOnChatMsg =
        SingleLiveEvent<Pair<String, Array<Any>>?>()
    val readOutOnChatMsg: LiveData<Pair<String, Array<Any>>?> = _readOutOnChatMsg
    /**
     * Toast content: a string resource id, followed by format arguments when needed.
     */
    internal val _messageToast = SingleLiveEvent<Array<Any?>>()
    val messageToast: LiveData<Array<Any?>> = _messageToast
    /**
     * Dialog content: a string resource id followed by its format arguments, such as the size
     * limit in megabytes or the attachment count limit.
     */
    private val _messageDialog = SingleLiveEvent<Array<Any>>()
    val messageDialog: LiveData<Array<Any>> = _messageDialog
    /**
     * Reused DiffUtil callback; onLastMessagesUpdated replaces its old and new lists before each
     * pass.
     */
    private var messagesDiffDiffCallback = MessagesDiffCallback()

    /**
     * Older messages to add to the list, posted when a prepend load brings in more than a page.
     * loadSource posts null to clear it.
     */
    private val _loadMore = SingleLiveEvent<List<IFlexible<*>>>()
    val loadMore: LiveData<List<IFlexible<*>>> = _loadMore

    /**
     * The first value closes selection mode; the second tells whether the whole conversation was
     * deleted.
     */
    private val _closeSelectionMode = SingleLiveEvent<Pair<Boolean, Boolean>>()
    val closeSelectionMode: LiveData<Pair<Boolean, Boolean>> = _closeSelectionMode

    private val _loadFinished = SingleLiveEvent<Boolean>()
    val loadFinished: LiveData<Boolean> = _loadFinished

    //Filtered list
    private val _filteredItems: MutableLiveData<List<IFlexible<*>>> = MutableLiveData()
    /**
     * Search results. Null means no search is active and the full paged list applies.
     */
    val filteredItems: LiveData<List<IFlexible<*>>> = _filteredItems

    private val _liveItems: MutableLiveData<List<IFlexible<*>>> = MutableLiveData()
    val liveItems: LiveData<List<IFlexible<*>>> = _liveItems

    /**
     * This is to show if other chat user is typing?
     * */
    internal val _otherIsTyping = MutableLiveData<String>()
    /**
     * Holds the typer's display name while someone types, and null once they stop or 5000 ms pass
     * without a new event.
     */
    val otherIsTyping: LiveData<String> = _otherIsTyping

    /**
     * Callbacks to handle events when items are clicked
     */
    private val _appClicked = SingleLiveEvent<ResolveInfo>()
    /**
     * Delivers the external app picked from the share list; onApplicationClick also remembers it.
     */
    val appClicked: LiveData<ResolveInfo> = _appClicked

    /**
     * An attachment plus its adapter position; onAttachmentClicked uses -1 for attachments not
     * tied to a list position.
     */
    private val _attachmentClicked = SingleLiveEvent<Pair<AttachmentEntity, Int>>()
    val attachmentClicked: LiveData<Pair<AttachmentEntity, Int>> = _attachmentClicked

    private val _vcardClicked = SingleLiveEvent<AttachmentEntity>()
    val vcardClicked: LiveData<AttachmentEntity> = _vcardClicked

    /**
     * Digits of a tapped tel link, for the screen to act on.
     */
    private val _showDialog = MutableLiveData<String>()
    val showDialog: LiveData<String> = _showDialog

    private val _sendEmail = MutableLiveData<String>()
    val sendEmail: LiveData<String> = _sendEmail

    private val _viewUrl = MutableLiveData<String>()
    val viewUrl: LiveData<String> = _viewUrl

    private val _attachMenuClick = SingleLiveEvent<Int>()
    val attachMenuClick: LiveData<Int> = _attachMenuClick

    /**
     * True while the record button is long-pressed; onRecordTouchListener resets it on release.
     */
    private val _attachRecLongClick = MutableLiveData<Boolean>()
    val attachRecLongClick: LiveData<Boolean> = _attachRecLongClick

    /**
     * Text of an emergency message, posted before the location-aware sending starts.
     */
    private val _emergencyMessageClick = MutableLiveData<String>()
    val emergencyMessageClick: LiveData<String> = _emergencyMessageClick

    private val _emergencyMessageErrorDialog = MutableLiveData<Boolean>()
    val emergencyMessageErrorDialog: LiveData<Boolean> = _emergencyMessageErrorDialog

    /**
     * Recorded audio file, posted when the long press ends so the screen can decide whether to
     * send it.
     */
    private val _checkAndSendAudioRecorder = SingleLiveEvent<File>()
    val checkAndSendAudioRecorder: LiveData<File> = _checkAndSendAudioRecorder

    /**
     * Pending attachments shown above the input. Several methods cast the value to MutableList,
     * change it in place and then post the same list again.
     */
    internal val _attachments =
        MutableLiveData<List<AttachmentEntity>>()
    val attachments: LiveData<List<AttachmentEntity>> = _attachments

    /**
     * Participants of the loaded conversation, posted by fetchParticipants only when the list
     * changed.
     */
    private val _participants = MutableLiveData<List<ParticipantsEntity>>()
    val participants: LiveData<List<ParticipantsEntity>> = _participants

    /**
     * False for the first participant list of the view model, true for every later change.
     */
    private val _participantsUpdated = SingleLiveEvent<Boolean>()
    val participantsUpdated: LiveData<Boolean> = _participantsUpdated

    /**
     * Input Text live data observes the text being typed in Edittext.
     */
    val inputText = MutableLiveData<String>()

    /**
     * Search text live data observes the text being typed in search textbox in UI.
     */
    val searchText = MutableLiveData<String>()

    /**
     * Live data to observe the cursor position in the UI.
     */
    private val _cursorPosition = SingleLiveEvent<Int>()
    /**
     * Cursor position to set after a draft text is restored: the end of that text.
     */
    val cursorPosition: LiveData<Int> = _cursorPosition
    internal val _isSearchVisible = MutableLiveData(false)
    val isSearchVisible: LiveData<Boolean> = _isSearchVisible
    private val _isEmergencyMessageVisible = MutableLiveData(false)
    val isEmergencyMessageVisible: LiveData<Boolean> = _isEmergencyMessageVisible
    private val _promptSpeechInput = SingleLiveEvent<Boolean>()
    val promptSpeechInput: LiveData<Boolean> = _promptSpeechInput
    /**
     * Shows the new-message badge when incoming messages arrive while the newest item is off
     * screen.
     */
    private val _isNewMessageIndicator = MutableLiveData(false)
    val isNewMessageIndicator: LiveData<Boolean> = _isNewMessageIndicator
    private val _isScrollDown = MutableLiveData(false)
    val isScrollDown: LiveData<Boolean> = _isScrollDown
    /**
     * Recipient number first, then line id, for the call the screen should place.
     */
    private val _callParticipants = SingleLiveEvent<Pair<String, String>>()
    val callParticipants: LiveData<Pair<String, String>> = _callParticipants

    /**
     * Adapter position of a message whose URL preview finished loading.
     */
    internal val _urlPreviewLoaded = MutableLiveData<Int>()
    val urlPreviewLoaded: LiveData<Int> = _urlPreviewLoaded

    /**
     * Messages position map is used to map the message id to its adapter position.
     */
    internal val messagesPositionMap = HashMap<Int, Int>()

    /**
     * Callbacks to handle events when items are clicked
     */
    private val _onItemClick = SingleLiveEvent<Int>()
    val onItemClick: LiveData<Int> = _onItemClick
    private val _onItemLongClick = SingleLiveEvent<Int>()
    val onItemLongClick: LiveData<Int> = _onItemLongClick

    /**
     * Registered lines together with the number to call, answered by fetchActiveLines.
     */
    private val _activeLines =
        SingleLiveEvent<Pair<List<LinesEntity>, String>>()
    val activeLines: LiveData<Pair<List<LinesEntity>, String>> = _activeLines

    internal val _conversationIDMSG =
        SingleLiveEvent<Int>()

    /**
     * Adapter position of a retried message that the list should move.
     */
    private val _onMoveItem = SingleLiveEvent<Int>()
    val onMoveItem: LiveData<Int> = _onMoveItem

    /**
     * Asks the screen to request location permission for emergency texts.
     */
    private val _requestLocationPermissionForEmergencyText =
        SingleLiveEvent<Boolean>()
    val requestLocationPermissionForEmergencyText: LiveData<Boolean> = _requestLocationPermissionForEmergencyText
    /**
     * Attachment menu state. toggleAttachVisibility flips it, and any menu choice closes it.
     */
    private val _attachMenuVisibility = MutableLiveData(false)
    val attachMenuVisibility: LiveData<Boolean> = _attachMenuVisibility
    private val _attachMenuRestart = SingleLiveEvent<Boolean>()
    val attachMenuRestart: LiveData<Boolean> = _attachMenuRestart


    /**
     * Loaded conversation, posted only when it differs from the current one.
     */
    private val _conversation = MutableLiveData<ConversationEntity>()
    val conversation: LiveData<ConversationEntity> = _conversation
    /**
     * Largest text the current conversation accepts, set by fetchParticipants from the thread
     * type.
     */
    internal var maxTextSize: Int = 0
    /**
     * Item comparison used by the paging differ.
     */
    private val messageDiffItemCallback = MessageDiffItemCallback()
    /**
     * Records what a diff changed: hasChanges, itemsAdded, itemsRemoved and the added ranges. The
     * paging differ and onLastMessagesUpdated both dispatch into this one instance, so its flags
     * reflect whichever dispatch ran last.
     */
    private val messagesUpdateCallback = BasicUpdateCallback()

    /**
     * Id of the newest item the screen reported. Status events for it are announced even when the
     * thread isn't marked as visible.
     */
    private var lastItemId = 0
    /**
     * Paging differ, rebuilt for each PagingData. It is null until the first page arrives, so
     * refreshes and load-more requests do nothing before that.
     */
    private var differ: AsyncPagingDataDiffer<Messages>? = null
    /**
     * Called by the app picker; it keeps the choice in lastExtAppClicked and forwards it to the
     * screen.
     */
    val onApplicationClick: ((appInfo: ResolveInfo?) -> Unit) = { appInfo ->
        lastExtAppClicked = appInfo
        _appClicked.value = appInfo
    }
    val conversationIDMSG: LiveData<Int> = _conversationIDMSG
    /**
     * Signals the screen when an attachment is added in an emergency chat, where attachments are
     * refused.
     */
    private val _showEmergencyAttachmentError = SingleLiveEvent<Boolean>()
    internal val showEmergencyAttachmentError: LiveData<Boolean> = _showEmergencyAttachmentError

    private val _emojiButtonClicked = SingleLiveEvent<Boolean>()
    val emojiButtonClicked: LiveData<Boolean> = _emojiButtonClicked



    // A blank input deletes the draft unless the message still carries an attachment
    private val inputTextObserver: (String?) -> Unit = { text ->
        AppLog.d(
            "ConversationViewModel",
            "inputTextObserver(), isInputTextHasMessage= $isInputTextHasMessage"
        )
        if (text.isNullOrBlank()) {
            // Skipped while isInputTextHasMessage is set, so that blank value leaves the text
            // draft row in place.
            if (!isInputTextHasMessage) {
                AppLog.d(
                    "ConversationViewModel",
                    "inputTextObserver(), calling deleteDraftMessage messageId= tempMsgId123"
                )
                deleteDraftMessage("tempMsgId123")
            }
        } else {
            isInputTextHasMessage = false
            // Each non-blank edit restarts the 5000 ms idle timer that reports the end of typing.
            initiateTimer()
        }
    }


    /**
     * A message without attachments reports a plain item click. With attachments, the first one is
     * opened unless its file status is one of the error statuses; forceOpen opens it even then.
     */
    val onMessageClick: (Messages, Int, Boolean) -> Unit = { item, position, forceOpen ->
        if (item.attachmentEntity.isEmpty()) {
            _onItemClick.value = position
        } else if (forceOpen || !MessagesEntity.Contract.ERROR_STATUS.contains(item.attachmentEntity.first().fileStatus)) {
            _attachmentClicked.value = item.attachmentEntity.first() to position
        }
    }

    val onMessageLongClick: (Int) -> Unit = { position ->
        _onItemLongClick.value = position
    }

    /**
     * When the state changes while a conversation is loaded, it sends a composing notice with the
     * value true, then stores the new state. The idle timer in initiateTimer is what sends the
     * stopped state.
     */
    val isTyping: (Boolean) -> Unit = { typing ->
        if (_isTyping != typing && conversationId != null) {
            conversationId?.let { id ->
                messageAgent.sendIsComposing(id, true)
            }
        }
        _isTyping = typing
    }

    /**
     * Shared by every audio item through setAudioMessage. It tracks its own current view, separate
     * from mCurrentPlayingView, and stops the previous view when a player with a different id
     * takes over.
     */
    val audioMediaPlayerCallBack: AudioMediaPlayer.AudioMediaPlayerCallBack =
        object : AudioMediaPlayer.AudioMediaPlayerCallBack {
            private var currentPlayingView: AudioMediaPlayer? = mCurrentPlayingView

            override fun getCurrentPlayingView(): AudioMediaPlayer? = currentPlayingView

            // Stops the old view only when the ids differ, so registering the same player again
            // doesn't stop its playback.
            override fun setCurrentPlayingView(player: AudioMediaPlayer): AudioMediaPlayer? {
                if (currentPlayingView?.id != player?.id) {
                    currentPlayingView?.stopPlayer()
                    AppLog.d("ConversationViewModel", "setCurrentPlayingView")
                }
                currentPlayingView = player
                return null
            }

            // Stops the current view when a different id starts playing; the new view becomes
            // current through setCurrentPlayingView.
            override fun play(id: Long) {
                AppLog.d("ConversationViewModel", "play() id : $id")
                val playingView = currentPlayingView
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

            // On completion, pushes the full duration as progress so the seek bar ends at its
            // maximum. A zero duration is skipped.
            override fun completed() {
                AppLog.d("ConversationViewModel", "completed()")
                val playingView = currentPlayingView
                if (playingView != null && playingView.duration != 0L) {
                    updateSeekBarProgress(playingView.duration.toInt())
                }
            }
        }

    /**
     * Shows the search box; posting the text runs the query through the searchText observer.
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
                // Searches the loaded conversation off the main thread through
                // showSearchResultIfFound.
                viewModelScope.launch(ioDispatcher) {
                    showSearchResultIfFound(id, query)
                }
            } ?: run {
                AppLog.i("ConversationViewModel", "conversationId is null")
                // Kept for later, because no conversation is loaded yet to search in.
                initialSearchedText = query
            }
        }
    }

    /**
     * Asks the screen to start voice input for the search.
     */
    val onSearchClick: () -> Unit = {
        _promptSpeechInput.value = true
    }

    /**
     * Receives the single update requested by requestNewLocationData. It stores the fix and, if an
     * emergency text was waiting, sends that text once.
     */
    val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            mLastKnownLocation = LatLng(
                locationResult.lastLocation!!.latitude,
                locationResult.lastLocation!!.longitude
            )
            pendingEmergencyText?.let { text ->
                pendingEmergencyText = null
                sendEmergencyMessage(text)
            }
        }
    }

    /**
     * Load completion reported by the list, posted so it can be called from any thread.
     */
    val onLoadFinished: (Boolean) -> Unit = { finished ->
        _loadFinished.postValue(finished)
    }



    /**
     * Stores the newest item's id; status handlers compare event message ids against it through
     * getLastMessageId.
     */
    fun setLastItemId(id: Int) {
        AppLog.d(tag, "setLastItemId() id=$id")
        lastItemId = id
    }

    /**
     * Flips the menu state; a null state stays null.
     */
    fun toggleAttachVisibility() {
        _attachMenuVisibility.value = _attachMenuVisibility.value?.not()
    }

    fun emojiButtonClicked() {
        _emojiButtonClicked.value = true;
    }

    fun setVisibleConversationThreadId(threadId: Int) {
        AppLog.d(tag, "setVisibleConversationThreadId() threadId=$threadId")
        visibleConversationThreadId = threadId
    }

    private fun getLastMessageId() = lastItemId

    /**
     * Only a non-zero id equal to the shown thread counts. For example, threadId 5 with
     * visibleConversationThreadId 5 is visible, while 0 with 0 is not.
     */
    private fun isConversationVisible(threadId: Int): Boolean {
        val isItemAllowed = visibleConversationThreadId == threadId
                && visibleConversationThreadId != 0
        return isItemAllowed
    }

    /**
     * Runs on Dispatchers.Default and posts the lines with the number only when the repository
     * returns a list.
     */
    fun fetchActiveLines(number: String) {
        viewModelScope.launch(Dispatchers.Default) {
            linesRepository.getRegisteredLines()?.let {
                _activeLines.postValue(Pair(it, number))
            }
        }
    }


    /**
     * Driven by the searchText observer. A blank query clears the results once and refreshes the
     * paged list; any other query maps the first emission of the repository search into items.
     * Without a conversation id, the call only cancels the previous search.
     */
    fun onSearchTextChanged(text: String?) {
        searchJob?.cancel() // Cancel any running search
        val threadId = conversationId ?: return

        // The trimmed text is used only for the emptiness check; the repository receives the
        // original text.
        val cleanQuery = text?.trim()?.toString()
        if (cleanQuery.isNullOrEmpty()) {
            if (_filteredItems.value != null) {
                _filteredItems.postValue(null)
                refreshDataset()
            }
        } else {
            searchJob = viewModelScope.launch(ioDispatcher) {
                // Only the first emission is used, so later database changes don't update the
                // results until the query is posted again.
                val messages = messagesRepository.searchMessages(threadId, text).first() ?: emptyList()
                val items = mapItemsAsync(messages)
                _filteredItems.postValue(items)
            }
        }
    }

    /**
     * Subscribes on the main thread to messaging events and routes each type to an announcement, a
     * failure notification or an accessibility event. Errors only print their stack trace, and the
     * disposable is released in onCleared.
     */
    private fun subscribeToMessagingEvents() {
        messagingEventsDisposable = UiEventManager.observeEventsOnMainThread()
            .ofType(MessagingUIEvents::class.java)
            .subscribe(
                { event ->
                    AppLog.i(TAG, "UiEventManager.observeEventOnMainThread event = $event")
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
    /**
     * Skips an event whose IMDN id equals the last posted one, so each message is announced only
     * once. Valid phone numbers are rewritten character by character for speech, falling back to
     * the raw originator when that gives null.
     */
    private fun handleReadOutOnChatMsg(imdnId: String, msgTypeId: Int, originator: String, msgContent: String) {
        AppLog.d(TAG, "handleReadOutOnChatMsg() ==  imdnId: $imdnId msgTypeId: $msgTypeId originator: $originator msgContent: $msgContent)")
        var mOriginator = originator

        if (_readOutOnChatMsg.value?.first != imdnId) {
            if (Utils.isValidPhoneNumber(mOriginator)) {
                mOriginator = Utils.getCharByCharReadability(mOriginator) ?: mOriginator
            }
            _readOutOnChatMsg.postValue(imdnId to arrayOf<Any>(R.string.incoming_message_desc, msgTypeId, mOriginator, msgContent))
        }
    }

    private fun handleOnSendTextMessageStatusForEmergencyMessage(event: MessagingUIEvents.OnSendTextMessageStatus) {
        AppLog.d(TAG, "handleOnSendTextMessageStatusForEmergencyMessage():- event=$event)")
    }
    /**
     * A failed send in a thread that isn't shown raises a failure notification off the main
     * thread, and handling stops there. Otherwise an accessibility event is sent when the thread
     * is shown or the message is the newest one the screen reported.
     */
    private fun handleOnSendTextMessageStatus(event: MessagingUIEvents.OnSendTextMessageStatus) {
        val conversationVisible = isConversationVisible(event.threadId)
        AppLog.d(TAG, "handleOnSendTextMessageStatus():-  $event, conversationVisible:$conversationVisible")

        if (!event.isSuccess && !conversationVisible) {
            if (!event.isSuccess && !conversationVisible) {
                // isGroupThread suspends, so the lookup and the notification run in a coroutine on
                // Dispatchers.IO.
                CoroutineScope(Dispatchers.IO).launch {
                    val isGroup = isGroupThread(event.threadId)
                    mNotificationManager.notifyFailedMessage(event.participants, event.threadId, isGroup, event.lineInfo)
                }
            }
            return
        }

        AppLog.d(TAG, "handleOnSendTextMessageStatus() Not showing notification. event.isSuccess=" + event.isSuccess + ", conversationVisible = " + conversationVisible)
        if (conversationVisible || event.msgId == getLastMessageId()) {
            mNotificationManager.sendAccessibilityEvent(event.msgId, event.threadId)
        }
    }
    /**
     * Announces status changes only for the shown thread or for the newest reported message.
     */
    private fun handleMessageStatusReceived(threadId: Int, messageId: Int) {
        val conversationVisible = isConversationVisible(threadId)
        if (conversationVisible || messageId == getLastMessageId()) {
            AppLog.d(TAG, "handleMessageStatusReceived() announcing notification" + "conversationVisible = " + conversationVisible +
                            ", messageId:" + messageId + ", LastMessageId:" + getLastMessageId())
            mNotificationManager.sendAccessibilityEvent(messageId)
        }
    }

    /**
     * Same rule as for text sends: a failure outside the shown thread notifies, and any other
     * result may be announced.
     */
    private fun handleOnSendFileStatus(event: MessagingUIEvents.OnSendFileStatus) {
        AppLog.d(TAG, "handleOnSendFileStatus() event=$event")
        val conversationVisible = isConversationVisible(event.threadId)

        if (!event.isSuccess && !conversationVisible) {
            GlobalScope.launch {
                val isGroup = isGroupThread(event.threadId)
                mNotificationManager.notifyFailedMessage(event.participants, event.threadId, isGroup, event.lineInfo)
            }
        } else {
            AppLog.d(TAG, "handleOnSendFileStatus() Not showing notification. event.isSuccess=" + event.isSuccess +
                            ", conversationVisible = " + conversationVisible + ", messageId:" + event.messageId +
                            ", LastMessageId:" + getLastMessageId())
            if (conversationVisible || event.messageId == getLastMessageId()) {
                mNotificationManager.sendAccessibilityEvent(event.messageId)
            }
        }
    }

    /**
     * Both send confirmations pass only the success flag and the participants to the shared
     * engagement check.
     */
    private fun handleOnSendTextMessageConfirmed(event: MessagingUIEvents.OnSendTextMessageConfirmed) {
        AppLog.d(TAG, "handleOnSendTextMessageConfirmed():- event=$event)")
        handleSendMsgSuccessfulEvent(event.isSuccess, event.participants)
    }
    private fun handleOnSendFileConfirmed(event: MessagingUIEvents.OnSendFileConfirmed) {
        AppLog.d(TAG, "handleOnSendFileConfirmed():- event=$event)")
        handleSendMsgSuccessfulEvent(event.isSuccess, event.participants)
    }

    private fun unsubscribeToMessagingEvents() {
        messagingEventsDisposable?.dispose()
    }

    /**
     * Reports the message_successful_event engagement only when every guard passes: success, a
     * non-blank remote uri, an emergency state known to be false, the app in the foreground, and
     * the current conversation shown. A missing conversationId becomes 0, which
     * isConversationVisible always rejects.
     */
    private fun handleSendMsgSuccessfulEvent(isSuccess: Boolean, remoteUri: String?) {
        AppLog.d(TAG, "handleSendMsgSuccessfulEvent():- " + " isSuccess=" + isSuccess +
                        " remoteUri=" + remoteUri + " isEmergencyChat=" + isEmergencyChat)
        if (!isSuccess) {
            return
        }

        if (remoteUri.isNullOrBlank()) {
            return
        }

        if (isEmergencyChat == null || isEmergencyChat == true) {
            return
        }

        if (getApplication<App>().isAppInBackground) {
            return
        }
        val outputOfTheFunction = conversationId ?: 0
        if (!isConversationVisible(outputOfTheFunction)) {
            return
        }

        AppLog.d(TAG, "handleSendMsgSuccessfulEvent():- Trigger message_successful_event")
        Apptentive.engage("message_successful_event")
    }

    /**
     * Called for each load state of the paging differ. While a search text is set, the paged list
     * is left alone. Once the prepend load is idle with recorded changes, or the start of the list
     * was reached, the snapshot is either remapped in full or only its first part is sent as
     * load-more items.
     */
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
            // Consumed first so that a later load state does not handle the same changes again.
            messagesUpdateCallback.hasChanges = false

            var itemCount = itemList.size
            // More than 20 loaded items means at least one extra page came in beyond the initial
            // one.
            val pageLimit = itemCount > 20

            // A full rebuild happens when no insert ranges were recorded or the list still fits in
            // one page; for example, 15 items always rebuild.
            if (messagesUpdateCallback.addedPositions.isEmpty() || !pageLimit) {
                if (itemList.isNotEmpty() || state.prepend.endOfPaginationReached) {
                    // A full rebuild restarts header chaining from scratch.
                    lastHeader = null
                    AppLog.d("ConversationViewModel", "onLoadStateChanged liveItems count: ${itemList.size}")
                    // Cancelling the previous mapping keeps an older, slower rebuild from posting
                    // over a newer one.
                    liveItemsJob?.cancel()
                    liveItemsJob = viewModelScope.launch(ioDispatcher) {
                        val liveItems = mapItemsAsync(itemList)
                        _liveItems.postValue(liveItems)
                    }
                }
            } else {
                messagesUpdateCallback.itemsAdded = false
                // Only the newly loaded part is sent: the size modulo 20, or a full 20 when that
                // is zero. For example, 45 items send 5, and 40 items send 20.
                itemCount = if ((itemList.size % 20) != 0) itemList.size % 20 else 20
                AppLog.d("ConversationViewModel", "onLoadStateChanged loadMore count: $itemCount")
                // That count is taken from the start of the snapshot.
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

    /**
     * Maps messages into adapter items off the main thread. The factory continues from lastHeader
     * and afterwards stores its own first header, so consecutive batches share header titles at
     * the seam. Participants fall back to mParticipants while the LiveData is still empty.
     */
    private suspend fun mapItemsAsync(subList: List<Messages>): List<IFlexible<*>> = withContext(viewModelScope.coroutineContext + ioDispatcher) {
        val factory = MessageItemFactory(this@ConversationViewModel, messageAgent, isGroup, participants.value ?: mParticipants)
        factory.nextHeader = lastHeader
        val liveItems = FlexibleItemProvider.with(factory).from(subList)
        factory.setUpHeaderTitles()
        lastHeader = factory.firstHeader
        liveItems
    }

    /**
     * Sets isGroup to true when splitStringIds yields more than one participant id, and to false
     * for one id or none.
     */
    private fun isGroup(conversationEntity: ConversationEntity) {
        val listParticipantIds = conversationEntity.participants?.splitStringIds()
        val size = listParticipantIds?.size ?: 0
        isGroup = (size > 1)
    }

    /**
     * Reads the conversation and reports whether it lists more than one participant id. The result
     * is false when the conversation or its participants are missing, and the caller waits until
     * the lookup finishes.
     */
    private suspend fun isGroupThread(threadId: Int): Boolean {
        var isGroup = false
        GlobalScope.async {
            val conversationEntity = messagesRepository.getConversation(threadId)

            val listParticipantIds = conversationEntity?.participants?.splitStringIds()
            listParticipantIds?.let {
                isGroup = it.size > 1
            }
        }.await()
        return isGroup
    }

    /**
     * Replaces the conversation collector so only the newest id's emissions reach
     * onConversationLoaded. A failing flow reports null, which onConversationLoaded ignores.
     * Afterwards it makes sure the typing collector runs and subscribes to URL preview events
     * again.
     */
    private suspend fun loadConversation(conversationId: Int) {
        AppLog.d("ConversationViewModel", "loadConversation() id=$conversationId")
        conversationJob?.cancel()
        conversationJob = messagesRepository.getConversationWithParticipantList(conversationId)
            .flowOn(ioDispatcher)
            .catch { this@ConversationViewModel.onConversationLoaded(null) }
            .onEach(this::onConversationLoaded)
            .launchIn(viewModelScope + ioDispatcher)
        // initIsTyping also clears any typing label left from the previous conversation.
        initIsTyping()
        onUrlPreviewLoaded()
    }



    /**
     * Applies a conversation loaded from the database: updates the current conversation,
     * fetches its participants, sends pending forwarded messages or restores drafts,
     * and checks whether it is an emergency chat.
     */
    internal suspend fun onConversationLoaded(result: ConversationWithParticipantList?) {
        AppLog.d(
            TAG,
            "onConversationLoaded() result=$result, itemsDeleted=$itemsDeleted, messagesUpdateCallback.itemsRemoved=${messagesUpdateCallback.itemsRemoved}"
        )
        if (result?.conversationEntity == null) {
            AppLog.e(TAG, "onConversationLoaded: conversation is null")
            return
        }
        val conversation = result.conversationEntity

        // While deletions are pending, emissions are ignored; onLastMessagesUpdated, updateDataset
        // and deleteMsg clear itemsDeleted again.
        if (itemsDeleted || messagesUpdateCallback.itemsRemoved) {
            AppLog.d(
                TAG,
                "onConversationLoaded() itemsDeleted || messagesUpdateCallback.itemsRemoved return"
            )
            return
        }

        // Captured before posting, because postValue changes the value only later on the main
        // thread.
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

        // A first load or a different id counts as a change; the same conversation with updated
        // fields does not.
        val conversationChanged =
            currentConversation == null || conversation.id != currentConversation.id
        if (conversationChanged) {
            // A new conversation is treated as scrolled to the bottom and is marked read. An open
            // search is closed when switching away from an earlier conversation.
            onScrollChanged(true, conversation)
            if (currentConversation != null) {
                clearSearch(true)
            }
        }

        // Participants are fetched on every conversation change, and on every emission until a
        // first fetch has finished.
        if (conversationChanged || !isFetchParticipantsDone) {
            fetchParticipants(result)
            isFetchParticipantsDone = true
        }

        val participants = result.participantList

        AppLog.d(
            TAG,
            "onConversationLoaded: forwardedMessages:${forwardedMessages?.size}"
        )

        // Forwarded messages are cleared before the coroutine starts, so a later emission doesn't
        // send them again.
        forwardedMessages?.let { messages ->
            forwardedMessages = null
            val job = viewModelScope.launch(ioDispatcher) {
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

        // Emergency detection runs again on a conversation change, or while the emergency state is
        // still unknown.
        initIsEmergencyChat(conversationChanged)
    }


    /**
     * Restores or clears drafts on the IO dispatcher, cancelling any earlier restore. Drafts are
     * read with type 7. Rows with the text Attachment Message and an attachment become pending
     * attachments, and the row with the text draft id restores the input text with the cursor at
     * its end.
     */
    private fun handleDraftMessages(conversationId: Int, isNewConversation: Boolean) {
        AppLog.d(
            TAG,
            "handleDraftMessages: conversationId:${conversationId}, isNewConversation:${isNewConversation}, isSharedIntent:${isSharedIntent}"
        )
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
                // Restored attachments are merged with the ones already pending, skipping equal
                // entries, and the merged list replaces the old one.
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
                    // With no attachment drafts, an empty list is posted only when the pending
                    // list is already null or empty, so existing attachments stay.
                    _attachments.postValue(arrayListOf())
                }
            } else if (isNewConversation && !isSharedIntent) {
                // Without drafts, a freshly opened conversation starts with an empty input and no
                // attachments, unless shared content is being added.
                AppLog.d(TAG, "handleDraftMessages: _attachments.postValue : emptyList")
                inputText.postValue(null)
                _attachments.postValue(arrayListOf())
            }
        }
    }

    /**
     * Chooses by uri scheme: a file scheme becomes an attachment sent right away, a geo scheme
     * becomes a location message, and anything else is sent as text. The scheme test ignores case
     * and only needs the scheme to contain the word.
     */
    internal suspend fun forwardMessage(
        message: String,
        conversationEntity: ConversationEntity?,
        participants: List<ParticipantsEntity>
    ) {
        AppLog.d(TAG, "forwardMessage, threadId: ${conversationEntity?.id}")
        AppLog.i(TAG, "forwardMessage, threadId")
        val messageUri = Uri.parse(message)
        if (messageUri.scheme?.contains("file", true) == true) {
            addAttachmentUri(messageUri, true, conversationEntity, participants)
            return
        }

        if (messageUri.scheme?.contains("geo", true) == true) {
            // For example, geo:1.5,2.5?q=Park splits into 1.5, 2.5 and q=Park, giving latitude 1.5
            // and longitude 2.5. The name comes from the uri query with q= removed, or is empty
            // when there is no query.
            val coordsAndQuery = message.removePrefix("geo:").split(",", "?")
            if (coordsAndQuery.size >= 2) {
                val query = messageUri.query?.removePrefix("q=").orEmpty()
                sendLocation(query, coordsAndQuery[0], coordsAndQuery[1], conversationEntity)
            } else {
                // Fewer than two parts means no coordinates were found, so nothing is sent.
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

        sendTextMessage(message, conversationEntity, participants)
    }

    /**
     * Switches to the main thread to read participants.value. The first participant's number
     * decides whether this is an emergency chat, and only a true result shows the emergency
     * banner. Nothing changes while no participants or number are available.
     */
    private suspend fun initIsEmergencyChat(isNewConversation: Boolean) {
        AppLog.d(
            TAG,
            "initIsEmergencyChat() == isNewConversation=$isNewConversation isEmergencyChat=$isEmergencyChat)"
        )
        if (isNewConversation || isEmergencyChat == null) {
            withContext(Dispatchers.Main) {

                val participantList =
                    participants.value ?: return@withContext

                val recipientNumber = participantList.firstOrNull()?.recipientNumber
                    ?: return@withContext
                isEmergencyChat = Utils.isEmergencyMsgNumber(recipientNumber)
                isEmergencyChat?.let {
                    if (it) {
                        _isEmergencyMessageVisible.postValue(it)
                    }
                }
            }
        }
    }

    /**
     * Clears the typing label on every conversation load. The collector starts only once and keeps
     * only events whose threadId equals conversationId at the moment each event arrives.
     */
    private fun initIsTyping() {
        _otherIsTyping.postValue(null)
        if (isTypingSubscription != null) return

        isTypingSubscription = viewModelScope.launch(ioDispatcher) {
            UiEventManager.observeEvents()
                .ofType(MessagingUIEvents.OnComposingEventReceived::class.java)
                .asFlow().filter { it.threadId == conversationId }
                .catch { error ->
                    AppLog.d(TAG, "initIsTyping() error: $error")
                }
                .flowOn(ioDispatcher)
                .collect {
                    onIsTypingReceived(it)
                }
        }
    }

    /**
     * A started event shows the typer's name, or the originator formatted as a number, and arms a
     * 5000 ms timer that clears the label; each new event restarts that timer. A stopped event
     * clears the label at once.
     */
    internal fun onIsTypingReceived(event: MessagingUIEvents.OnComposingEventReceived) {
        AppLog.d(TAG, "onIsTypingReceived() event: $event")
        if (event.state) {
            // Show who is typing, formatted as a number when no name is known
            var name = mParticipants?.find {
                it.recipientNumber == event.originator
            }?.let(ConversationUtils::getNameOrNumber) ?: event.originator
            if (Utils.isPhoneNumber(name)) {
                name = ConversationUtils.formatNumber(name) ?: name
            }

            _otherIsTyping.postValue(name)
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

    /**
     * Cancelled by the next composing event, so the label stays up while events keep coming.
     */
    private suspend fun cancelIsTyping() {
        AppLog.d(TAG, "onIsTyping cancel started")
        delay(5000)
        AppLog.d(TAG, "onIsTyping cancel finished")
        _otherIsTyping.postValue(null)
    }

    /**
     * Replaces the previous preview subscription, so each conversation load keeps only one. Every
     * loaded preview is handed to postUrlPreviewPosition on the IO dispatcher.
     */
    private fun onUrlPreviewLoaded() {
        AppLog.d(TAG, "onUrlPreviewLoaded()")
        urlPreviewDisposable?.dispose()
        urlPreviewDisposable = UiEventManager.observeEvents()
            .ofType(MessagingUIEvents.OnURLPreviewLoaded::class.java)
            .subscribe({
                AppLog.d(TAG, "url : ${it.previewData} msgId : ${it.messageId}")
                viewModelScope.launch(ioDispatcher) {
                    postUrlPreviewPosition(it)
                }
            }, { error ->
                AppLog.d(TAG, "onUrlPreviewLoaded() error: $error")
            })
    }

    /**
     * Reads and clears the input, then sends the trimmed text first. Files go out and drafts are
     * deleted only when the text send returned true, or when there was no text at all.
     */
    fun onSendClick() {
        AppLog.d(TAG, "onSendClick()")
        viewModelScope.launch(ioDispatcher) {
            AppLog.d(TAG, "onSendClick() launch")
            val text = inputText.value
            isSharedIntent = false
            // Posting null reaches the input observer, which deletes the text draft row unless
            // isInputTextHasMessage is set.
            inputText.postValue(null)
            // First send the input text and then send the attachment files
            if (!text.isNullOrEmpty() && text.trim().isNotEmpty()) {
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
        // Returns false without a line or participants, which also stops onSendClick from sending
        // files.
        if (conversation?.lineId == null) return false
        if (participants == null) return false
        val numbers = ArrayList(participants.mapNotNull {
            it.recipientNumber
        })

        // Emergency chats don't send here. The text goes through the location-aware emergency flow
        // and still counts as sent.
        if (isEmergencyChat == true) {
            _emergencyMessageClick.postValue(textMsg)
            handleEmergencyMessageOTT(textMsg)
            if (!isLastItemVisible) {
                onScrollDown(true, false)
            }
            return true
        }
        // Line ids containing tel:+ are reformatted by Utils.formatReturnNumber; other line ids
        // are used as they are.
        val lineId = if (conversation.lineId!!.contains("tel:+")) {
            Utils.formatReturnNumber(conversation.lineId!!)
        } else conversation.lineId!!
        // Each new send gets a fresh random client id, while onRetry reuses the stored message id
        // instead.
        val clientId = UUID.randomUUID().toString()
        messageAgent.sendTextMessage(
            clientId,
            conversation.id,
            lineId,
            numbers,
            textMsg,
            false
        )

        // Asks the screen to scroll to the bottom after sending when older messages are on screen.
        if (!isLastItemVisible) {
            onScrollDown(true, false)
        }

        return true
    }


    /**
     * Stores participants for the item factories, posts them only when the list differs from the
     * current one, and sets the text size limit from the thread type.
     */
    private suspend fun fetchParticipants(conversationWithParticipants: ConversationWithParticipantList) {
        val conversation = conversationWithParticipants.conversationEntity
        val participants = conversationWithParticipants.participantList

        val participant = participants.firstOrNull()
        AppLog.d(TAG, "fetchParticipants: _participants.value: ${_participants.value}, participants:${participants}")
        mParticipants = participants
        val oldParticipants: List<ParticipantsEntity>? = _participants.value
        // Whenever the list changes, the first participant's number also refreshes
        // isEmergencyChat.
        if (oldParticipants == null || oldParticipants != participants) {
            participant?.recipientNumber?.let {
                isEmergencyChat = Utils.isEmergencyMsgNumber(it)
            }

            val changed = _participants.value != null
            _participants.postValue(participants)
            _participantsUpdated.postValue(changed)
        }
        // One-to-one threads ask MessageAgent for the contact's limit, emergency threads use 2048,
        // and all other threads use the device configuration.
        if (
            conversation.threadType == ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal &&
            participant != null) {
            if (!isCapabilityTriggered) {
                isCapabilityTriggered = true
                participant.recipientNumber?.let {
                    messageAgent.refreshCapabilities(mutableListOf(it), conversation.lineId, conversation.id)
                }
            }
            maxTextSize = when (val contact = participant.recipientNumber) {
                null -> deviceConfigRepository.getMaxTextSize()
                else -> messageAgent.getSupportedTextSize(contact)
            }
        } else if (conversation.threadType == ConversationThreadType.THREAD_TYPE_EMERGENCY.ordinal) {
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
        // Hides the emergency banner until the new conversation shows otherwise.
        _isEmergencyMessageVisible.postValue(false)

        // Launching with this call's own coroutineContext makes the conversation loader a child of
        // the coroutine running loadSource.
        viewModelScope.launch(coroutineContext) {
            loadConversation(id)
        }

        // Stops the previous conversation's collectors before the new ones start.
        pagerJob?.cancel()
        lastMessageJob?.cancel()

        _loadMore.postValue(null) // Clear the pending load-more items.
        // The first-page flow, requested from the repository with Long.MAX_VALUE and 20. It feeds
        // both the newest-page diff and the paging source.
        val newItems = messagesRepository.getMessages(id, Long.MAX_VALUE, 20).filterNotNull()
        firstPageSource = newItems
        // Reset so that the new conversation's first emission is taken without diffing against the
        // old one.
        firstPageItems = null

        newItems ?: return

        lastMessageJob = newItems.flowOn(ioDispatcher)
            .onEach { onLastMessagesUpdated(it) }
            .launchIn(viewModelScope + ioDispatcher)


        // Pages of 20 with a prefetch distance of 1 and no placeholders. Each PagingData is cached
        // in the view model scope and handed to onPagerReady, which builds a fresh differ for it.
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
            .onEach { onPagerReady(it) }
            .launchIn(viewModelScope + ioDispatcher)
    }

    /**
     * Compares each new first page with the previous one. The first emission is applied directly;
     * later ones are diffed. No change, a repeated update of the same incoming message, or pending
     * deletions that only removed items end the call; otherwise new incoming and outgoing messages
     * are detected and updateDataset runs.
     */
    suspend fun onLastMessagesUpdated(lastItems: List<Messages>) {
        AppLog.d(TAG, "onLastMessagesUpdated()")
        if (firstPageItems.isNullOrEmpty()) {
            itemsDeleted = false
            //no need to calculate the diff in this case, simply take the new items.
            AppLog.d(TAG, "onLastMessagesUpdated firstPageItems is empty, new data: ${lastItems.size}")
            updateDataset(lastItems, hasNewIncomingItems = false, hasNewOutMessages = false)
            return
        }

        messagesDiffDiffCallback.oldItems = firstPageItems
        messagesDiffDiffCallback.newItems = lastItems


        // The diff is computed synchronously on the calling thread, with move detection on, and
        // its result fills messagesUpdateCallback.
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
            if(isSameIncomingMessageUpdated(firstPageItems, lastItems)){
                return
            }
        } else if (itemsDeleted && messagesUpdateCallback.itemsRemoved) {
            AppLog.d(TAG, "onLastMessagesUpdated() itemsDeleted=${itemsDeleted} messagesUpdateCallback.itemsRemoved=${messagesUpdateCallback.itemsRemoved} return")
            return
        }

        // Message type 2 is incoming, 1 is outgoing.
        val hasNewIncomingItems = hasNewItems(messagesUpdateCallback, lastItems, 2)
        // Both checks test whether the first message of their type lies inside an inserted range.
        val hasNewOutMessages = hasNewItems(messagesUpdateCallback, lastItems, 1)
        updateDataset(lastItems, messagesUpdateCallback.itemsRemoved,
            hasNewIncomingItems, hasNewOutMessages)
    }

    /**
     * Applies only when the newest message is incoming without attachments and the previous newest
     * had none. Then the same message id as last time means the message was only updated, and true
     * skips the refresh; a new id is remembered instead.
     */
    private fun isSameIncomingMessageUpdated(
        firstItems: List<Messages>?,
        lastItems: List<Messages>
    ): Boolean {
        val lastMessage = lastItems.first()
        val firstMessage = firstItems?.first()

        if (lastMessage.messagesEntity.messageType == MessagesEntity.MESSAGE_TYPE_INCOMING
            && lastMessage.attachmentEntity.isNullOrEmpty()
            && firstMessage?.attachmentEntity.isNullOrEmpty()
        ) {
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

    /**
     * Stores the new first page and picks one reaction, in this order. With the newest item
     * visible, the list refreshes. With only incoming news, the badge appears unless deletions or
     * forwards are pending. With outgoing news, the list refreshes.
     */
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
        firstPageItems = lastItems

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
                // Outgoing messages leave itemsDeleted set, so onConversationLoaded ignores
                // emissions until a later update clears the flag.
                itemsDeleted = true
            }
        }
    }

    // True when the first message of the given type falls inside a range added by the last update.
    private fun hasNewItems(
        updateCallback: BasicUpdateCallback,
        items: List<Messages>,
        type: Int
    ): Boolean {
        return if (updateCallback.itemsAdded) {
            val index = items.indexOfFirst { it.messagesEntity.messageType == type }
            // Each entry is a start position and a count. For example, an insert at 0 of 2 items
            // covers indexes 0 and 1, so a first incoming message at index 1 counts as new, while
            // one at index 2 does not.
            index >= 0 && updateCallback.addedPositions.any { index < it.key + it.value && it.key <= index }
        } else false
    }

    /**
     * Asks the differ for its last item, which gives the pager an access hint there, and then
     * reloads all pages; with isScroll the screen also scrolls to the bottom. Before the first
     * page arrives there is no differ, and nothing happens.
     */
    private fun refreshDataset(isScroll: Boolean = false) {
        AppLog.d("ConversationViewModel", "refreshDataset() isScroll=$isScroll, differ.itemCount=${differ?.itemCount}")
        differ?.apply {
            if (itemCount > 0) {
                getItem(itemCount - 1)
            }
            refresh()
            if (isScroll) _isScrollDown.postValue(isScroll)
        } ?: return
    }

    /**
     * Builds a new differ for each PagingData, with diffing and its main work both on the IO
     * dispatcher. Every load state change is handled in its own coroutine by onLoadStateChanged.
     */
    suspend fun onPagerReady(pagingData: PagingData<Messages>) {
        AppLog.d("ConversationViewModel", "onPagerReady pagingData: $pagingData")
        differ = AsyncPagingDataDiffer(
            messageDiffItemCallback,
            messagesUpdateCallback,
            ioDispatcher,
            ioDispatcher
        ).apply {
            addLoadStateListener { loadState ->
                viewModelScope.launch(ioDispatcher) { onLoadStateChanged(loadState) }
            }
        }
        differ?.submitData(pagingData)
    }

    /**
     * Runs the suspending createAttachmentFromCommitContent(uri, contentResolver) on the IO
     * dispatcher for content committed from the keyboard.
     */
    fun createAttachmentFromCommitContent(contentResolver: ContentResolver, uri: Uri) {
        viewModelScope.launch(ioDispatcher) {
            createAttachmentFromCommitContent(uri, contentResolver)
        }
    }

    /**
     * Requires a MenuItem, since the cast fails for anything else. Every id, known or not, returns
     * true to mark the click as handled.
     */
    fun onMenuClick(menuItem: Any?): Boolean = when ((menuItem as MenuItem).itemId) {
        // A call needs the conversation's line. The first participant's number is then checked
        // against the registered lines through fetchActiveLines.
        R.id.call -> {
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
            // Toggles the search box; a null state counts as shown, so it becomes hidden. Hiding
            // also clears the query, which resets the results through the searchText observer.
            val isSearchVisible = _isSearchVisible.value?.not() ?: false
            if (!isSearchVisible) {
                searchText.value = null
            }
            _isSearchVisible.postValue(isSearchVisible)
            true
        }

        else -> true
    }

    /**
     * Posted as recipient first, then line id.
     */
    fun updateCallParticipant(lineId: String, recipient: String) {
        _callParticipants.postValue(Pair(recipient, lineId))
    }

    /**
     * Closes the menu on any click; only the listed attachment sources are passed on to the
     * screen.
     */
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
     * Turns a uri into a file and adds it, returning early when 10 attachments are pending or the
     * chat is an emergency chat. The path comes from the media or file uri; failing that, PathUtil
     * decides between a voice-mail path under filesDir and the selected-file location; failing
     * that, the content is copied after a type check. With send, the file goes to sendFiles at
     * once.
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
        // A null file means the copy was refused or failed, and nothing is added then.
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




    /**
     * Checks the extension against the supported types, per contact for one-to-one threads and
     * from the device configuration otherwise, and copies the content into a file only when the
     * type is allowed. A missing file name returns null.
     */
    private suspend fun getFileFromContentUri(uri: Uri): File? {
        val fileName = FileUtils.getFileNameFromContentUri(getApplication(), uri) ?: return null
        val fileExtension = FileUtils.getFileExtension(fileName)
        val fileTypes = if (conversation.value?.threadType == ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal) {
            // Get configured file type list
            val validateNumber = _participants.value?.firstOrNull()?.recipientNumber
            // If NOT config reprieve values from device config file
            if (validateNumber == null) deviceConfigRepository.getSupportedFileTypes()
            else {
                messageAgent.getSupportedFileTypes(validateNumber)
            }
        } else deviceConfigRepository.getSupportedFileTypes()
        // Validate file type
        if (!fileTypes.contains(fileExtension)) {
            _messageDialog.postValue(arrayOf(R.string.ft_invalid_file))
            return null
        }
        // The two-argument overload does the copy in the view model scope on the IO dispatcher.
        return withContext(viewModelScope.coroutineContext.plus(ioDispatcher)) {
            getFileFromContentUri(uri, fileName)
        }
    }

    /**
     * Adds picked media files in the background; null or empty input does nothing.
     */
    fun addAttachment(files: ArrayList<MediaFileData>?) {
        if (!files.isNullOrEmpty()) viewModelScope.launch(ioDispatcher) {
            addAttachments(files)
        }
    }

    /**
     * Validates one file and either queues or sends it. The checks run in order: attachment count,
     * size limit, then type. The limit arrives in megabytes; for example, 5 gives 5 * 1024 * 1024
     * = 5242880 bytes, while the dialog shows 5.
     */
    suspend fun addAttachment(
        data: MediaFileData,
        send: Boolean = false,
        conversationEntity: ConversationEntity? = this.conversation.value,
        participants: List<ParticipantsEntity>? = this._participants.value
    ) {
        //call an add attachment to conversation if not max size attached
        AppLog.d("ConversationViewModel", "addAttachment, threadId: ${conversationEntity?.id}, send:$send")
        AppLog.i("ConversationViewModel", "addAttachment, threadId , send:$send")
        if (isMaxSize()) {
            AppLog.d(
                "ConversationViewModel",
                "addAttachment, threadId: ${conversationEntity?.id}, Max files count is reached, return"
            )
            AppLog.i("ConversationViewModel", "addAttachment, threadId:  Max files count is reached, return")
            return
        }
        // Type list per contact in one-to-one threads; the device configuration is used otherwise,
        // or when the first participant has no number.
        val fileTypes =
            if (conversationEntity?.threadType == ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal) {
                // Get configured file type list
                val validateNumber = _participants.value?.firstOrNull()?.recipientNumber
                // If NOT config reprieve values from device config
                if (validateNumber == null) {
                    // If NOT config reprieve values from device config file
                    deviceConfigRepository.getSupportedFileTypes()
                } else {
                    messageAgent.getSupportedFileTypes(validateNumber)
                }
            } else deviceConfigRepository.getSupportedFileTypes()
        AppLog.d(
            "ConversationViewModel",
            "addAttachment, addAttachment, threadId: ${conversationEntity?.id}, after supportedFileTypes, fileTypes:$fileTypes"
        )
        AppLog.i(
            "ConversationViewModel",
            "addAttachment, addAttachment, threadId, after supportedFileTypes, fileTypes:$fileTypes"
        )
        // Get configured file size limit
        val maxFileSizeMB =
            if (conversationEntity?.threadType != ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal) {
                deviceConfigRepository.getMaxFileSize()
            } else {
                val validateNumber = _participants.value?.firstOrNull()?.recipientNumber
                if (validateNumber == null) deviceConfigRepository.getMaxFileSize()
                else messageAgent.getSupportedFileSize(validateNumber)
            }
        val maxFileSize = maxFileSizeMB * 1024 * 1024
        // Validate file size
        AppLog.i(
            "ConversationViewModel",
            "addAttachment, fileSize:${data.fileSize}, maxFileSizeMB: $maxFileSize"
        )
        AppLog.d(
            "ConversationViewModel",
            "addAttachment, FileUtils.getExtensionFromFileUrl(data.filePath):${
                FileUtils.getExtensionFromFileUrl(data.filePath)
            }"
        )
        if (data.fileSize > maxFileSize) {
            _messageDialog.postValue(arrayOf(R.string.ft_size_invalid, maxFileSizeMB))
            return
        }

        // Validate file type
        if (!fileTypes.contains(FileUtils.getExtensionFromFileUrl(data.filePath))) {
            _messageDialog.postValue(arrayOf(R.string.ft_invalid_file))
            return
        }
        val uri = Uri.parse(data.filePath)
        // Without send, the file joins the pending list. With send, it is resolved to an
        // attachment and sent directly, together with any pending ones.
        if (!send) addAttachment(uri, data.fileSize)
        else {
            val contentTypeAttachment = ContentTypeExt.resolveAttachment(uri, data.fileSize)
            sendFiles(conversationEntity, contentTypeAttachment, participants)
        }
    }



    private val TAG = "ConversationViewModel"

    /**
     * Shows the limit dialog and returns true once 10 or more attachments are pending; for
     * example, with 10 queued, the 11th is refused.
     */
    private fun isMaxSize(): Boolean {
        val currentSize = attachments.value?.size ?: 0
        if (currentSize >= 10) {
            _messageDialog.postValue(arrayOf(R.string.you_can_select_max, 10))
            return true
        }
        return false
    }

    /**
     * Appends to the current list in place and posts the same list. When the value isn't a
     * MutableList, for instance null, the attachment is dropped.
     */
    private suspend fun addAttachment(uri: Uri, fileSize: Long) {
        AppLog.d(TAG, "addAttachment() uri: $uri, fileSize:$fileSize")
        val attachment = ContentTypeExt.resolveAttachment(uri, fileSize)
        val list = _attachments.value as? MutableList<AttachmentEntity> ?: return
        list.add(attachment)
        AppLog.d(TAG, "addAttachment: list:${list.size}, _attachments.postValue:$list")
        _attachments.postValue(list)
    }

    /**
     * Sends every pending attachment, plus attachmentEntity when given, to the participants in one
     * MessageAgent call, then empties the list in place and posts it. Without a line or
     * participants it returns before clearing. Each file gets a new random IMDN id and a thumbnail
     * only for images and videos; entries without a file uri are skipped.
     */
    fun sendFiles(
        conversation: ConversationEntity? = this.conversation.value,
        attachmentEntity: AttachmentEntity? = null,
        participants: List<ParticipantsEntity>? = _participants.value
    ) {
        AppLog.d(TAG, "sendFiles() threadId: ${conversation?.id}, attachments.value:${attachments.value}")
        conversation ?: return
        val attachmentList = attachments.value as? MutableList ?: return
        if (attachmentList.isEmpty().not() || attachmentEntity != null) {
            attachmentEntity?.let {
                attachmentList.add(it)
            }
            if (isLastItemVisible.not()) {
                onScrollDown(isScrollDown = true, forceRefresh = false)
            }

            val myNumber = conversation.lineId ?: return
            AppLog.d(TAG, "sendFiles() participants: ${participants?.size}")
            if (participants.isNullOrEmpty()) return
            val files = attachmentList.mapNotNull { entity ->
                entity.fileUri?.let { fileUri ->
                    FileObject(
                        imdnId = UUID.randomUUID().toString(),
                        filePath = fileUri,
                        thumbnailPath = if (ContentTypeExt.isImageOrVideo(entity.contentType)) entity.fileThumbUri else null,
                        contentType = entity.contentType,
                        label = entity.label
                    )
                }
            }
            val recipients = ArrayList(participants.mapNotNull { it.recipientNumber })

            AppLog.d(TAG, "sendFiles() files: ${files.size} recipients: ${recipients.size}")
            if (files.isNotEmpty() && recipients.isNotEmpty())
                messageAgent.sendFiles(conversation.id, myNumber, recipients, files)

            attachmentList.clear()
            AppLog.d(TAG, "sendFiles: attachmentList:${attachmentList.size}")
            _attachments.postValue(attachmentList)
        } else {
            AppLog.d(TAG, "sendFiles() attachmentList.isEmpty() and attachmentEntity is null")
        }
    }

    fun onRecMenuLongClick() {
        _attachRecLongClick.value = true
    }

    /**
     * Adds a contact card to the pending attachments after the count, size and type checks. When
     * the current value isn't a MutableList, a new list is started. The entity gets random ids.
     */
    suspend fun createContactPreview(fileThumb: String?, vCardFile: File?, name: String?) {
        if (isMaxSize()) {
            return
        }
        if (isValidFileTypeAndSize(vCardFile)) {
            val list = (_attachments.value as? MutableList<AttachmentEntity>) ?: mutableListOf()
            val attachmentEntity = AttachmentEntity(
                id = Random.nextInt(),
                messageId = Random.nextInt(),
                contentType = 37,
                fileName = vCardFile?.name,
                fileUri = vCardFile?.absolutePath,
                fileThumbUri = fileThumb,
                previewUrl = fileThumb,
                label = name
            )
            list.add(attachmentEntity)
            AppLog.d(TAG,"createContactPreview(), fileThumb:$fileThumb, vCardFile:${vCardFile?.absolutePath}, name:$name"
                + ", attachmentEntity:$attachmentEntity, value.size:${list.size}")
            _attachments.postValue(list)
        }
    }

    /**
     * Returns false for a null file. The type list is chosen per contact only in one-to-one
     * threads. The limit is converted to bytes for the check and back to megabytes for the dialog,
     * and size is checked before type.
     */
    private suspend fun isValidFileTypeAndSize(file: File?): Boolean {
        file ?: return false
        val isOneToOne = conversation.value?.threadType == ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal
        val myNumber = if (isOneToOne) _participants.value?.firstOrNull()?.recipientNumber else null

        val supportedFileTypes = if (myNumber != null) {
            messageAgent.getSupportedFileTypes(myNumber)
        } else {
            deviceConfigRepository.getSupportedFileTypes()
        }

        // The conversation is read again, it may have changed while suspended
        val maxFileSizeMB = if (conversation.value?.threadType != ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal) {
            deviceConfigRepository.getMaxFileSize()
        } else {
            val recipient = _participants.value?.firstOrNull()?.recipientNumber
            if (recipient != null) messageAgent.getSupportedFileSize(recipient) else deviceConfigRepository.getMaxFileSize()
        } * 1024 * 1024

        AppLog.i(TAG, "addAttachment, fileSize:${file.length()}, maxFileSizeMB: $maxFileSizeMB")
        return when {
            file.length() > maxFileSizeMB -> {
                _messageDialog.postValue(arrayOf(R.string.ft_size_invalid, maxFileSizeMB / 1024 / 1024))
                false
            }
            supportedFileTypes.contains(FileUtils.getExtensionFromFileUrl(file.absolutePath)) -> true
            else -> {
                _messageDialog.postValue(arrayOf(R.string.ft_invalid_file))
                false
            }
        }
    }

    /**
     * Handles touches on the record button and always returns true, consuming them. Releasing or
     * cancelling after a long press stops recording, releases audio focus, posts the recorded file
     * and detaches the listener. Touches that arrive while recording without a long press also
     * detach it.
     */
    fun onRecordTouchListener(view: View, event: MotionEvent): Boolean {
        AppLog.d(TAG, "onRecordTouchListener()-> action ${event.action}")
        AppLog.d(TAG, "onRecordTouchListener: $event")

        if ((_attachRecLongClick.value == true) && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
            _attachRecLongClick.value = false
            //Stop recording and hand the recorded file over for sending
            val mediaRecorder = mAudioMediaRecorder ?: return true
            mediaRecorder.recorderStop()
            mediaRecorder.abandonFocus()
            _checkAndSendAudioRecorder.value = mediaRecorder.getMRecordingFile()
            view.setOnTouchListener(null)
        } else if (_attachRecLongClick.value == false
            && mAudioMediaRecorder?.isRecording() == true
        ) {
            //Touch events arrive while no long press is active: detach the listener
            AppLog.d(TAG,"isRecording == false and receiving touch events. Force setting :  bSelectAudioRecord.setOnTouchListener(null)")
            view.setOnTouchListener(null)
        }
        return true
    }


    /**
     * Picks the size limit from the first participant with a number in one-to-one threads, or else
     * from the device configuration, converts megabytes to bytes and starts the recorder with it.
     * For example, 10 MB gives 10485760 bytes.
     */
    fun startAudioRecording(audioMediaRecorder: AudioMediaRecorder) {
        viewModelScope.launch(ioDispatcher) {
            // Size limit comes in megabytes and is passed to the recorder in bytes
            val fileSize =
                if (conversation.value?.threadType == ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal) {
                    val recipientNumber =
                        _participants.value?.firstOrNull { !it.recipientNumber.isNullOrEmpty() }
                            ?.recipientNumber
                    if (recipientNumber == null) {
                        deviceConfigRepository.getMaxFileSize()
                    } else {
                        messageAgent.getSupportedFileSize(recipientNumber)
                    }
                } else {
                    deviceConfigRepository.getMaxFileSize()
                }.times(1024).times(1024)

            mAudioMediaRecorder = audioMediaRecorder
            mAudioMediaRecorder?.initAudioManager()
            mAudioMediaRecorder?.focusGranted()
            mAudioMediaRecorder?.recordStart(fileSize.toLong())
        }
    }

    fun onAttachmentClicked(attachmentEntity: AttachmentEntity) {
        _attachmentClicked.value = Pair(attachmentEntity, -1)
    }

    fun onVCardClicked(attachmentEntity: AttachmentEntity) {
        _vcardClicked.value = attachmentEntity
    }

    /**
     * tel links keep only their digits, for example tel:+1-234 becomes 1234. Anything with @ is
     * treated as e-mail, and everything else as a web url. The tel test comes first, so a tel link
     * containing @ still counts as a number.
     */
    fun onHyperLinkClicked(url: String) {
        AppLog.d(TAG, "onHyperLinkClicked() url : $url")
        when {
            url.startsWith("tel") -> {
                AppLog.d(TAG, "onHyperLinkClicked: linkify : PhoneNumber")
                val number = url.replace(NUMBER_FORMAT_REGEX.toRegex(), "")
                _showDialog.value = number
            }
            url.contains("@") -> {
                AppLog.d(TAG, "onHyperLinkClicked: linkify : email")
                _sendEmail.value = url
            }
            else -> {
                AppLog.d(TAG, "onHyperLinkClicked: linkify : web")
                _viewUrl.value = url
            }
        }
    }

    /**
     * Removes a pending attachment and its draft row, whose id is the draft prefix plus the file
     * name. Contact cards are removed by equality and posted; other files are removed by matching
     * fileUri and set directly, so this must be called on the main thread.
     */
    fun onRemoveAttach(entity: AttachmentEntity) {
        isSharedIntent = false
        val draftDbId = "tempMsgId123" + FileUtils.getFileNameWithExtension(entity.fileUri)
        if (entity.fileUri?.contains(".vcf") == true) {
            var result = _attachments.value?.toMutableList()
            result?.remove(entity)
            _attachments.postValue(result)
            this.deleteDraftMessage(draftDbId)
        } else {
            val pos = _attachments.value?.indexOfFirst { entity.fileUri == it.fileUri }
            if (pos != null && pos > -1) {
                val result = this._attachments.value?.toMutableList() ?: mutableListOf()
                result.removeAt(pos)
                this._attachments.value = result
            }
            this.deleteDraftMessage(draftDbId)
        }
    }



    /**
     * Builds a draft row with type 7, the type the repository's draft queries and deletes use,
     * from the selected line to the native line. It is timed one millisecond after the
     * conversation's last message time, or now when that time is unknown.
     */
    private suspend fun getDraftMessage(
        conversationId: Int,
        messageText: String?,
        messageId: String,
        messageIMDN: String
    ): MessagesEntity {

        val sender = persistenceManager.getSelectedLine()
        val receiver = Utils.getNativeLine()
        // One millisecond after the latest message of the conversation, or now
        val messageTime = conversation.value?.messageTime?.plus(1) ?: System.currentTimeMillis()
        val messagesEntity = MessagesEntity(
            0,
            messageId,
            conversationId,
            messageIMDN,
            sender,
            receiver,
            messageText,
            7,
            1,
            messageTime,
            null,
            null,
            null,
            0,
            0
        )
        return messagesEntity
    }

    /**
     * Checks if any attachments or conversationId is available for database updates
     */
    fun checkDraftMessageAvailability(conversationId: Int?, text: String?) {
        // Rewrites every draft of the conversation: all type 7 rows are deleted, the text is
        // stored under the text draft ids, and each pending attachment is stored as its own
        // message with an attachment row. For example, the attachment at index 1 gets the IMDN id
        // imdn21234 followed by 1.
        if (conversationId != null && (!text.isNullOrBlank() || !_attachments.value.isNullOrEmpty())) {
            AppLog.d(
                "ConversationViewModel",
                "checkDraftMessageAvailability: conversationId:${conversationId}, text:${text} " +
                        "Or attachments size ${_attachments.value?.size}"
            )
            viewModelScope.launch(ioDispatcher) {
                val idDeleted =
                    messagesRepository.deleteDraftMessages(conversationId, 7)
                AppLog.d(
                    "ConversationViewModel",
                    "checkDraftMessageAvailability(), deleted draft messages count:${idDeleted}"
                )

                if (!text.isNullOrEmpty()){
                    //Insert message
                    val message = getDraftMessage(conversationId, text, "tempMsgId123", "imdn21234")
                    messagesRepository.insertMessage(message)
                }

                //Now create a temp copy for indexing
                val tempList = _attachments.value?.toMutableList()

                // The pending list was copied first, so its rows can still be written after the
                // clear; setValue needs the main thread, so the clear switches there.
                withContext(Dispatchers.Main) {
                    //clear all attachments
                    _attachments.value = mutableListOf()
                }

                AppLog.d(
                    "ConversationViewModel",
                    "checkDraftMessageAvailability(), _attachments.list.size:${_attachments.value?.size}"
                )

                if (tempList == null)
                    return@launch

                AppLog.d(
                    "ConversationViewModel",
                    "checkDraftMessageAvailability(), it.size:${tempList.size}"
                )

                //Insert attachments
                tempList.forEachIndexed { i, it ->
                    val msgId = "tempMsgId123" +
                            FileUtils.getFileNameWithExtension(it.fileUri)

                    AppLog.d(
                        "ConversationViewModel",
                        "count $i. msgId= $msgId attachment = $it"
                    )

                    val imdnId = "imdn21234$i"
                    val messageEntity = getDraftMessage(
                        conversationId,
                        "Attachment Message",
                        msgId,  "$imdnId"
                    )
                    //Insert attachment message
                    val messageId = messagesRepository.insertMessage(messageEntity)
                    // The row id returned by the message insert links the attachment row to its
                    // message.
                    val attachmentEntity = AttachmentEntity(
                        messageId = messageId.toInt(),
                        contentType = it.contentType,
                        fileName = it.fileName,
                        fileSize = it.fileSize,
                        fileType = it.fileType,
                        fileThumbUri = it.fileThumbUri,
                        fileUri = it.fileUri,
                        label = it.label,
                        imgOrientation = it.imgOrientation,
                    )
                    //Insert attachment
                    val attachmentId = messagesRepository.insertAttachment(attachmentEntity)
                    AppLog.d(
                        "ConversationViewModel",
                        "new message inserted, messageId:$messageId, attachmentId:$attachmentId"
                    )
                }
            }
        }
    }

    /**
     * Deletes draft messages from a conversation if no attachments or text is available
     */
    private fun deleteDraftMessages() {
        AppLog.d("ConversationViewModel", "deleteDraftMessages()")
        // Both input and attachments must be empty; then every type 7 row of the conversation is
        // deleted.
        if (inputText.value.isNullOrEmpty() && _attachments.value.isNullOrEmpty()) {
            AppLog.d("ConversationViewModel", "deleteDraftMessages() both inputText and attachments are Empty")
            viewModelScope.launch(ioDispatcher) {
                conversationId?.let {
                    messagesRepository.deleteDraftMessages(
                        it,
                        7
                    )
                }
            }
        }
    }

    /**
     * Deletes the draft message with the given messageId from the conversation
     */
    private fun deleteDraftMessage(messageId: String) {
        // Deletes only the single draft row with that id, and only while a conversation id is set.
        AppLog.d("ConversationViewModel", "deleteDraftMessage messageId= $messageId")
        viewModelScope.launch(ioDispatcher) {
            conversationId?.let {
                messagesRepository.deleteDraftMessage(
                    it,
                    7,
                    messageId
                )
            }
        }
    }


    /**
     * Lambda form of the list's scroll callback, delegating to the non-suspending overload.
     */
    val onScrollChanged: (Boolean) -> Unit = { isLastVisible: Boolean ->
        onScrollChanged(isLastVisible)
    }

    /**
     * Sends the picked place as a location; a place without coordinates sends empty latitude and
     * longitude.
     */
    internal fun parsePlacePickerResponse(place: Place) {
        viewModelScope.launch(ioDispatcher) {
            val latLng = place.latLng
            sendLocation(place.name, latLng?.latitude?.toString(), latLng?.longitude?.toString())
        }
    }

    /**
     * Sends a location message from the conversation's line to its participant ids under a new
     * random message id. Nothing is sent without a conversation, line or participants, and a
     * missing name or coordinate goes out as empty text.
     */
    internal fun sendLocation(
        locationName: String?,
        latitude: String?,
        longitude: String?,
        conversation: ConversationEntity? = _conversation.value
    ) {

        if (conversation == null) return
        val fromLine = conversation.lineId ?: return
        val participants =
            (conversation.participants ?: return).splitStringIds().toTypedArray() ?: return

        val messageId = UUID.randomUUID().toString()
        messageAgent.sendLocationMessage(messageId,
            conversation.id,
            fromLine,
            arrayListOf(*participants),
            locationName ?: "",
            latitude ?: "",
            longitude ?: "",
            false)
    }

    /**
     * A different player stops the current one and becomes current before the click is delegated;
     * the same player only receives the click.
     */
    fun handlePlayButtonClicked(audioMediaPlayer: AudioMediaPlayer?) {
        audioMediaPlayer?.let {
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

    /**
     * Binds a message to its player view and shares audioMediaPlayerCallBack. The file is loaded
     * only when its path differs from the player's current file and exists on disk, so binding the
     * same message again doesn't reload it.
     */
    fun setAudioMessage(audioPlayer: AudioMediaPlayer, message: MessagesEntity, attachment: AttachmentEntity?) {
        audioPlayer.message = message
        audioPlayer.setClickListenerAndIndex({
            when (it.id) {
                R.id.message_item_audioFileDelete_button -> {
                    AppLog.d(TAG, "message_item_audioFileDelete_button is clicked")
                }
            }
        }, message.id.toLong(), audioMediaPlayerCallBack)

        val fileUri = attachment?.fileUri ?: ""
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
     * Marks the newest item as visible and hides the badge. forceRefresh reloads the pages,
     * scrolls and marks the conversation read; otherwise the screen is only asked to scroll.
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

    /**
     * Bridges the list callback into the suspending overload on the IO dispatcher, passing the
     * conversation current at that time.
     */
    internal fun onScrollChanged(isRecyclerViewLastItemVisible: Boolean) {
        viewModelScope.launch(ioDispatcher) {
            this@ConversationViewModel.onScrollChanged(
                isRecyclerViewLastItemVisible,
                conversation.value
            )
        }
    }

    /**
     * Stores the visibility. When the newest item is visible, it hides the badge, marks the
     * conversation read and marks its failed messages as seen. Nothing is marked without a
     * conversation.
     */
    internal suspend fun onScrollChanged(
        isRecyclerViewLastItemVisible: Boolean,
        conversationEntity: ConversationEntity?
    ) {
        isLastItemVisible = isRecyclerViewLastItemVisible
        if (!isRecyclerViewLastItemVisible) {
            return
        }

        if (_isNewMessageIndicator.value == true) {
            _isNewMessageIndicator.postValue(false)
        }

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

    /**
     * Resends an outgoing message under its stored id with the retry flag set. A second tap on the
     * same message within 1000 ms is ignored: taps at 0 and 800 ms send once, taps at 0 and 1200
     * ms send twice. Text and URL previews resend their text, locations their coordinates, and
     * file formats all attachments.
     */
    fun onRetry(messages: Messages, position: Int) {
        val messagesEntity = messages.messagesEntity
        if (previousRetryMessageId == messagesEntity.id && (System.currentTimeMillis() - previousRetryTimeStamp) < 1000L) {
            AppLog.d(
                TAG, "onRetry(), skipping multiple clicks of message.Id: ${messagesEntity.id}"
            )
            return
        }
        // When older messages are on screen, the item is moved and retryMessage is also started.
        if (!isLastItemVisible) {
            _onMoveItem.value = position
            viewModelScope.launch {
                retryMessage(messages)
            }
        }

        // The retry time is stored even when a required field below is missing.
        previousRetryMessageId = messagesEntity.id
        previousRetryTimeStamp = System.currentTimeMillis()
        val conversationEntity = conversation.value ?: return
        val participants = conversationEntity.participants ?: return
        val participantsArrayList = participants.splitStringIds().toTypedArray() ?: return
        val recipientsList = arrayListOf(*participantsArrayList)
        val messageId = messagesEntity.messageId ?: return
        val fromLine = conversationEntity.lineId ?: return
        val attachmentEntity =
            messages.attachmentEntity.firstOrNull()


        when (messagesEntity.messageType) {
            MessagesEntity.MESSAGE_TYPE_OUTGOING -> {
                if (attachmentEntity == null) {
                    val messageText = messagesEntity.messageText ?: return
                    messageAgent.sendTextMessage(messageId,
                        conversationEntity.id,
                        fromLine,
                        recipientsList,
                        messageText,
                        true)
                } else {
                    when (attachmentEntity.contentType) {
                        ContentType.TEXT_LOCATION -> {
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
                        ContentType.URL_PREVIEW -> {
                            val messageText = messagesEntity.messageText ?: return
                            messageAgent.sendTextMessage(messageId,
                                conversationEntity.id,
                                fromLine,
                                recipientsList,
                                messageText,
                                true)
                        }
                        else -> if (ContentType.FILE_FORMATS.contains(attachmentEntity.contentType)) {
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
     * Downloads the message's file again with the retry flag.
     */
    fun onRetry(messagesEntity: MessagesEntity) {
        messageAgent.downloadFile(messagesEntity.id,true)
    }

    /**
     * Releases what init and the loaders set up: the event subscriptions, the forever observers
     * and the current audio player.
     */
    override fun onCleared() {
        super.onCleared()
        unsubscribeToMessagingEvents()
        firstPageSource = null
        urlPreviewDisposable?.dispose()
        inputText.removeObserver(inputTextLiveObserver)
        searchText.removeObserver(searchTextLiveObserver)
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

    /**
     * True when the attachment has a description or a preview url; a null attachment gives false.
     */
    fun canShowPreview(attachmentEntity: AttachmentEntity?): Boolean {
        return !(attachmentEntity?.description.isNullOrEmpty() && attachmentEntity?.previewUrl.isNullOrEmpty())
    }

    fun addMessagePosition(messageId: Int, position: Int) {
        messagesPositionMap[messageId] = position
    }



    /**
     * Puts shared plain text into the input; without that extra, the input stays as it is.
     */
    private fun handleSendText(intent: Intent) {
        (intent.getStringExtra(
            Intent.EXTRA_TEXT
        ))?.let {
            inputText.value = it
        }
    }

    /**
     * Starts a conversation from msisdn to one recipient in the background; an empty recipient
     * does nothing.
     */
    fun createConversation(msisdn: String, recipient: String) {
        if (recipient.isNotEmpty()) {
            val recipients = ArrayList<String>()
            recipients.add(recipient)
            viewModelScope.launch(ioDispatcher) {
                createConversation(msisdn, recipients)
            }
        }
    }


    /**
     * Renders the round avatar drawable into a temp file in the given directory, marked for
     * deletion on exit, and returns its path. Any failure is logged and gives null.
     */
    private suspend fun getContactThumbnailPath(file: File?): String? {
        var path: String? = null

        try {
            val bitmap: Bitmap? =
                AppCompatResources.getDrawable(
                    getApplication<Application>(),
                    R.drawable.avatar_round_black_border
                )?.toBitmap()

            val temp = File.createTempFile("temp-contact-tmb", ".jpg", file).apply {
                deleteOnExit()
            }

            FileOutputStream(temp).use { out ->
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
            path = temp.absolutePath
        } catch (err: Throwable) {
            AppLog.e(TAG, "Error:", err)
        }

        return path
    }

    /**
     * Deletes the whole current conversation, drops it from the agent's cache, closes selection
     * mode as a full delete and empties both item lists.
     */
    fun deleteMessages() {
        conversationId?.let {
            viewModelScope.launch(ioDispatcher) {
                syncAgent.deleteConversation(it)
                messageAgent.deleteConversationsFromCache(mutableListOf(it))
                // itemsDeleted keeps the following conversation emissions from being applied.
                itemsDeleted = true
                _closeSelectionMode.postValue(Pair(true, true))
                clearInternalList(_liveItems)
                clearInternalList(_loadMore)
            }
        }
    }

    /**
     * Deletes the selected messages by id. Posting a non-blank search text again reruns the search
     * through its observer, because search results are read only once.
     */
    fun deleteMessages(items: List<MessageItem<*, *>>) {
        viewModelScope.launch(ioDispatcher) {
            _closeSelectionMode.postValue(Pair(true, false))
            itemsDeleted = true
            val idsToDelete = mutableListOf<Int>()

            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                idsToDelete.add(item.item.messagesEntity.id)
            }
            syncAgent.deleteMessages(idsToDelete)
            searchText.value?.let {
                if (it.isNotBlank()) searchText.postValue(it)
            }
        }
    }

    /**
     * Deletes one message and clears itemsDeleted, so the next update is applied normally.
     */
    fun deleteMsg(id: Int) {
        viewModelScope.launch(ioDispatcher) {
            itemsDeleted = false
            val idsToDelete = mutableListOf(id)

            syncAgent.deleteMessages(idsToDelete)
            searchText.value?.let {
                if (it.isNotBlank()) searchText.postValue(it)
            }
        }
    }

    private fun clearInternalList(liveData: MutableLiveData<List<IFlexible<*>>>) {
        liveData.postValue(emptyList())
    }

    /**
     * Closes selection mode and saves the first attachment in the background. A missing uri
     * returns silently, while an empty one shows the save-failure toast.
     */
    fun downloadAttachment(item: Messages) {
        _closeSelectionMode.postValue(Pair(false, false))

        item.attachmentEntity.firstOrNull()?.let {
            var attachmentPath: String = it.fileUri ?: return

            if (attachmentPath.isEmpty()) {
                _messageToast.postValue(arrayOf(R.string.file_save_fail))
                return
            }
            viewModelScope.launch(ioDispatcher) {
                downloadAttachment(attachmentPath, it)
            }
        }
    }

    /**
     * Messages with more than one attachment use the multi-attachment download; the others use the
     * single one.
     */
    fun downloadMessages(items: List<MessageItem<*, *>>) {
        // Each selected message is saved the same way a single one is.
        items.forEach {
            if (it.item.attachmentEntity.size > 1) downloadMultiAttachment(it.item) else downloadAttachment(it.item)
        }
    }

    /**
     * The imported alias, downloadMultiAttachmentWork, keeps the call from resolving to this
     * method itself.
     */
    fun downloadMultiAttachment(item: Messages) {
        _closeSelectionMode.postValue(Pair(false, false))

        viewModelScope.launch(ioDispatcher) {
            downloadMultiAttachmentWork(item)
        }
    }

    /**
     * Copies the text under an empty clip label and shows a toast; a message without text only
     * closes selection mode.
     */
    fun copyText(item: Messages) {
        _closeSelectionMode.postValue(Pair(false, false))
        val text = item.messagesEntity.messageText ?: return

        viewModelScope.launch {
            val clipboard =
                getApplication<Application>().getSystemService(ClipboardManager::class.java)
            val clip = ClipData.newPlainText("", text)
            clipboard.setPrimaryClip(clip)
            _messageToast.postValue(arrayOf(R.string.message_copied))
        }
    }

    /**
     * Marks the flow as shared content, so a new conversation keeps this input. ACTION_SEND with
     * plain text fills the input, a vcard stream is parsed into contact previews when a temp file
     * is given, and anything else becomes an attachment. ACTION_SEND_MULTIPLE of non-text types
     * adds several attachments.
     */
    fun parseSharedIntent(intent: Intent?, file: File?) {
        isSharedIntent = true
        intent?.let {
            if (it.action == Intent.ACTION_SEND) {
                if (it.type == "text/plain") {
                    handleSendText(it)
                } else if (it.type?.contains("vcard") == true) {
                    (it.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)?.let {
                        viewModelScope.launch(ioDispatcher) {
                            parseSharedIntent(it, file ?: return@launch)
                        }
                    }
                } else {
                    handleSendAttachment(it)
                }
            } else if (it.action == Intent.ACTION_SEND_MULTIPLE && it.type != "text/plain") {
                handleSendMultipleAttachments(it)
            }
        }
    }

    /**
     * Reading item 0 gives the pager an access hint at the top of the list, which can start a
     * prepend load.
     */
    override fun onLoadMore(lastPosition: Int, currentPage: Int) {
        AppLog.i(TAG, "onLoadMore lastPosition: $lastPosition, currentPage $currentPage")
        if (differ == null) return
        if (differ!!.itemCount > 0) {
            // trigger load here
            differ!!.getItem(0)
        }
    }

    override fun noMoreLoad(newItemsSize: Int) {
        AppLog.i(TAG, "Top reached, no more items to load")
    }




    /**
     * Resolves the shared stream to a file location before adding it; any exception is logged and
     * nothing is added.
     */
    private fun handleSendAttachment(intent: Intent) {
        val fileUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
        if (fileUri != null) {
            viewModelScope.launch(ioDispatcher) {
                try {
                    val uri = Uri.parse(Utils.getFileLocationFromSelectedFileURI(getApplication(), fileUri))
                    addAttachmentUri(uri)
                } catch (e:Exception) {
                    AppLog.e("ConversationViewModel","handleSendAttachment()", e)
                }
            }
        }
    }

    /**
     * Adds each shared uri through SendMultipleAttachments on the IO dispatcher.
     */
    private fun handleSendMultipleAttachments(intent: Intent) {
        val fileUris = intent.getParcelableArrayListExtra<Uri?>(Intent.EXTRA_STREAM)
        if(fileUris != null) {
            viewModelScope.launch(ioDispatcher) {
                SendMultipleAttachments(fileUris, this@ConversationViewModel).run()
            }
        }
    }

    /*
    *  Creates a contact preview for every contact id in the last path segment of the uri.
    */
    internal suspend fun handleMultipleContacts(
        rawUri: Uri,
        vCardTempFile: File
    ) {
        // For example, a last segment of 12:34 yields the ids 12 and 34, and blank parts are
        // skipped. Each contact is saved as a vcard, and its embedded image becomes the thumbnail,
        // or the default avatar when there is none.
        val idsString = rawUri.lastPathSegment
        val ids = idsString?.split(":")?.filter { it.isNotBlank() }
        ids?.forEach {id ->
            val idSpecificUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, id)
            val cardInfo = VcardUtils.saveAsVCardFromVCardUri(getApplication(), idSpecificUri, "")
            val thumbNailUri = cardInfo?.first?.let {
                VcardUtils.getVcardImageUri(it, "UTF-8", getApplication())
            }
            fileThumbnail = if (thumbNailUri.isNullOrEmpty()) {
                getContactThumbnailPath(vCardTempFile)
            } else thumbNailUri
            createContactPreview(fileThumbnail, cardInfo?.first, cardInfo?.second)
        }
    }

    /**
     * Posting null reaches onSearchTextChanged, which clears the results; closeSearch also hides
     * the box.
     */
    fun clearSearch(closeSearch : Boolean = false) {
        searchText.postValue(null)
        if (closeSearch) {
            _isSearchVisible.postValue(false)
        }
    }

    /**
     * Share Contact:
     * Fetches the contact by id or by recipient number, creates a vcard file for it
     * and creates a contact preview from it.
     */
    suspend fun createVCardForShareContact(recipientNumber : String? = null, contactId: String? = null) {
        // A contact id takes precedence over the number; when no contact is found, nothing is
        // added.
        isSharedIntent = true
        AppLog.d("ConversationViewModel","createVCardForShareContact(), recipientNumber:$recipientNumber, contactId:$contactId")
        val shrContact = when {
            contactId != null -> ContactsSDK.getContactById(contactId).firstOrNull() as DigitsContact?
            recipientNumber != null -> ContactsSDK.getContact(recipientNumber).firstOrNull()?.data?.get(0) as DigitsContact?
            else -> null
        }
        AppLog.d("ConversationViewModel","createVCardForShareContact(), recipientNumber:$recipientNumber, contactId:$contactId, contact:$shrContact")

        if (shrContact == null) return

        val file = FileUtils.getVCardForShareContact(shrContact)
        val displayName = Utils.getContactDisplayableName(shrContact, false).toString()
        val thumbnailUri = shrContact.photoUri?.toString()

        createContactPreview(thumbnailUri, file, displayName)
    }

    /**
     * True once more than 24 hours have passed since the stored flag time. For example, a flag set
     * 25 hours ago gives true, and one set 2 hours ago gives false.
     */
    private fun checkPriorityFlagToReset() : Boolean {
        /** Check if isEmergencyflag needs resetting based on time elapsed */
        val lastFlagResetTime = persistenceManager.getEmergencyCallFlagSetTime()
        // 24 hours in milliseconds
        val timeToResetEmergencyCallFlag = 86400000L
        val timeElapsed = System.currentTimeMillis() - lastFlagResetTime
        val shouldResetEmergencyFlag = timeElapsed > timeToResetEmergencyCallFlag
        AppLog.d("ConversationViewModel", "checkPriorityFlagToReset lastFlagResetTime : $lastFlagResetTime")

        return shouldResetEmergencyFlag
    }

    /**
     * With location enabled, the cached last location is tried first. With location disabled, the
     * message goes out at once with the configured or previously known coordinates.
     */
    fun getLocationInformationAndSendMessage(textMsg : String) {
        AppLog.d("ConversationViewModel", "getLocationInformation")
        if (isLocationEnabled()) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplication<Application>())
            mFusedLocationClient?.lastLocation?.addOnCompleteListener { task ->
                val result = if (task.isSuccessful) task.result else null
                // With no cached fix, a fresh location is requested and the message is sent when it arrives.
                if (result == null) {
                    pendingEmergencyText = textMsg
                    requestNewLocationData()
                } else {
                    mLastKnownLocation = LatLng(result.latitude, result.longitude)
                    sendEmergencyMessage(textMsg)
                }
            }
        } else {
            sendEmergencyMessage(textMsg)
        }
    }

    /**
     * Requests one high-accuracy update with a 10000 ms interval and a 5000 ms fastest interval.
     * Looper.myLooper() is the looper of the calling thread, which here is the thread of the task
     * completion listener.
     */
    private fun requestNewLocationData() {
        AppLog.d("ConversationViewModel", "requestNewLocationData")

        val mLocationRequest = LocationRequest()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.interval = (10 * 1000).toLong()
        mLocationRequest.fastestInterval = 5000
        mLocationRequest.numUpdates = 1
        mFusedLocationClient?.requestLocationUpdates(
            mLocationRequest, mLocationCallback,
            Looper.myLooper()
        )
    }

   /**
    * Either the GPS or the network provider being enabled is enough.
    */
   private fun isLocationEnabled(): Boolean {
        AppLog.d("ConversationViewModel", "isLocationEnabled")

        val locationManager = getApplication<Application>().getSystemService(
            Context.LOCATION_SERVICE
        ) as LocationManager
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
    }

    /***
     * Handles an emergency OTT message.
     * If the location permission is granted, the location is looked up and sent along with the message.
     * Otherwise, if the permission was already asked for and the priority flag does not need a reset,
     * the message is sent with the last known or configured location.
     * Else the flag and its time are stored and the user is asked for the location permission.
     */

    private fun handleEmergencyMessageOTT(textMsg: String): Boolean {
        AppLog.d("ConversationViewModel", "handleEmergencyMessageOTT()")
        val context = getApplication<Application>().applicationContext
        if (permissionUtil.isLocationPermissionGranted(
                context
            )
        ) {
            AppLog.d("ConversationViewModel", "handleEmergencyMessageOTT LocationPermissionGranted()")
            viewModelScope.launch(Dispatchers.IO) {
                 getLocationInformationAndSendMessage(textMsg)
            }
        } else {
            // The permission was already asked for and the flag is younger than 24 hours, so the
            // message goes out without asking again.
            if (persistenceManager.isEmergencyCallLocationPermission && !checkPriorityFlagToReset()) {
                AppLog.d("ConversationViewModel", "handleEmergencyMessageOTT sendEmergencyTextMessage()")
                sendEmergencyMessage(textMsg)
            } else {
                // Records that the prompt was shown and when, then asks the screen for the
                // permission.
                persistenceManager.setEmergencyCallLocationPermission(true)
                persistenceManager.setEmergencyCallFlagSetTime(System.currentTimeMillis())
                viewModelScope.launch(Dispatchers.Main) { _requestLocationPermissionForEmergencyText.value = true }

            }
        }
        return true
    }

    /**
     * Sends the emergency text from the conversation's line to every participant number under a
     * new random id. Configured coordinates replace the device ones when set. Returns false
     * without a conversation, line or participants.
     */
    fun sendEmergencyMessage(textMsg: String): Boolean {
        val conversation = _conversation.value ?: return false
        val lineId = conversation.lineId ?: return false
        val participantList = _participants.value ?: return false
        val toList = ArrayList(participantList.mapNotNull { it.recipientNumber })
        var defLatitude = mLastKnownLocation?.latitude.toString()
        var defLongitude = mLastKnownLocation?.longitude.toString()
        // configured coordinates take precedence over the device location
        defLatitude = if (persistenceManager.emergencyNumberLatitude.isNullOrEmpty())
            defLatitude else persistenceManager.emergencyNumberLatitude!!
        defLongitude = if (persistenceManager.emergencyNumberLongitude.isNullOrEmpty())
            defLongitude else persistenceManager.emergencyNumberLongitude!!
        val priority: String = "70"
        AppLog.d("ConversationViewModel", "sendEmergencyMessage() latitude= $defLatitude, longitude= $defLongitude")
            messageAgent.sendEmergencyTextMessage(
                UUID.randomUUID().toString(),
                conversation.id,
                lineId,
                toList,
                textMsg,
                defLatitude,
                defLongitude,
                priority,
                false
            )

        return true

    }

    /**
     * Restarts a 5000 ms timer on each edit. When it fires and no edit came in meanwhile, the
     * stopped composing state is sent.
     */
    private fun initiateTimer() {
        lastTextEdit = System.currentTimeMillis()
        isTypingIdleJob?.cancel()
        isTypingIdleJob = viewModelScope.launch(ioDispatcher) {
            // report that typing stopped if no further edit came within the delay
            delay(5000L)

            if (System.currentTimeMillis() > lastTextEdit + 5000L) {
                _isTyping = false
                conversationId?.let { messageAgent.sendIsComposing(it, _isTyping) }
            }
        }
    }

    // Splits a message into one item per attachment, with its text, if any, as the first item
    fun createMultiPartList(items: Messages): List<IFlexible<*>> {
        // For example, text hi with an image and a location gives three items: hi first, then the
        // image and the location in their stored order.
        val list: MutableList<Messages> = ArrayList()
        // Sorting by content type applies only when every attachment is a URL preview or a
        // location.
        var sortAttachments = true
        for (entity in items.attachmentEntity) {
            val messages = Messages(items.messagesEntity.copy(), mutableListOf(entity))
            messages.messagesEntity.messageText = ""
            if (entity.contentType != ContentType.URL_PREVIEW && entity.contentType != ContentType.TEXT_LOCATION) {
                sortAttachments = false
            }
            list.add(messages)
        }
        if (list.size > 1 && sortAttachments) {
            val sortedList = list.sortedBy { it.attachmentEntity.firstOrNull()?.contentType }
            list.clear()
            list.addAll(sortedList)
        }
        // The text item is left out when it only holds the localised attachment placeholder,
        // compared ignoring case.
        val messageText = items.messagesEntity.messageText
        if (!messageText.isNullOrEmpty() &&
            !items.messagesEntity.messageText.equals(
                BaseApplication.instance.getString(R.string.last_message_attachment),
                ignoreCase = true
            )
        ) {
            list.add(0, Messages(items.messagesEntity, ArrayList()))
        }
        return mapItems(list)
    }

    /**
     * Maps items without header chaining, unlike mapItemsAsync.
     */
    private fun mapItems(subList: List<Messages>): List<IFlexible<*>> =
        FlexibleItemProvider.with(
            MessageItemFactory(
                this,
                messageAgent,
                isGroup,
                participants.value ?: mParticipants
            )
        )
            .from(subList)

    fun updateNewMessageIndicatorFromFullScreenView() {
        _isNewMessageIndicator.postValue(false)
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun setNewAttachments(list: List<AttachmentEntity>) {
        _attachments.value = list
    }

    /**
     * Resets the screen state: no items, a closed menu, a menu restart signal and no attachments.
     */
    fun clearPreviousData() {
        _liveItems.postValue(null)
        _attachMenuVisibility.postValue(false)
        _attachMenuRestart.postValue(true)
        _attachments.postValue(ArrayList())
    }

    /**
     * Wrapped in Observer objects so that onCleared can remove the same instances.
     */
    private val inputTextLiveObserver = Observer<String?> { inputTextObserver(it) }
    private val searchTextLiveObserver = Observer<String?> { text -> onSearchTextChanged(text) }

    /**
     * Must stay after the observer properties. Kotlin runs initialisers in declaration order, so
     * from an earlier position these observers would not yet be set.
     */
    init {
        inputText.observeForever(inputTextLiveObserver)
        searchText.observeForever(searchTextLiveObserver)
        subscribeToMessagingEvents()
    }
}
