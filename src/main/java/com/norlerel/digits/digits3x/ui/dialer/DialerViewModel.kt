/*
 * Backs the dialer screen. Each keypad press plays a DTMF tone, adjusts the visibility of the
 * dialed-digits area and the search input, and emits the character once through LiveData. Button
 * clicks are sent to the view as one-shot ClickEvent values. Contacts are fetched or searched
 * through ContactsSDK on the IO dispatcher, and both paths post into the same contacts LiveData,
 * so whichever emits last is what the view shows. Two star-hash long presses within one second
 * open the EngMenuUtil intent, but only after eng mode validation is done.
 */
package com.norlerel.digits.digits3x.ui.dialer

import com.norlerel.digits.digits3x.di.DialerTone
import com.norlerel.digits.digits3x.di.DispatcherIO
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.engmenu.EngMenuUtil
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.ContactsUtils
import com.norlerel.digits.digits3x.util.DTMFTonePlayer
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class DialerViewModel @Inject constructor(
    @DialerTone private val dtmfTonePlayer: DTMFTonePlayer,
    networkCallbackManager: NetworkCallbackManager,
    connectivityUtils: ConnectivityUtils,
    linesRepository: LinesRepository,
    persistenceManager: PersistenceManager,
    callingEventsHandler: CallingEventsHandler,
    badgeCountManager: BadgeCountManager,
    private val contactsSDK: ContactsSDK,
    permissionUtils: PermissionUtils,
    @DispatcherIO ioDispatcher: CoroutineDispatcher
) : BaseLineViewModel(
    networkCallbackManager,
    connectivityUtils,
    linesRepository,
    persistenceManager,
    callingEventsHandler,
    badgeCountManager,
    ioDispatcher
) {

    init {
        // Sets the base class flag for this screen once, at construction.
        isAllLinesEnabled = false
    }

    /**
     * Each value is delivered through setClickEvent, so each click reaches observers exactly once.
     */
    enum class ClickEvent {
        DELETE, DELETE_LONG_CLICK, SEARCH_DELETE, VOICEMAIL, AUDIO_CALL, VIDEO_CALL, MIC_SEARCH_CONTACT
    }

    /**
     * This LiveData holds null between events, so observers have to skip null values.
     */
    val _viewClickEvent = MutableLiveData<ClickEvent>()
    val viewClickEvent: LiveData<ClickEvent> = _viewClickEvent

    private val _dialedDigit = MutableLiveData<String>()
    val dialedDigit: LiveData<String> = _dialedDigit

    /**
     * The show and hide methods always set the container and the divider to opposite states:
     * container VISIBLE with divider INVISIBLE, or the reverse. This pair is also the initial
     * state.
     */
    private val _dialedDigitsContainerVisibility = MutableLiveData(VISIBLE)
    val dialedDigitsContainerVisibility: LiveData<Int> = _dialedDigitsContainerVisibility

    private val _dialedDividerVisibility = MutableLiveData(INVISIBLE)
    val dialedDividerVisibility: LiveData<Int> = _dialedDividerVisibility

    private val _searchContactsVisibility = MutableLiveData(VISIBLE)
    val searchContactsVisibility: LiveData<Int> = _searchContactsVisibility

    private val _isVideoCallEnabled = MutableLiveData(false)
    val isVideoCallEnabled: LiveData<Boolean> = _isVideoCallEnabled

    private val _contacts = MutableLiveData<List<DigitsContact>>()
    val contacts: LiveData<List<DigitsContact>> = _contacts

    val _callClick = MutableLiveData<String>()
    val callClick: LiveData<String> = _callClick

    private var searchJob: Job? = null
    private var starHashButtonClicked = false
    private var starHashJob: Job? = null

    private var mSearchText: String = ""

    var searchText: String
        get() = mSearchText
        set(searchText) {
            // Input is normalised on write, so " Ann " is stored and read back as "ann".
            mSearchText = searchText.trim().lowercase(Locale.getDefault())
        }

    /**
     * The initial value is read from PermissionUtils and does not run the setter. Later
     * assignments reload contacts, so granting the permission fills the list without another call.
     */
    var isReadContactsGranted = permissionUtils.isReadContactsGranted()
        set(value) {
            field = value
            loadItems()
        }

    override fun onCleared() {
        AppLog.d(TAG, "onCleared() $this")
        super.onCleared()
        // The tone player is released only when the view model is cleared, so it is reused for
        // every key press until then.
        dtmfTonePlayer.release()
    }

    fun addToInput(input: Char) {
        AppLog.d(TAG, "addToInput() input=$input")
        // The tone plays first, then the layout switches to dialing mode, and only then is the
        // character emitted.
        playTone(input)
        showDialedDigitsContainer()
        hideSearchContactsInput()
        // Reset right away so the same digit is delivered again on the next press
        _dialedDigit.value = input.toString()
        _dialedDigit.value = null
    }

    fun button0LongClick() {
        // A long press on zero follows the same path as a key press, so "+" also triggers a tone
        // and the visibility changes.
        addToInput('+')
    }

    fun showDialedDigitsContainer() {
        _dialedDigitsContainerVisibility.value = VISIBLE
        _dialedDividerVisibility.value = INVISIBLE
    }

    fun hideDialedDigitsContainer() {
        _dialedDigitsContainerVisibility.value = INVISIBLE
        // The divider appears only while the dialed digits are hidden.
        _dialedDividerVisibility.value = VISIBLE
    }

    fun showSearchContactsInput() {
        _searchContactsVisibility.value = VISIBLE
    }

    fun hideSearchContactsInput() {
        // GONE removes the search input from the layout, while the hidden digits container only
        // uses INVISIBLE.
        _searchContactsVisibility.value = GONE
    }

    private fun playTone(input: Char) {
        // Each tone lasts TONE_LENGTH_MS, which is 100 ms.
        dtmfTonePlayer.playTone(input, TONE_LENGTH_MS)
    }

    fun setClickEvent(event: ClickEvent) {
        // Reset right away so the same event is delivered again on the next click
        _viewClickEvent.value = event
        _viewClickEvent.value = null
    }

    fun deleteClicked() {
        AppLog.d(TAG, "deleteClicked()")
        setClickEvent(ClickEvent.DELETE)
    }

    fun deleteLongClicked() {
        AppLog.d(TAG, "deleteLongClicked()")
        setClickEvent(ClickEvent.DELETE_LONG_CLICK)
    }

    fun searchDeleteClicked() {
        AppLog.d(TAG, "searchDeleteClicked()")
        setClickEvent(ClickEvent.SEARCH_DELETE)
    }

    fun searchContactClick() {
        AppLog.d(TAG, "searchContactClick()")
        setClickEvent(ClickEvent.MIC_SEARCH_CONTACT)
    }

    fun voiceMailClicked() {
        AppLog.d(TAG, "voiceMailClicked()")
        setClickEvent(ClickEvent.VOICEMAIL)
    }

    fun audioCallClicked() {
        AppLog.d(TAG, "audioCallClicked()")
        setClickEvent(ClickEvent.AUDIO_CALL)
    }

    fun videoCallClicked() {
        AppLog.d(TAG, "videoCallClicked()")
        setClickEvent(ClickEvent.VIDEO_CALL)
    }

    fun searchContact(searchedText: String) {
    }

    fun loadItems() {
        // Without the permission the call does nothing, and contacts keeps its previous value.
        if (!isReadContactsGranted) return
        AppLog.d(TAG, "loadItems()")
        // No Job is kept here, unlike in loadMatchingContacts. A repeated call starts another
        // collector that runs until the view model scope ends.
        viewModelScope.launch(ioDispatcher) {
            contactsSDK.fetchContacts(
                ContactSource.All()
            ).map { it.data }.collect { contacts ->
                AppLog.d(TAG, "loadItems() collect : ${contacts?.size}")
                // postValue is needed because collection runs on the IO dispatcher. The list may
                // be null when a result has no data.
                _contacts.postValue(contacts)
            }
        }
    }

    fun loadMatchingContacts(searchKey: String, sortByFirstName: Boolean) {
        AppLog.d(TAG, "loadMatchingContacts")
        // The previous search is cancelled so its late results cannot overwrite results for a
        // newer key.
        searchJob?.cancel()
        searchJob = viewModelScope.launch(ioDispatcher) {
            // Searches use ContactSource.Default, while loadItems uses ContactSource.All.
            contactsSDK.searchContacts(ContactSource.Default(), query = searchKey)
                .map { it.data }.collect { contacts ->
                    AppLog.d(TAG, "loadItems() collect : ${contacts?.size}")
                    // Every emission is sorted before posting, by first name when sortByFirstName
                    // is true.
                    _contacts.postValue(
                        ContactsUtils.sortContacts(
                            contacts?.toMutableList(),
                            sortByFirstName,
                            true
                        )
                    )
                }
        }

    }

    fun onCallClick(number: String) {
        // postValue allows calls from any thread. Unlike click events this value is never reset,
        // so a new observer receives the last number again.
        _callClick.postValue(number)
    }

    fun handleStarHashLongClick() {
        // Long presses are ignored entirely until eng mode validation is done.
        if (persistenceManager.isEngModeValidationDone()) {
            // The first press arms the trigger and the second press fires it. Example: press at 0
            // s arms it, and a press at 0.6 s opens the menu and cancels the timer. If the second
            // press comes at 1.2 s, the timer has already disarmed, so that press arms it again.
            if (starHashButtonClicked) {
                App.applicationContext.startActivity(EngMenuUtil.getEngMenuIntent(App.applicationContext))
                starHashJob?.cancel()
                starHashButtonClicked = false
            } else {
                starHashButtonClicked = true
                // The timer runs in viewModelScope on its default dispatcher. Clearing the view
                // model cancels it.
                starHashJob = viewModelScope.launch {
                    delay(1000)
                    starHashButtonClicked = false
                }
            }
        }
    }

    companion object {
        private const val TAG = "DialerViewModel"
        /**
         * The value is in milliseconds and is passed straight to DTMFTonePlayer.playTone.
         */
        private const val TONE_LENGTH_MS = 100
    }
}
