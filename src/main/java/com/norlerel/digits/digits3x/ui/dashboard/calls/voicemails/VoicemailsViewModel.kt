/*
 * Keeps the voicemail screens' state in LiveData fields and one-shot events and does repository
 * and sync work in viewModelScope on the IO dispatcher, posting results back with postValue.
 * Assigning line starts the list load, and isVoicemailPlaying reloads it once playback stops if
 * refreshVMList is set. A refresh goes out through syncAgent in onRefresh, and its result returns
 * on the event bus subscription made in init, which ends the refreshing state and posts a
 * VoicemailActionResult. Several steps run in helper classes that receive this view model and
 * write its internal fields. The e-mail updates build on the last profile held in
 * _handleGetVoicemailRequest.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import android.app.Application
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.conversations.DashboardBaseViewModel
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.syncsdk.agent.SyncAgent
import com.norlerel.digits.syncsdk.manager.SyncUiEvents
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.data.VoicemailProfile
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Status
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Voicemail list of the calls screen (selection, delete, forward, download, refresh), and the
 * voicemail e-mail and PIN requests of the line settings screens.
 */
class VoicemailsViewModel @Inject constructor(
    private val messagesRepository: MessagesRepository,
    application: Application,
    private val connectivityUtils: ConnectivityUtils,
    private val syncAgent: SyncAgent,
    internal val voicemailRepository: VoicemailRepository
) : DashboardBaseViewModel(application) {

    /**
     * Each value is posted by this class: the DELETE ones by onDialogPositiveClick and
     * deleteVMapi, REFRESH_COMPLETED and REFRESH_FAILED by onRefreshResult, and the other REFRESH
     * ones by onRefresh.
     */
    enum class VoicemailActionResult {
        DELETE_NO_SELECTION,
        DELETE_COMPLETED,
        DELETE_FAILED,
        REFRESH_COMPLETED,
        REFRESH_FAILED,
        REFRESH_FAILED_INTERNET,
        REFRESH_FAILED_LINE,
        REFRESH_FAILED_SYNC
    }

    // List state
    internal val _noVoiceMails = MutableLiveData<Boolean>()
    /**
     * Starts false and is written by isVoicemailPlaying with setValue.
     */
    internal val isVMPlaying = MutableLiveData(false)
    /**
     * When true, isVoicemailPlaying(false) reloads the list by assigning line to itself.
     */
    internal var refreshVMList = false
    internal var hasActiveLines = false
    internal var registeredLines: MutableList<LinesEntity> = mutableListOf()
    /**
     * The running list load; the line setter cancels it before launching the next one.
     */
    private var voicemailsJob: Job? = null

    /**
     * Setting the line (null included) reloads the list for it; the previous load is cancelled.
     */
    var line: LinesEntity? = null
        set(value) {
            field = value
            voicemailsJob?.cancel()
            voicemailsJob = viewModelScope.launch(Dispatchers.IO) {
                SetVoicemailDataFlowBlock(value, this@VoicemailsViewModel)()
            }
        }

    /**
     * True from the start of an accepted sync request until onRefreshResult, or until onRefresh
     * finds it cannot sync.
     */
    private val _isRefreshing = MutableLiveData(false)
    /**
     * Fed by setValue from main-thread calls and by postValue from IO coroutines and the refresh
     * subscription.
     */
    private val _voicemailActions = SingleLiveEvent<VoicemailActionResult>()
    val voicemailActions: LiveData<VoicemailActionResult> = _voicemailActions
    /**
     * Checked by initRefreshListener against a second subscription and disposed in onCleared.
     */
    private var refreshSubscription: Disposable? = null

    // Selection
    val selectedItem = MutableLiveData<DigitsVoicemail?>()
    /**
     * itemLongClicked toggles rows in it, selectAllClicked fills or empties it, and the
     * multi-delete reads it.
     */
    val selectedItemList: MutableList<DigitsVoicemail> = mutableListOf()
    /**
     * Replaced only after a successful deleteVMapi; a failed delete leaves the previous list.
     */
    var deletedSelectedItemList: List<Voicemail> = emptyList()
    /** -1 while no row is selected for the action mode. */
    var selectionMode = -1
    /** -2 ends the action mode, -1 means nothing to do, any other value is the changed row. */
    val displayActionMode = MutableLiveData(-1)

    // Dialogs and one-shot events
    val displayErrorDialog = MutableLiveData<Pair<String, Voicemail?>>()
    private val _deleteVmDialog = SingleLiveEvent<Voicemail>()
    val deleteVmDialog: LiveData<Voicemail> = _deleteVmDialog
    internal val _displayContactPicker = SingleLiveEvent<String?>()
    val displayContactPicker: LiveData<String?> = _displayContactPicker
    internal val _updateVmNotification = MutableLiveData<Int>()
    val updateVmNotification: LiveData<Int> = _updateVmNotification

    private var query: String? = null
    private var searchedInBackground = false
    private var freshLaunch = false
    /**
     * Set by initial; while it is null saveVoicemail records the path but opens no picker.
     */
    private var startForResult: ActivityResultLauncher<Intent>? = null
    /**
     * Holds the file to save while the folder picker is open.
     */
    var downloadFilePath: String = ""

    // Voicemail e-mail (line settings)
    internal val _handleGetVoicemailRequest = MutableLiveData<VoicemailProfile>()
    val handleGetVoicemailRequest: LiveData<VoicemailProfile> = _handleGetVoicemailRequest
    internal val _handleUpdateVoicemailRequest = MutableLiveData<Boolean>()
    val handleUpdateVoicemailRequest: LiveData<Boolean> = _handleUpdateVoicemailRequest
    internal val _handleDeleteVoicemailRequest = MutableLiveData<String>()
    val handleDeleteVoicemailRequest: LiveData<String> = _handleDeleteVoicemailRequest
    internal val _handleVoicemailEmailRequestError = SingleLiveEvent<String>()
    val handleVoicemailEmailRequestError: LiveData<String> = _handleVoicemailEmailRequestError
    private val _onClickAddEmail = SingleLiveEvent<Boolean>()
    val onClickAddEmail: LiveData<Boolean> = _onClickAddEmail
    private val _onClickFirstEmailCancel = SingleLiveEvent<Boolean>()
    val onClickFirstEmailCancel: LiveData<Boolean> = _onClickFirstEmailCancel
    private val _onClickUpdateEmail = SingleLiveEvent<Boolean>()
    val onClickUpdateEmail: LiveData<Boolean> = _onClickUpdateEmail
    private var firstEmail = ""
    private var firstEmailNotEmpty = false

    // Voicemail PIN (line settings)
    internal val _handleVoicemailPinRequest = SingleLiveEvent<Boolean>()
    val handleVoicemailPinRequest: LiveData<Boolean> = _handleVoicemailPinRequest
    internal val _handleVoicemailPinRequestError = SingleLiveEvent<String?>()
    val handleVoicemailPinRequestError: LiveData<String?> = _handleVoicemailPinRequestError
    internal val _handleVoicemailPinVerifyError = SingleLiveEvent<String>()
    val handleVoicemailPinVerifyError: LiveData<String> = _handleVoicemailPinVerifyError
    private val _newPinAfterTextChange = SingleLiveEvent<Boolean>()
    val newPinAfterTextChange: LiveData<Boolean> = _newPinAfterTextChange
    private val _newPinBeforeTextChange = SingleLiveEvent<Boolean>()
    val newPinBeforeTextChange: LiveData<Boolean> = _newPinBeforeTextChange
    private val _newPinConfirmAfterTextChange = SingleLiveEvent<Boolean>()
    val newPinConfirmAfterTextChange: LiveData<Boolean> = _newPinConfirmAfterTextChange
    private val _newPinConfirmOnTextChange = SingleLiveEvent<Boolean>()
    val newPinConfirmOnTextChange: LiveData<Boolean> = _newPinConfirmOnTextChange
    private val _onClickSave = SingleLiveEvent<Boolean>()
    val onClickSave: LiveData<Boolean> = _onClickSave

    /**
     * The refresh listener exists before any onRefresh call can start a sync.
     */
    init {
        initRefreshListener()
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it by the caller show here.
     */
    fun setRegisteredLines(lines: MutableList<LinesEntity>) {
        registeredLines = lines
    }

    fun hasNoList(): LiveData<Boolean> = _noVoiceMails

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun updateListVisibility(isEmpty: Boolean) {
        _noVoiceMails.value = isEmpty
    }

    /**
     * Attaches the stored participant of each number to the voicemails; ContactDetailsCollector
     * publishes the list.
     */
    suspend fun fetchContactDetails(numbers: List<String>, voicemails: List<DigitsVoicemail>) {
        // collect suspends until the repository flow completes or the calling scope is cancelled.
        messagesRepository.getParticipantsListByNumber(numbers)
            .collect(ContactDetailsCollector(voicemails, this))
    }

    /**
     * A list update that came while a voicemail played is applied once playback stops.
     */
    fun isVoicemailPlaying(isPlaying: Boolean) {
        // setValue, so this must run on the main thread.
        isVMPlaying.value = isPlaying
        if (!isPlaying && refreshVMList) {
            // The self-assignment runs the setter, which cancels the current load and reloads the
            // same line.
            line = line
        }
    }

    fun isRefreshing(): LiveData<Boolean> = _isRefreshing

    fun getQuery(): String? = query

    fun setQuery(query: String?) {
        this.query = query
    }

    fun isSearchedInBackground() = searchedInBackground

    fun setSearchedInBackground(searched: Boolean) {
        searchedInBackground = searched
    }

    fun isFreshLaunch() = freshLaunch

    fun setFreshLaunch(fresh: Boolean) {
        freshLaunch = fresh
    }

    /**
     * Must run before saveVoicemail, which otherwise opens no folder picker.
     */
    fun initial(startForResult: ActivityResultLauncher<Intent>) {
        this.startForResult = startForResult
    }

    /**
     * A number label such as "mobile" is shown title-cased; no label gives an empty string.
     */
    fun getRemoteNumberType(label: String?): String =
        label?.replaceFirstChar { it.titlecase() } ?: ""

    // Selection

    fun setSelectedItem(item: DigitsVoicemail?) {
        selectedItem.value = item
    }

    fun displayActionMode(value: Int) {
        displayActionMode.value = value
    }

    /**
     * Toggles the row in the selection. Emptying the selection ends the action mode.
     */
    fun itemLongClicked(item: DigitsVoicemail, position: Int) {
        // remove returns false when the item was absent, so one call deselects a selected row and
        // selects any other.
        if (!selectedItemList.remove(item)) {
            selectedItemList.add(item)
        }
        if (selectedItemList.isEmpty()) {
            selectionMode = -1
            displayActionMode.value = -2
        } else {
            // 1 marks the action mode as active, and the changed row's position goes to
            // displayActionMode.
            selectionMode = 1
            displayActionMode.value = position
        }
    }

    /**
     * Selects every shown row, or clears the selection when all are selected already.
     */
    fun selectAllClicked(items: List<DigitsVoicemail>, itemCount: Int) {
        // Compares sizes only: with itemCount 5 and five rows selected the list empties, with four
        // it becomes items. Neither branch changes selectionMode or displayActionMode.
        if (selectedItemList.size == itemCount) {
            selectedItemList.clear()
        } else {
            selectedItemList.clear()
            selectedItemList.addAll(items)
        }
    }

    /**
     * Unlike itemLongClicked, this leaves displayActionMode as it is.
     */
    fun clearSelectedItemList() {
        selectedItemList.clear()
        selectionMode = -1
    }

    // Actions

    fun deleteVMDialog(voicemail: Voicemail) {
        _deleteVmDialog.value = voicemail
    }

    fun displayVMerrorDialog(type: String, voicemail: Voicemail?) {
        displayErrorDialog.value = Pair(type, voicemail)
    }

    fun setDialogContent(messageID: String): DeviceConfigMessagesModel {
        val context = getApplication<Application>()
        // Any messageID other than the two named ones, an unknown one included, gets the
        // single-voicemail delete texts.
        return when (messageID) {
            VoicemailsFragment.DOWNLOAD_VOICEMAIL -> DeviceConfigMessagesModel(
                context.getString(R.string.server_error),
                context.getString(R.string.voicemail_download_failed),
                context.getString(R.string.dismiss),
                context.getString(R.string.try_again)
            )
            VoicemailsFragment.DELETE_MULTIPLE_VOICEMAIL -> DeviceConfigMessagesModel(
                context.getString(R.string.delete_voicemail),
                context.getString(R.string.delete_multiple_voicemail_message),
                context.getString(R.string.cancel),
                context.getString(R.string.delete)
            )
            else -> DeviceConfigMessagesModel(
                context.getString(R.string.delete_voicemail),
                context.getString(R.string.delete_voicemail_message),
                context.getString(R.string.cancel),
                context.getString(R.string.delete)
            )
        }
    }

    fun onDialogPositiveClick(messageID: String, voicemail: Voicemail?) {
        when (messageID) {
            // The download retry only logs its status; a null voicemail does nothing.
            VoicemailsFragment.DOWNLOAD_VOICEMAIL -> voicemail?.let {
                viewModelScope.launch(Dispatchers.IO) {
                    // firstOrNull stops collecting after the first emission; an empty flow gives
                    // null, logged as status null.
                    val result = voicemailRepository.getVoicemail(MSISDN(it.msisdn), it.objectId).firstOrNull()
                    AppLog.d(TAG, "download voicemail retry status=${result?.status}")
                }
            }
            VoicemailsFragment.DELETE_MULTIPLE_VOICEMAIL -> {
                // Checked on the main thread before launching, so the empty case uses setValue
                // directly.
                if (selectedItemList.isEmpty()) {
                    _voicemailActions.value = VoicemailActionResult.DELETE_NO_SELECTION
                } else {
                    // map builds a new list before the coroutine starts, so later selection
                    // changes do not alter what gets deleted.
                    val voicemails = selectedItemList.map { it.voicemail }
                    viewModelScope.launch(Dispatchers.IO) { deleteVMapi(voicemails) }
                }
            }
            else -> voicemail?.let {
                // A null voicemail deletes nothing.
                viewModelScope.launch(Dispatchers.IO) { DeleteVoicemailCoroutine(it, this@VoicemailsViewModel).run() }
            }
        }
    }

    /**
     * All voicemails go in one repository call and only its first result counts; an empty flow,
     * giving null, counts as failure. postValue is used because this runs on IO.
     */
    suspend fun deleteVMapi(voicemails: List<Voicemail>) {
        val result = voicemailRepository.deleteVoicemails(voicemails).firstOrNull()
        AppLog.d(TAG, "deleteVMapi() count=${voicemails.size} status=${result?.status}")
        if (result?.status == Status.SUCCESS) {
            // Stored before the event is posted, so an observer of DELETE_COMPLETED already reads
            // the new list.
            deletedSelectedItemList = voicemails
            _voicemailActions.postValue(VoicemailActionResult.DELETE_COMPLETED)
        } else {
            _voicemailActions.postValue(VoicemailActionResult.DELETE_FAILED)
        }
    }

    fun forwardVoicemail(voicemail: Voicemail) {
        viewModelScope.launch(Dispatchers.IO) { ForwardVoicemailCoroutine(voicemail, this@VoicemailsViewModel).run() }
    }

    /**
     * Keeps the file and lets the user pick a folder; the result comes back to saveVoicemailFile.
     */
    fun saveVoicemail(path: String) {
        downloadFilePath = path
        // A null launcher skips this silently, while the path above is still stored.
        startForResult?.launch(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE))
    }

    fun saveVoicemailFile(src: File, dst: DocumentFile, context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            SaveVoicemailFileCoroutine(src, context, dst, this@VoicemailsViewModel).run()
        }
    }

    fun displayToast(message: String) {
        // Switches to Main so the toast can be requested from the IO coroutines.
        viewModelScope.launch(Dispatchers.Main) {
            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show()
        }
    }

    fun updatedReadStatus(voicemail: Voicemail) {
        viewModelScope.launch(Dispatchers.IO) { UpdatedReadStatusBlock(voicemail, this@VoicemailsViewModel)() }
    }

    // Refresh

    private fun initRefreshListener() {
        // refreshSubscription is null only before the first subscription.
        if (refreshSubscription != null) return
        // Listens for voicemail delta-sync confirmations on the app-wide event bus and handles
        // them on an IO thread; an error in the stream is reported as a failed refresh.
        refreshSubscription = UiEventManager.observeEvents()
            .ofType(SyncUiEvents.DeltaSyncVoiceMailConfirmation::class.java)
            .observeOn(Schedulers.io())
            .subscribe(RefreshListener(this)::invoke) { onRefreshResult(null) }
    }

    /**
     * Only success == true gives REFRESH_COMPLETED; a null or unsuccessful event gives
     * REFRESH_FAILED, and any confirmation ends the refreshing state.
     */
    fun onRefreshResult(event: SyncUiEvents.DeltaSyncVoiceMailConfirmation?) {
        _isRefreshing.postValue(false)
        _voicemailActions.postValue(
            if (event?.success == true) VoicemailActionResult.REFRESH_COMPLETED else VoicemailActionResult.REFRESH_FAILED
        )
    }

    /**
     * A line without msisdn ("all lines") syncs every active line that has one.
     */
    fun onRefresh(activeLines: List<LinesEntity>?, line: LinesEntity?) {
        // Checked in order: a missing line, then no connection; only after both does the
        // refreshing state start.
        when {
            line == null -> _voicemailActions.value = VoicemailActionResult.REFRESH_FAILED_LINE
            !connectivityUtils.isInternetConnectivityAvailable() ->
                _voicemailActions.value = VoicemailActionResult.REFRESH_FAILED_INTERNET
            else -> {
                _isRefreshing.value = true
                // Example: a line with empty msisdn and active lines m1, empty and m2 syncs [m1,
                // m2]; a line with msisdn m1 syncs [m1].
                val lines = if (line.msisdn.isEmpty()) {
                    activeLines?.filter { it.msisdn.isNotEmpty() }?.map { it.msisdn }
                } else {
                    listOf(line.msisdn)
                }
                // An empty list or a rejected request ends the refreshing state at once; an
                // accepted one stays refreshing until the confirmation reaches onRefreshResult.
                if (lines.isNullOrEmpty() || !syncAgent.deltaSyncVoicemails(lines)) {
                    _voicemailActions.value = VoicemailActionResult.REFRESH_FAILED_SYNC
                    _isRefreshing.value = false
                }
            }
        }
    }

    // Voicemail e-mail

    fun getFirstEmail() = firstEmail

    fun setFirstEmail(email: String) {
        firstEmail = email
    }

    fun isFirstEmailNotEmpty() = firstEmailNotEmpty

    fun setFirstEmailNotEmpty(notEmpty: Boolean) {
        firstEmailNotEmpty = notEmpty
    }

    fun onFirstEmailCancelClick() {
        _onClickFirstEmailCancel.value = true
    }

    fun onUpdateEmailClick() {
        _onClickUpdateEmail.value = true
    }

    fun onGetVoicemailEmailRequest(lineId: String) {
        viewModelScope.launch(Dispatchers.IO) { GetEmailRequestCoroutine(lineId, this@VoicemailsViewModel).run() }
    }

    fun onUpdateVoicemailEmailRequest(lineId: String, emailsToUpdate: List<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            // Replaces only the address list, keeping the profile's other fields, or defaults when
            // no profile was loaded.
            val profile = (_handleGetVoicemailRequest.value ?: VoicemailProfile()).copy(emailAddresses = emailsToUpdate)
            voicemailRepository.updateVoicemailProfile(voicemailMsisdn(lineId), profile)
                .collect(UpdateEmailRequestCollector(this@VoicemailsViewModel))
        }
    }

    /**
     * Sends the profile without the given addresses; cancelId comes back on success.
     */
    fun onDeleteVoicemailEmailRequest(lineId: String, emailsToDelete: List<String>, cancelId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val profile = _handleGetVoicemailRequest.value ?: VoicemailProfile()
            // Example: loaded [a, "", b] with emailsToDelete [b] sends [a]; empty entries are
            // dropped too.
            val remaining = profile.emailAddresses.filter { it.isNotEmpty() && it !in emailsToDelete }
            voicemailRepository.updateVoicemailProfile(voicemailMsisdn(lineId), profile.copy(emailAddresses = remaining))
                .collect(DeleteEmailRequestCollector(this@VoicemailsViewModel, cancelId))
        }
    }

    // Voicemail PIN

    fun onNewPinBeforeTextChanged() {
        // These text and click handlers only raise events for the screen to act on.
        _newPinBeforeTextChange.value = true
    }

    fun onNewPinAfterTextChanged() {
        _newPinAfterTextChange.value = true
    }

    fun onNewPinConfirmTextChanged() {
        _newPinConfirmOnTextChange.value = true
    }

    fun onNewPinConfirmAfterTextChanged() {
        _newPinConfirmAfterTextChange.value = true
    }

    fun onSaveClick() {
        _onClickSave.value = true
    }

    /**
     * Verifies the old PIN first; PinRequestCoroutine sends the change only when it is right.
     */
    fun onHandleVoicemailPinRequest(lineId: String, oldPin: String, newPin: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // PinRequestCoroutine runs for each verify result the flow emits, in order.
            voicemailRepository.verifyVoicemailPin(voicemailMsisdn(lineId), oldPin).collect {
                PinRequestCoroutine(this@VoicemailsViewModel, lineId, oldPin, newPin).run(it)
            }
        }
    }

    /**
     * Formats lineId with Utils before wrapping it; the e-mail update, e-mail delete and PIN calls
     * here all use it.
     */
    private fun voicemailMsisdn(lineId: String) = MSISDN(Utils.getMsisdnForVoicemailInProperFormat(lineId))

    override fun onCleared() {
        super.onCleared()
        // Disposing stops the event bus from calling this view model after it is cleared.
        refreshSubscription?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    companion object {
        private const val TAG = "VoicemailsViewModel"
    }
}
