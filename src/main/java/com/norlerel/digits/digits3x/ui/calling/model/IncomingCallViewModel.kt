/*
 * Holds the state of an incoming-call screen: the caller's name, picture, contact or participant
 * record, the line name, a multi-call flag and one-shot click events, exposed as LiveData or
 * StateFlow. On construction it subscribes to the UI event bus for accept, reject and call-ended
 * events, and it collects CallInteractor's timeout-reject flow, turning each into state that the
 * screen observes. setRemoteNameAndPic resolves the caller by trying a stored participant first,
 * then a device contact, then the supplied names, and it stores a new participant when none is
 * found. The Rx subscription lasts until onCleared disposes it, and the coroutine collector ends
 * with viewModelScope.
 */
package com.norlerel.digits.digits3x.ui.calling.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.eventbus.RxEventBus
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.data.CallStatus
import com.norlerel.digits.digits3x.data.CallType
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class IncomingCallViewModel @Inject constructor(
    val linesRepository: LinesRepository,
    val messagesRepository: MessagesRepository,
    val contactsSDK: ContactsSDK
) : ViewModel() {

    var lineId: String? = null

    val _remoteName: MutableLiveData<String> = MutableLiveData()
    val remoteName: LiveData<String> = _remoteName

    val _remotePic: MutableLiveData<String?> = MutableLiveData()
    val remotePic: LiveData<String?> = _remotePic

    val _remoteContact: MutableLiveData<DigitsContact?> = MutableLiveData()
    val remoteContact: LiveData<DigitsContact?> = _remoteContact

    val _remoteParticipant: MutableLiveData<ParticipantsEntity?> = MutableLiveData()
    val remoteParticipant: LiveData<ParticipantsEntity?> = _remoteParticipant

    /**
     * Seeded from lineId, which is still null while the class is being constructed, so the line
     * name starts as null until initLine posts one.
     */
    private val _lineName: MutableLiveData<String?> = MutableLiveData(lineId)
    val lineName: LiveData<String?> = _lineName

    val _remoteNumber: MutableLiveData<String?> = MutableLiveData()
    val remoteNumber: LiveData<String?> = _remoteNumber


    val _remoteNameContentDescription: MutableLiveData<String> =
        MutableLiveData()
    val remoteNameContentDescription:
            LiveData<String> = _remoteNameContentDescription

    val _isMultiCall = MutableLiveData(false)
    val isMultiCall: LiveData<Boolean> = _isMultiCall

    /**
     * Set to true when an unconnected incoming call ends or when no calls remain. Because this is
     * a StateFlow, setting it to true while it is already true does not emit again.
     */
    private val _isMTCallEndReceived = MutableStateFlow(false)
    val isMTCallEndReceived: StateFlow<Boolean> = _isMTCallEndReceived

    /**
     * Receives the line that CallInteractor.getLineForCall returns for each ended call found in
     * callDetailInfoMap.
     */
    private val _syncCallLog: SingleLiveEvent<String> = SingleLiveEvent()
    val syncCallLog: LiveData<String> = _syncCallLog

    /**
     * Becomes true after CallInteractor reports a timeout rejection and stays true until
     * resetMtCallTimeoutReject is called.
     */
    private val _mtCallTimeoutReject = MutableStateFlow(false)
    val mtCallTimeoutReject: StateFlow<Boolean> = _mtCallTimeoutReject

    val _viewClickEvent: MutableLiveData<ClickEvent?> =
        MutableLiveData()
    val viewClickEvent: LiveData<ClickEvent?> = _viewClickEvent

    var incomingCallingEventsDisposable: Disposable? = null

    /**
     * Both subscriptions start at construction, so events that arrive before the screen starts
     * observing are still recorded in the state holders.
     */
    init {
        subscribeToIncomingCallingEvents()
        subscribeToRejectCallTimeout()
    }

    /**
     * Uses setValue, unlike the postValue setters below, so it must run on the main thread. It
     * also pushes the name into CallInteractor.
     */
    fun setRemoteName(remoteNumber: String) {
        _remoteName.value = remoteNumber
        CallInteractor.setIncomingCallRemoteName(remoteNumber)
    }

    fun setRemoteNumber(remoteNumber: String?) {
        _remoteNumber.value = remoteNumber
    }

    /**
     * postValue can be called from any thread. The value is applied later on the main thread, and
     * when several posts arrive in quick succession only the last one is delivered.
     */
    fun setRemotePic(remotePic: String?) {
        _remotePic.postValue(remotePic)
    }

    fun setRemoteContact(contact: DigitsContact?) {
        _remoteContact.postValue(contact)
    }

    fun setRemoteParticipant(participant: ParticipantsEntity?) {
        _remoteParticipant.postValue(participant)
    }

    fun setLineName(lineName: String) {
        _lineName.postValue(lineName)
    }

    /**
     * If the line is missing or has no name, lineName keeps its previous value, but lineId is
     * still stored.
     */
    suspend fun initLine(lineId: String) {
        this.lineId = lineId
        linesRepository.getLineById(lineId)?.lineName?.let {
            setLineName(it)
        }
    }

    fun setIsMTCallEndReceived(isMTCallEndReceived: Boolean) {
        _isMTCallEndReceived.value = isMTCallEndReceived
    }

    fun resetMtCallTimeoutReject() {
        _mtCallTimeoutReject.value = false
    }

    /**
     * The event is published and then cleared at once. Active observers see the event followed by
     * null, and an observer that attaches later sees only null, so a click is never replayed.
     */
    fun setClickEvent(event: ClickEvent) {
        _viewClickEvent.value = event
        _viewClickEvent.value = null
    }

    private fun subscribeToRejectCallTimeout(){
        viewModelScope.launch {
            // Collects for the lifetime of viewModelScope. Resetting the shared source to null
            // keeps the same rejection from being handled again by a later collector.
            CallInteractor.callRejectOnTimeout.collect {
                if(it != null) {
                    _mtCallTimeoutReject.value = true
                    CallInteractor._callRejectOnTimeout.value = null
                }
            }
        }
    }

    fun subscribeToIncomingCallingEvents() {
        val eventBus: RxEventBus = UiEventManager
        val eventsFlowable: Flowable<CallingUiEvents> =
            eventBus.observeEventsOnMainThread().ofType(CallingUiEvents::class.java)
        // The events arrive on the main thread, which is what setClickEvent's setValue requires. A
        // telecom accept maps to ACCEPT_BT, kept distinct from the on-screen ACCEPT, while a
        // telecom reject reuses the rejectClicked path.
        incomingCallingEventsDisposable = eventsFlowable.subscribe { event ->
            AppLog.d(
                TAG,
                "Received CallingUiEvent, event=" + event
            )
            when (event) {
                is CallingUiEvents.OnCallAcceptedFromTelecomFramework -> {
                    AppLog.d(
                        TAG,
                        "OnCallAcceptedFromTelecomFramework " + event.callId
                    )
                    setClickEvent(ClickEvent.ACCEPT_BT)

                }

                is CallingUiEvents.OnCallRejectedFromTelecomFramework -> {
                    this.rejectClicked()
                }

                is CallingUiEvents.OnReceivedCallEnded -> {
                    handleOnReceivedCallEnded(event)
                }
                else -> {}
            }
        }
    }

    /**
     * When the call is known, the method publishes its line for call-log sync, clears its data,
     * and then reads getCallCount. For example, a connected call that ends with a count of 1 sets
     * isMultiCall to false. When the call is unknown, a count of 0 ends the screen and a count of
     * 1 leaves multi-call mode; 2 or more changes nothing.
     */
    fun handleOnReceivedCallEnded(onReceivedCallEnded: CallingUiEvents.OnReceivedCallEnded) {
        CallInteractor.callDetailInfoMap[onReceivedCallEnded.callId]?.let {
            AppLog.d(
                TAG,
                "handleOnReceivedCallEnded() callid : ${onReceivedCallEnded.callId}"
            )
            _syncCallLog.value = CallInteractor.getLineForCall(onReceivedCallEnded.callId)
            CallInteractor.clearCallDataOnCallEnd(onReceivedCallEnded.callId)
            // callType is stored as an int, so it is compared against the enum's ordinal.
            if (it.callStatus == CallStatus.CONNECTED && CallInteractor.getCallCount() == 1) {
                multiCalls(false)
            } else if (it.callStatus != CallStatus.CONNECTED && it.callType == CallType.INCOMING.ordinal) {
                setIsMTCallEndReceived(true)
            }
        } ?: kotlin.run {
            AppLog.d(TAG, "handleOnReceivedCallEnded() callid : ${onReceivedCallEnded.callId} Null callDetailInfo")
            val callCount = CallInteractor.getCallCount()
            if(callCount == 0) {
                setIsMTCallEndReceived(true)
            } else if(callCount == 1) {
                multiCalls(false)
            }
        }
    }

    suspend fun setRemoteNameAndPic(
        remoteNumber: String?,
        cName: String?,
        remoteNameTemp: String,
        isContactPermissionEnabled: Boolean
    ) {
        AppLog.d(
            TAG,
            "setRemoteNameAndPic() remoteNumber:" + LoggingMaskUtil.maskMsisdn(
                remoteNumber.orEmpty(),
                Logger.isDebugBuild
            ) + ", cName:" + LoggingMaskUtil.maskText(
                cName.orEmpty(),
                Logger.isDebugBuild
            )
        )
        // A non-empty cName wins over remoteNameTemp. For example, with cName set to "" and
        // remoteNameTemp set to "Unknown", name starts as "Unknown".
        var name = cName.takeUnless { it.isNullOrEmpty() } ?: remoteNameTemp
        val recipientParticipant = remoteNumber?.let {
            messagesRepository.getParticipantByNumber(it)
        }
        // A stored participant takes priority. Its non-empty contact name overrides name, the
        // picture comes only from the participant, and neither the device contacts nor
        // remoteContact are consulted or updated.
        if (recipientParticipant != null) {
            AppLog.d(TAG, "setRemoteNameAndPic() participant:$recipientParticipant")
            setRemoteParticipant(recipientParticipant)
            name = recipientParticipant.recipientContactName.takeNotNullAndNotEmpty { it } ?: name
            AppLog.d(TAG, "setRemoteNameAndPic() name:$name")
            setRemoteName(name)
            if (recipientParticipant.recipientContactPhoto.isNullOrEmpty()) {
                setRemotePic(null)
            } else {
                setRemotePic(recipientParticipant.recipientContactPhoto)
            }
        } else {
            var remoteContact: DigitsContact? = remoteNumber?.let {
                getDigitsContact(it)
            }
            // Hidden contacts are treated as absent, so neither their name nor their photo is
            // shown.
            remoteContact = if(remoteContact?.isHidden == true) null else remoteContact

            AppLog.d(
                TAG,
                "setRemoteNameAndPic() remoteContact:$remoteContact"
            )
            setRemoteContact(remoteContact)
            if (remoteContact != null) {
                // When the contact has no photo, remotePic is left alone, so any picture posted
                // earlier stays.
                if (remoteContact.photoUri?.toString().isNullOrEmpty().not()) {
                    setRemotePic(remoteContact.photoUri.toString())
                }
                // If first and last names are both empty, displayName is used, or the prior name
                // if that is empty too. If only one is empty, the other is used. Otherwise both
                // are joined, so "Ana" and "Ruiz" give "Ana Ruiz".
                name = if (remoteContact.firstName.isEmpty() && remoteContact.lastName.isEmpty()) {
                    if (remoteContact.displayName.isNotEmpty()) {
                        remoteContact.displayName
                    } else {
                        name
                    }
                } else if (remoteContact.firstName.isEmpty()) {
                    remoteContact.lastName
                } else if (remoteContact.lastName.isEmpty()) {
                    remoteContact.firstName
                } else {
                    "${remoteContact.firstName} ${remoteContact.lastName}"
                }
            }
            AppLog.d(TAG, "setRemoteNameAndPic() name:$name")
            setRemoteName(name)
            // Built from the name resolved above, so it carries the contact's name when one was
            // found and otherwise cName or remoteNameTemp. cname is set only when the caller
            // supplied a non-empty value.
            val newParticipant = ParticipantsEntity(
                recipientContactName = name,
                recipientNumber = remoteNumber
            )
            if (!cName.isNullOrEmpty()) {
                newParticipant.cname = cName
            }
            setRemoteParticipant(newParticipant)

            // Make sure new contact are part of contacts.
            messagesRepository.insertParticipant(newParticipant)
        }
    }

    /**
     * Takes the first emission of the contacts flow and the first entry of its data. The result is
     * null when the flow completes empty, data is null, or the list is empty.
     */
    suspend fun getDigitsContact(msisdn: String): DigitsContact? = contactsSDK.getContact(msisdn).firstOrNull()?.data?.firstOrNull()

    /**
     * Resolves a name in the same order as setRemoteNameAndPic but without updating remoteName or
     * storing a participant, though it does post a non-hidden contact's photo. It returns null
     * only when msisdn is null and cName is empty or null.
     */
    suspend fun getContactName(msisdn:String?, cName:String?): String?{
        AppLog.d(TAG, "getContactName() msisdn : ${LoggingMaskUtil.maskMsisdn(msisdn.orEmpty(),Logger.isDebugBuild)} " +
                " cName : ${LoggingMaskUtil.maskMsisdn(cName.orEmpty(), Logger.isDebugBuild)}")
        val callerCname = cName.takeNotNullAndNotEmpty { it }
        var name = callerCname?: msisdn
        val recipientParticipant = msisdn?.let {
            messagesRepository.getParticipantByNumber(it)
        }
        // The return inside let exits the whole function, so the run block executes only when no
        // participant exists.
        recipientParticipant?.let {
            return recipientParticipant.recipientContactName.takeNotNullAndNotEmpty { it } ?: name
        } ?: kotlin.run {
            val remoteContact = msisdn?.let {
                getDigitsContact(it)
            }?.takeUnless { it.isHidden }
            remoteContact?.let {
                if (remoteContact.photoUri?.toString().isNullOrEmpty().not()) {
                    setRemotePic(remoteContact.photoUri.toString())
                }
                name = if (remoteContact.firstName.isEmpty() && remoteContact.lastName.isEmpty()) {
                    remoteContact.displayName.takeIf { it.isNotEmpty() } ?: name
                } else if (remoteContact.firstName.isEmpty()) {
                    remoteContact.lastName
                } else if (remoteContact.lastName.isEmpty()) {
                    remoteContact.firstName
                } else {
                    "${remoteContact.firstName} ${remoteContact.lastName}"
                }
            }
            return name
        }

    }
    /**
     * The on-screen accept path; the telecom accept event produces ACCEPT_BT instead.
     */
    fun acceptClicked() {
        AppLog.d(
            TAG,
            "acceptClicked()"
        )
        setClickEvent(ClickEvent.ACCEPT)
    }

    fun rejectClicked() {
        AppLog.d(
            TAG,
            "rejectClicked()"
        )
        setClickEvent(ClickEvent.REJECT)
    }

    /**
     * Uses postValue, so it can be called off the main thread, and the flag updates later.
     */
    fun multiCalls(isMulticall: Boolean) {
        AppLog.d(
            TAG,
            "multiCalls"
        )
        _isMultiCall.postValue(isMulticall)
    }

    /**
     * ACCEPT comes from acceptClicked, REJECT comes from both the on-screen and telecom reject
     * paths, and ACCEPT_BT comes from the telecom accept event.
     */
    enum class ClickEvent {
        ACCEPT, REJECT, ACCEPT_BT
    }

    /**
     * Only the Rx subscription needs explicit disposal here, because the timeout collector is
     * cancelled together with viewModelScope.
     */
    override fun onCleared() {
        super.onCleared()
        unsubscribeToIncomingCallingEvents()
    }

    fun unsubscribeToIncomingCallingEvents() {
        AppLog.d(
            TAG,
            "unsubscribeToCallingEvents"
        )
        // The reference is not nulled after disposal. Disposing an already-disposed Disposable has
        // no further effect.
        incomingCallingEventsDisposable?.dispose()
    }

    /**
     * A public entry point to the protected onCleared, running the same teardown.
     */
    fun test_onCleared() {
        this.onCleared()
    }

    companion object {
        private const val TAG = "IncomingCallViewModel"
    }
}
