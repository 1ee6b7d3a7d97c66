/*
 * A Hilt ViewModel that passes the selected conversation, message details, contact and voicemail
 * choices, and shared intents between the screens that share it, through LiveData fields. Screens
 * call the setters and observe the public read-only views. Some fields use SingleLiveEvent instead
 * of MutableLiveData. Setters that use value must run on the main thread, while the message and
 * image setters use postValue and can be called from any thread. The toolbar is hidden when the
 * model is created and shown again in onCleared.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations

import com.norlerel.digits.digits3x.di.DispatcherIO
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.domain.dmssdk.DMSSDKManager
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

@HiltViewModel
class SharedConversationViewModel @Inject constructor(
    networkCallbackManager: NetworkCallbackManager,
    connectivityUtils: ConnectivityUtils,
    linesRepository: LinesRepository,
    persistenceManager: PersistenceManager,
    callingEventsHandler: CallingEventsHandler,
    badgeCountManager: BadgeCountManager,
    dmsSdkManager: DMSSDKManager,
    @DispatcherIO ioDispatcher: CoroutineDispatcher
) : BaseLineViewModel(
    networkCallbackManager, connectivityUtils,
    linesRepository, persistenceManager, callingEventsHandler, badgeCountManager, ioDispatcher
) {
    /**
     * null means no conversation is selected; this is also the starting value.
     */
    private val _selectedConversation =
        MutableLiveData<Int?>(null)
    val selectedConversation: LiveData<Int?> = _selectedConversation

    private val _initialSearchKey = MutableLiveData<String>()
    val initialSearchKey: LiveData<String> = _initialSearchKey

    private val _msgBody = MutableLiveData<String>()
    val msgBody: LiveData<String> = _msgBody
    private val _msgTime = MutableLiveData<Long>()
    val msgTime: LiveData<Long> = _msgTime
    private val _msgSubject = MutableLiveData<String>()
    val msgSubject: LiveData<String> = _msgSubject
    /**
     * Plain vars such as this one and cachedConversationId are not observable, so readers only see
     * what is there when they read it.
     */
    var isfreshLaunch = false

    private val _imgUri = MutableLiveData<String>()
    val imgUri: LiveData<String> = _imgUri
    private val _msgId = MutableLiveData<Int>()
    val msgId: LiveData<Int> = _msgId
    private val _thumbnailUri = MutableLiveData<String>()
    val thumbnailUri: LiveData<String> = _thumbnailUri
    private val _contactId = SingleLiveEvent<String>()
    val contactId: LiveData<String> = _contactId
    var cachedConversationId: Int? = null
    private val _recipientNumber = SingleLiveEvent<String>()
    val recipientNumber: LiveData<String> = _recipientNumber

    private val _selectedCallLog = MutableLiveData<Boolean>()
    val selectedCallLog: LiveData<Boolean> = _selectedCallLog

    private val _forwardAttachments = SingleLiveEvent<Array<String>>()
    val forwardAttachments: LiveData<Array<String>> = _forwardAttachments

    private val _selectedVoicemailId = MutableLiveData<Bundle>()
    val selectedVoicemailId: LiveData<Bundle> = _selectedVoicemailId

    private val _sharedIntent = MutableLiveData<Intent>()
    val sharedIntent: MutableLiveData<Intent> = _sharedIntent

    private val _deleteVisibility = MutableLiveData<Boolean>(true)
    val deleteVisibility: LiveData<Boolean> = _deleteVisibility

    private val _newConversation = SingleLiveEvent<Boolean>()
    val newConversation: LiveData<Boolean> = _newConversation

    /**
     * This flag stays set until setIsAddParticipantToConversation changes it, and it is not
     * observable.
     */
    private var addParticipantToConversation = false

    fun setIsAddParticipantToConversation(value: Boolean) {
        addParticipantToConversation = value
    }

    fun isAddParticipantToConversation(): Boolean = addParticipantToConversation

    /**
     * The constructor parameters go to the base class as plain parameters, so these fields are
     * assigned in init to keep them for this class.
     */
    private val linesRepository: LinesRepository
    private val badgeCountManager: BadgeCountManager
    var dmsSdkManager: DMSSDKManager

    fun setDeleteVisibility(isVisible: Boolean) {
        _deleteVisibility.setValue(isVisible)
    }

    init {
        this.linesRepository = linesRepository
        this.dmsSdkManager = dmsSdkManager
        this.badgeCountManager = badgeCountManager
        // This hides the toolbar for the lifetime of the model, and onCleared reverses it.
        setToolBarVisibility(false)
    }

    fun setConversationId(id: Int?) {
        // The value is assigned only when it differs, so setting the same id again does not notify
        // observers; for example, calling it twice with 5 triggers one update.
        if (_selectedConversation.value != id) _selectedConversation.value = id
    }

    fun setContactId(contactId: String) {
        _contactId.value = contactId
    }

    fun setRecipientNumber(recipientNumber: String) {
        _recipientNumber.value = recipientNumber
    }

    fun setInitialSearchKey(searchKey: String) {
        _initialSearchKey.value = searchKey
    }

    /**
     * Body and time are posted separately, so an observer of one field can run before the other
     * field has changed.
     */
    fun setMessageData(msgBody: String, msgTime: Long) {
        _msgBody.postValue(msgBody)
        _msgTime.postValue(msgTime)
    }

    fun setMessageSubject(msgSubject: String) {
        // Like the other post-based setters here, only the last value posted before the main
        // thread runs reaches observers.
        _msgSubject.postValue(msgSubject)
    }

    fun setImageThumbnail(thumbnail: String) {
        _thumbnailUri.postValue(thumbnail)
    }

    fun setImageUri(imageUri: String) {
        _imgUri.postValue(imageUri)
    }

    fun setMessageId(msgId: Int) {
        _msgId.postValue(msgId)
    }

    override fun onCleared() {
        super.onCleared()
        // Restores the toolbar that init hid, once no screen holds this model any longer.
        setToolBarVisibility(true)
    }

    fun setCalllogOnClick(isClicked: Boolean) {
        _selectedCallLog.value = isClicked
    }

    fun forwardAttachments(path: Array<String>) {
        // The array itself is passed on, so later changes to it by the caller are visible to
        // observers.
        _forwardAttachments.value = path
    }

    fun sendVoicemailId(id: String?, msisdn: String?) {
        // Receivers must read the exact keys "voicemail_Id" and "voicemail_line_id"; either value
        // may be null, and null is stored as given.
        val bundle = Bundle()
        bundle.putString("voicemail_Id", id)
        bundle.putString("voicemail_line_id", msisdn)
        _selectedVoicemailId.value = bundle
    }

    fun sendSharedIntent(bundle: Intent) {
        // This sets the value directly, but sharedIntent is exposed as MutableLiveData, so
        // observers can also write it without this method.
        _sharedIntent.value = bundle
    }

    fun newConversationLaunch(launched: Boolean) {
        // This is a SingleLiveEvent, like contactId, recipientNumber and forwardAttachments,
        // instead of a plain MutableLiveData.
        _newConversation.value = launched
    }
}
