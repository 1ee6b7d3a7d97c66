package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import android.content.pm.ResolveInfo
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.AsyncPagingDataDiffer
import com.google.android.gms.maps.model.LatLng
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.BasicUpdateCallback
import com.norlerel.digits.digits3x.util.SlideNotifyListener
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val tag = "ConversationViewModel"

class ConversationViewModel(application: Application) : AndroidViewModel(application),
    FlexibleAdapter.EndlessScrollListener {


    private val linesRepository = LinesRepository.get()

    var lastExtAppClicked: ResolveInfo? = null

    var conversationId: Int? = null
        set(value) {
            AppLog.d(tag, "conversationId.set() value=$value")
            val previousConversationId = field
            // Reset work runs only when the id actually differs; assigning the same id again keeps
            // the list, attach menu state and update callback as they are.
            val isConvidChanged = previousConversationId != value
            field = value
            if (isConvidChanged) {
                // postValue is used so the setter can be called from any thread; observers see the
                // cleared list and closed attach menu on a later main-thread pass, not at once.
                _liveItems.postValue(null)
                _attachMenuVisibility.postValue(false)
                _attachMenuRestart.postValue(true)
                // Cleared so nothing tracked from the previous conversation carries into the new
                // one.
                lastMessageId = null
                // Saves the draft of the conversation that is being left
                previousConversationId?.let {
                    checkDraftMessageAvailability(it)
                }
                // Done after the draft handling above, so the callback starts fresh for the new
                // conversation.
                messagesUpdateCallback.reset()
            }
            // Loading is launched on the IO dispatcher on every non-null assignment, including a
            // repeat of the same id; a null id clears state but loads nothing.
            value?.let {
                viewModelScope.launch(ioDispatcher) {
                    loadSource(it)
                }
            }

            // Invoked after every assignment, whether or not the id changed, as long as an initial
            // search text is set.
            if (initialSearchedText.isNotEmpty()) {
                onInitialSearchSubmit(initialSearchedText)
            }
        }

    var contactsViewModel: ContactsViewModel? = null
    var isInputTextHasMessage = false

    var forwardedMessages: Array<String>? = null

    val readOutOnChatMsg: LiveData<Pair<String, Array<Any>>> = SingleLiveEvent()

    val messageToast: LiveData<Array<Any>> = SingleLiveEvent()

    val messageDialog: LiveData<Array<Any>> = SingleLiveEvent()

    val loadMore: LiveData<List<IFlexible<*>>?> = SingleLiveEvent()

    val closeSelectionMode: LiveData<Pair<Boolean, Boolean>> = SingleLiveEvent()
    val loadFinished: LiveData<Boolean> = SingleLiveEvent()

    val filteredItems: LiveData<List<IFlexible<*>>> = SingleLiveEvent()

    private val _liveItems =
        MutableLiveData<List<IFlexible<*>>?>()
    val liveItems: LiveData<List<IFlexible<*>>?> =
        _liveItems

    val otherIsTyping: LiveData<String> = MutableLiveData()

    val appClicked: LiveData<ResolveInfo> = SingleLiveEvent()
    val attachmentClicked: LiveData<Pair<AttachmentEntity, Int>> = SingleLiveEvent()
    val vcardClicked: LiveData<AttachmentEntity> = SingleLiveEvent()
    val showDialog: LiveData<String> = SingleLiveEvent()
    var isFetchParticipantsDone = false;
    val sendEmail: LiveData<String> = SingleLiveEvent()
    val viewUrl: LiveData<String> = SingleLiveEvent()
    val attachMenuClick: LiveData<Int> = SingleLiveEvent()
    val attachRecLongClick: LiveData<Boolean> = SingleLiveEvent()
    val emergencyMessageClick: LiveData<String> = SingleLiveEvent()
    val emergencyMessageErrorDialog: LiveData<Boolean> = SingleLiveEvent()
    val checkAndSendAudioRecorder: LiveData<File> = SingleLiveEvent()

    var mCurrentPlayingView: AudioMediaPlayer? = null

    val attachments: LiveData<List<AttachmentEntity>> = SingleLiveEvent()

    val participants: LiveData<List<ParticipantsEntity>> = MutableLiveData()

    val participantsUpdated: LiveData<Boolean> = MutableLiveData()

    var isSharedIntent = false
    var isAudioAttachmentPlayed = false

    var mLastKnownLocation: LatLng? = null
    var initialSearchedText: String = ""

    val inputText = MutableLiveData<String>()

    val searchText = MutableLiveData<String>()

    val cursorPosition: LiveData<Int> = SingleLiveEvent()

    val isSearchVisible: LiveData<Boolean> = MutableLiveData()

    val isEmergencyMessageVisible: LiveData<Boolean> = MutableLiveData()


    val promptSpeechInput: LiveData<Boolean> = SingleLiveEvent()

    val _isNewMessageIndicator = MutableLiveData<Boolean>()
    val isNewMessageIndicator: LiveData<Boolean> = _isNewMessageIndicator

    val isScrollDown: LiveData<Boolean> = MutableLiveData()

    val callParticipants: LiveData<Pair<String, String>> = SingleLiveEvent()

    val urlPreviewLoaded: LiveData<Int> = SingleLiveEvent()

    private val _emojiButtonClicked = SingleLiveEvent<Boolean>()
    val onItemClick: LiveData<Int> = SingleLiveEvent()
    val onItemLongClick: LiveData<Int> = SingleLiveEvent()
    val showEmergencyAttachmentError: LiveData<Boolean> = SingleLiveEvent()
    private val _activeLines = SingleLiveEvent<Pair<List<LinesEntity>?, String>>()
    val activeLines: LiveData<Pair<List<LinesEntity>?, String>> = _activeLines

    val conversationIDMSG: LiveData<Int> = SingleLiveEvent()

    var selectedAll = false
    val onMoveItem: LiveData<Int> = SingleLiveEvent()
    val requestLocationPermissionForEmergencyText: LiveData<Boolean> = SingleLiveEvent()

    private var lastMessageId: String? = null

    private val _attachMenuVisibility = MutableLiveData<Boolean>()
    val attachMenuVisibility: LiveData<Boolean> = _attachMenuVisibility

    private val _attachMenuRestart = SingleLiveEvent<Boolean>()
    val attachMenuRestart: LiveData<Boolean> = _attachMenuRestart

    val emojiButtonClicked: LiveData<Boolean> = _emojiButtonClicked
    var slideListener: SlideNotifyListener? = null;
    var isMakeCallOptionClicked = false;

    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    val conversation: LiveData<ConversationEntity?> = MutableLiveData()
    val onScrollChanged: (hasEntryAnim: Boolean) -> Unit = {}

    var maxTextSize = 0

    /**
     * Any change reported to this callback triggers a refresh of the paging differ; nothing
     * happens while no differ is attached.
     */
    private val messagesUpdateCallback = BasicUpdateCallback().apply {
        onChanged = {
            differ?.refresh()
        }
    }

    val onMessageClick: (msg: Messages, position: Int, isItemVCardClick: Boolean) -> Unit =
        { _, _, _ -> }
    val onMessageLongClick: (item: Int) -> Unit = {}
    private val onInitialSearchSubmit: (String) -> Unit = {}

    var differ: AsyncPagingDataDiffer<Messages>? = null
    private var lastItemId = 0

    fun setLastItemId(id: Int) {
        AppLog.d(tag, "setLastItemId() id=$id")
        lastItemId = id
    }

    fun toggleAttachVisibility() {
        // Toggling needs an existing value: before the first conversation change posts false, the
        // value is null and stays null.
        _attachMenuVisibility.value = _attachMenuVisibility.value?.not()
    }

    fun emojiButtonClicked() {
        _emojiButtonClicked.value = true;
    }

    /**
     * Zero means no conversation thread is visible.
     */
    private var visibleConversationThreadId: Int = 0

    fun setVisibleConversationThreadId(threadId: Int) {
        AppLog.d(tag, "setVisibleConversationThreadId() threadId=$threadId")
        visibleConversationThreadId = threadId
    }

    /**
     * Returns the id from setLastItemId, not the lastMessageId field.
     */
    private fun getLastMessageId() = lastItemId

    private fun isConversationVisible(threadId: Int): Boolean {
        // The zero check stops thread id 0 from counting as visible while nothing is shown, e.g.
        // isConversationVisible(0) is false even when the visible id is 0.
        val isItemAllowed = visibleConversationThreadId == threadId
                && visibleConversationThreadId != 0
        return isItemAllowed
    }

    /**
     * Results are posted with the number they were requested for, so an observer can tell which
     * request a list answers.
     */
    fun fetchActiveLines(number: String) {
        viewModelScope.launch(Dispatchers.Default) {
            // When the repository returns null, nothing is posted and observers are not notified.
            linesRepository.getRegisteredLines()?.let {
                _activeLines.postValue(Pair(it, number))
            }
        }
    }
}
