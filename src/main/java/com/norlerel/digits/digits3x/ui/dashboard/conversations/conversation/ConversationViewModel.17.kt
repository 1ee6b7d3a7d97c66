package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff.BasicUpdateCallback
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.settingssdk.util.PersistenceManager
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.livedata.FlexibleItemProvider
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConversationViewModel @SuppressLint("RestrictedApi") constructor(application: Application) :
    AndroidViewModel(application), FlexibleAdapter.EndlessScrollListener {
    var firstPageItems: List<Messages>? = null
    private val messageAgent: MessageAgent = MessageAgent.getInstance(application)
    private val persistenceManager: PersistenceManager =
        PersistenceManager.getInstance(application)
    private val permissionUtil: PermissionUtil = PermissionUtil
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    private val _liveItems: MutableLiveData<List<IFlexible<*>>> = MutableLiveData()

    private var mParticipants: MutableList<ParticipantsEntity>? = null
    internal val _attachments: MutableLiveData<List<AttachmentEntity>> = MutableLiveData()
    private var isGroup = false
    private var _isTyping = false
    private var lastTextEdit: Long = 0
    private var isTypingIdleJob: Job? = null
    private val _participants: MutableLiveData<MutableList<ParticipantsEntity>> =
        MutableLiveData()
    private val participants: LiveData<MutableList<ParticipantsEntity>> = _participants
    private val _isNewMessageIndicator = MutableLiveData<Boolean>()
    private val _requestLocationPermissionForEmergencyText = SingleLiveEvent<Boolean>()

    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mLastKnownLocation: LatLng? = null

    private val _attachMenuVisibility = MutableLiveData<Boolean>()
    private val _attachMenuRestart = SingleLiveEvent<Boolean>()

    private val _conversation = MutableLiveData<ConversationEntity>()

    val messagesUpdateCallback: BasicUpdateCallback = object : BasicUpdateCallback() {
    }

    private fun requestNewLocationData() {
        AppLog.d("ConversationViewModel", "requestNewLocationData")

        // One high-accuracy fix (numUpdates = 1), with a 10000 ms interval and a 5000 ms fastest
        // interval.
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

    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            // Requires a non-null result and keeps only its last location, for
            // sendEmergencyMessage.
            val mLastLocation: Location = locationResult!!.lastLocation
            mLastKnownLocation = LatLng(mLastLocation.latitude, mLastLocation.longitude)
        }
    }

    val onLoadFinished: (Boolean) -> Unit = { }

   private fun isLocationEnabled(): Boolean {
        AppLog.d("ConversationViewModel", "isLocationEnabled")

        val locationManager = getApplication<Application>().getSystemService(
            Context.LOCATION_SERVICE
        ) as LocationManager
        // True if either GPS or network location is enabled.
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
            // Once the permission was asked for and the flag is not due for reset, the message
            // goes out without the permission, using the stored or configured location.
            if (persistenceManager.isEmergencyCallLocationPermission && !checkPriorityFlagToReset()) {
                AppLog.d("ConversationViewModel", "handleEmergencyMessageOTT sendEmergencyTextMessage()")
                sendEmergencyMessage(textMsg)
            } else {
                persistenceManager.setEmergencyCallLocationPermission(true)
                persistenceManager.setEmergencyCallFlagSetTime(System.currentTimeMillis())
                // Posted on Main because setting a LiveData value requires the main thread.
                viewModelScope.launch(Dispatchers.Main) { _requestLocationPermissionForEmergencyText.value = true }

            }
        }
        // Always true, even when sending is deferred to the permission request.
        return true
    }

    fun sendEmergencyMessage(textMsg: String): Boolean {
        // Without a conversation, line or participant list nothing is sent and false is returned.
        val conversation = _conversation.value ?: return false
        val lineId = conversation.lineId ?: return false
        val participantList = _participants.value ?: return false
        // Participants without a recipient number are dropped.
        val toList = ArrayList(participantList.mapNotNull { it.recipientNumber })
        // With no location fix yet, these hold the string "null".
        var defLatitude = mLastKnownLocation?.latitude.toString()
        var defLongitude = mLastKnownLocation?.longitude.toString()
        // configured coordinates take precedence over the device location
        defLatitude = if (persistenceManager.emergencyNumberLatitude.isNullOrEmpty())
            defLatitude else persistenceManager.emergencyNumberLatitude!!
        defLongitude = if (persistenceManager.emergencyNumberLongitude.isNullOrEmpty())
            defLongitude else persistenceManager.emergencyNumberLongitude!!
        // Fixed priority value sent with every emergency text.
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

    private fun initiateTimer() {
        lastTextEdit = System.currentTimeMillis()
        isTypingIdleJob?.cancel()
        // Edits at t=0 and t=3000 ms leave one job, which wakes at about t=8000 and then sends
        // "not composing".
        isTypingIdleJob = viewModelScope.launch(ioDispatcher) {
            // report that typing stopped if no further edit came within the delay
            delay(5000L)

            // Strictly later than the last edit plus 5000 ms, so a new edit since this job started
            // keeps the "typing" state. Each edit also cancels the previous job, so only the
            // newest one can report the stop.
            if (System.currentTimeMillis() > lastTextEdit + 5000L) {
                _isTyping = false
                conversationId?.let { messageAgent.sendIsComposing(it, _isTyping) }
            }
        }
    }

    // Splits a message into one item per attachment, with its text, if any, as the first item
    fun createMultiPartList(items: Messages): List<IFlexible<*>> {
        val list: MutableList<Messages> = ArrayList()
        var sortAttachments = true
        for (entity in items.attachmentEntity) {
            // The entity is copied before its text is blanked, so the original text is still there
            // for the leading text item below.
            val messages = Messages(items.messagesEntity.copy(), mutableListOf(entity))
            messages.messagesEntity.messageText = ""
            // Sorting happens only when every attachment has contentType 2 or 3; any other type
            // keeps the original order.
            if (entity.contentType != 3 && entity.contentType != 2) {
                sortAttachments = false
            }
            list.add(messages)
        }
        if (list.size > 1 && sortAttachments) {
            // Ascending by contentType, so type 2 items come before type 3 items.
            val sortedList = list.sortedBy { it.attachmentEntity.firstOrNull()?.contentType }
            list.clear()
            list.addAll(sortedList)
        }
        val messageText = items.messagesEntity.messageText
        // Text equal to the attachment placeholder string, ignoring case, gets no item of its own.
        if (!messageText.isNullOrEmpty() &&
            !items.messagesEntity.messageText.equals(
                BaseApplication.instance.getString(R.string.last_message_attachment),
                ignoreCase = true
            )
        ) {
            // Inserted after sorting, so the text always stays first. With no attachments and no
            // text the list is empty.
            list.add(0, Messages(items.messagesEntity, ArrayList()))
        }
        return mapItems(list)
    }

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

    fun setNewAttachments(list: List<AttachmentEntity>) {
        // Sets the value directly, so this must be called on the main thread.
        _attachments.value = list
    }

    /**
     * Uses postValue, so it can be called from any thread. The values apply later on the main
     * thread.
     */
    fun clearPreviousData() {
        _liveItems.postValue(null)
        _attachMenuVisibility.postValue(false)
        _attachMenuRestart.postValue(true)
        _attachments.postValue(ArrayList())
    }

    companion object
}
