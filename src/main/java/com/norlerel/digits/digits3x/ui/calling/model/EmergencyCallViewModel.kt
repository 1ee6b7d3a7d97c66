/*
 * Runs an emergency call from the calling screen: it either hands the number to the system dialer
 * or places the call through CallInteractor, trying to get the device location first.
 * handleEmergencyCallOTT is the entry point. On the location path, assigning mLastKnownLocation
 * places the call through its setter, while the paths without a location call startEmergencyCall
 * directly. Set emergencyNumber, lineId and the permission requester before that entry point runs.
 * Calling UI events are subscribed at construction and disposed in onCleared, and they drive the
 * endCall, outGoingCallError and emEndCallReceived LiveData the screen observes.
 */
package com.norlerel.digits.digits3x.ui.calling.model

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.ui.permission.PermissionsRequester
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class EmergencyCallViewModel @Inject constructor(
    private val persistenceManager: PersistenceManager,
    private val connectivityUtils: ConnectivityUtils,
    private val permissionUtils: PermissionUtils
) : ViewModel() {

    companion object {
        /**
         * Millisecond intervals for the single high-accuracy request built in
         * requestNewLocationData.
         */
        private const val LOCATION_REQUEST_INTERVAL: Long = 10000
        private const val LOCATION_REQUEST_FASTEST_INTERVAL: Long = 5000
        /**
         * Window, in milliseconds, during which an earlier permission prompt lets a call proceed
         * without prompting again; checkPriorityFlagToReset measures against it.
         */
        private const val PRIORITY_FLAG_REST_TIME: Long = 86400000  // 24hr
        private const val TAG = "EmergencyCallViewModel"
    }

    /**
     * Kept so unsubscribeToEmergencyCallingEvents can dispose the subscription made in init.
     */
    var emergencyCallingEventsDisposable: Disposable? = null
    private var mPermissionRequester: PermissionsRequester? = null
    /**
     * Created only in getLocationInformation and reused by requestNewLocationData, so a fresh
     * location request needs that method to have run first.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = null

    var emergencyNumber: String? = null
    var lineId: String? = null
    /**
     * Every assignment tries to place the call, whether it comes from persisted coordinates, the
     * last known location or the location callback. Assigning it is therefore how the location
     * path ends.
     */
    var mLastKnownLocation: LatLng? = null
        set(lastKnownLocation) {
            field = lastKnownLocation
            startEmergencyCall()
        }

    var isEmergencyNumber = false

    /**
     * True while this attempt's permission request runs. Its end can be reported more than once
     * (each requester on the activity's permission view model reports it), and the call is placed
     * at the first.
     */
    var isAwaitingPermission = false

    private val _endCall = MutableLiveData(false)
    val endCall: LiveData<Boolean> = _endCall

    private val _outGoingCallError = SingleLiveEvent<Boolean>()
    val outGoingCallError: LiveData<Boolean> = _outGoingCallError
    private val _emEndCallReceived = MutableLiveData(false)
    val emEndCallReceived: LiveData<Boolean> = _emEndCallReceived

    init {
        subscribeToEmergencyCallingEvents()
    }

    fun onEmergencyEndCallClicked() {
        AppLog.d(TAG, "onEmergencyEndCallClicked")
        // Only signals the screen; no call data is cleared here.
        _endCall.value = true
    }

    fun subscribeToEmergencyCallingEvents() {
        AppLog.d(TAG, "subscribeToEmergencyCallingEvents")

        // Handlers run on the main thread, so they can assign LiveData values directly; calling
        // events other than the three matched are ignored.
        emergencyCallingEventsDisposable = UiEventManager.observeEventsOnMainThread().ofType(CallingUiEvents::class.java)
            .subscribe { callingUiEvents ->
                when (callingUiEvents) {
                    is CallingUiEvents.OnReceivedCallEnded -> handleOnReceivedCallEnded(callingUiEvents)

                    is CallingUiEvents.OnOutgoingConnectionFailed -> handleOnOutgoingConnectionFailed(callingUiEvents)
                    is CallingUiEvents.OnOutgoingCallFailed -> handleOnOutgoingCallFailed(callingUiEvents)
                    else -> {}
                }
            }
    }

    fun handleOnReceivedCallEnded(onReceivedCallEnded: CallingUiEvents.OnReceivedCallEnded) {
        // Only calls recorded as emergency calls are handled; an unknown callId or another call
        // type is ignored without logging.
        val callType = CallInteractor.callDetailInfoMap[onReceivedCallEnded.callId]?.callAgentCallType
        if (callType != null && callType == CallAgent.CallType.EMERGENCY_CALL.ordinal) {
            AppLog.d(TAG, "handleOnReceivedCallEnded() callid : ${onReceivedCallEnded.callId}")

            CallInteractor.clearCallDataOnCallEnd(onReceivedCallEnded.callId)
            _emEndCallReceived.value = true
            if (CallInteractor.isEmergencyCallActive) CallInteractor.isEmergencyCallActive = false

        }
    }

    private fun handleOnOutgoingConnectionFailed(onOutgoingConnectionFailed: CallingUiEvents.OnOutgoingConnectionFailed) {
        AppLog.d(TAG, "handleOnOutgoingConnectionFailed() onOutgoingConnectionFailed=$onOutgoingConnectionFailed")
        // Any callId found in callDetailInfoMap qualifies, whatever its call type; an unknown one
        // is only logged.
        val callDetailInfo = CallInteractor.callDetailInfoMap[onOutgoingConnectionFailed.callId]
        if (callDetailInfo != null) {
            CallInteractor.clearCallDataOnCallEnd(onOutgoingConnectionFailed.callId)
            _outGoingCallError.value = true
            _endCall.value = true
            CallInteractor.isEmergencyCallActive = false
        } else {
            AppLog.i(TAG, "handleOnOutgoingConnectionFailed() Can't find callDetailInfo for callId: ${onOutgoingConnectionFailed.callId}")
        }
    }

    private fun handleOnOutgoingCallFailed(onOutgoingCallFailed: CallingUiEvents.OnOutgoingCallFailed) {
        AppLog.d(TAG, "handleOnOutgoingCallFailed() onOutgoingCallFailed=$onOutgoingCallFailed")
        // Same handling as a connection failure: clear the call data, report the error, end the
        // screen and drop the active-emergency flag.
        val callDetailInfo = CallInteractor.callDetailInfoMap[onOutgoingCallFailed.callId]
        if (callDetailInfo != null) {
            CallInteractor.clearCallDataOnCallEnd(onOutgoingCallFailed.callId)
            _outGoingCallError.value = true
            _endCall.value = true
            CallInteractor.isEmergencyCallActive = false
        } else {
            AppLog.i(TAG, "handleOnOutgoingCallFailed() Can't find callDetailInfo for callId: ${onOutgoingCallFailed.callId}")
        }
    }

    fun handleEmergencyCallOTT(number: String, isTablet: Boolean): Boolean {
        AppLog.d(
            TAG, "handleEmergencyCallOTT() number=${LoggingMaskUtil.maskMsisdn(
                number,
                Logger.isDebugBuild()
            )}, isTablet=$isTablet"
        )
        // The call goes through this app on tablets or when connectivity says the native dialer
        // cannot take it; otherwise the number goes to the dialer.
        if (!connectivityUtils.canRouteEmergencyCallToNative() || isTablet) {
            if (permissionUtils.isLocationPermissionGranted()) {
                viewModelScope.launch(Dispatchers.IO) {
                    getLocationInformation()
                }
            } else {
                // If the user was prompted within the last 24 hours, the call is placed at once
                // without a location rather than prompting again.
                if (persistenceManager.isEmergencyCallLocationPermission() && !checkPriorityFlagToReset()) {
                    startEmergencyCall()
                } else {
                    persistenceManager.setEmergencyCallLocationPermission(true)
                    persistenceManager.setEmergencyCallFlagSetTime(System.currentTimeMillis())
                    isAwaitingPermission = true
                    // Requires setPermissionRequester to have been called beforehand; with a null
                    // requester no prompt appears and no call is placed here.
                    mPermissionRequester?.startRequest()
                }
            }
        } else {
            startEmergencyNativeCall(number)
            // False means the dialer took the number; true means this view model owns the call,
            // even if it is still waiting on location or permission.
            return false
        }
        return true
    }

    fun startEmergencyNativeCall(number: String) {
        AppLog.d(TAG, "startEmergencyNativeCall number : ${LoggingMaskUtil.maskMsisdn(number, Logger.isDebugBuild())}")

        // ACTION_DIAL opens the dialer with the number filled in, so the user still has to place
        // the call.
        val intent = Intent(Intent.ACTION_DIAL)
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse("tel:$number")
        App.applicationContext.startActivity(intent)
    }

    fun checkPriorityFlagToReset(): Boolean {
        val lastFlagResetTime = persistenceManager.getEmergencyCallFlagSetTime()
        AppLog.d(TAG, "checkPriorityFlagToReset lastFlagResetTime : $lastFlagResetTime")
        // Example: flag set at T; at T+86400001 the left side is T+1 > T, so true (reset due); at
        // exactly T+86400000 it is T > T, false.
        return System.currentTimeMillis() - PRIORITY_FLAG_REST_TIME > lastFlagResetTime
    }

    fun setPermissionRequester(requester: PermissionsRequester?) {
        mPermissionRequester = requester
    }

    @SuppressLint("MissingPermission")
    fun getLocationInformation() {
        if (isLocationEnabled()) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(App.applicationContext)
            // The completion listener prefers persisted coordinates, then the fused last location,
            // and asks for a fresh fix only when both are unavailable.
            mFusedLocationClient?.lastLocation?.addOnCompleteListener { task ->
                val lastKnownLatitude = persistenceManager.getEmergencyNumberLatitude().orEmpty()
                val lastKnownLongitude = persistenceManager.getEmergencyNumberLongitude().orEmpty()
                AppLog.d(
                    TAG, "getLocationInformation() latitude= ${LoggingMaskUtil.maskText(lastKnownLatitude, Logger.isDebugBuild())}" +
                            ", longitude= ${LoggingMaskUtil.maskText(lastKnownLongitude, Logger.isDebugBuild())}"
                )
                when {
                    // Both persisted strings must be non-empty; a single stored coordinate is not
                    // used.
                    lastKnownLatitude.isNotEmpty() && lastKnownLongitude.isNotEmpty() -> {
                        mLastKnownLocation = LatLng(lastKnownLatitude.toDouble(), lastKnownLongitude.toDouble())
                    }
                    // A failed task or a null last location leads to a one-shot request whose
                    // callback assigns the location later.
                    !task.isSuccessful || task.result == null -> {
                        requestNewLocationData()
                    }
                    else -> {
                        mLastKnownLocation = LatLng(task.result.latitude, task.result.longitude)
                    }
                }
            }
        } else {
            // Location services are off, so the call is placed without coordinates. It is started
            // on the main thread because this method is launched on the IO dispatcher.
            viewModelScope.launch(Dispatchers.Main) {
                startEmergencyCall()
            }
        }
    }

    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // The request asks for one update, so this normally fires once, and its assignment
            // places the call.
            mLastKnownLocation = LatLng(locationResult.lastLocation!!.latitude, locationResult.lastLocation!!.longitude)
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestNewLocationData() {
        AppLog.d(TAG, "requestNewLocationData")

        val mLocationRequest = LocationRequest()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.interval = LOCATION_REQUEST_INTERVAL
        mLocationRequest.fastestInterval = LOCATION_REQUEST_FASTEST_INTERVAL
        mLocationRequest.numUpdates = 1
        // Updates are delivered on the looper of the thread that calls this method.
        mFusedLocationClient?.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper())
    }

    private fun isLocationEnabled(): Boolean {
        AppLog.d(TAG, "isLocationEnabled")

        val locationManager = App.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either GPS or network positioning counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        )
    }

    fun startEmergencyCall() {
        AppLog.d(
            TAG, "startEmergencyCall number : $emergencyNumber lineId : ${LoggingMaskUtil.maskMsisdn(
                lineId.orEmpty(),
                Logger.isDebugBuild()
            )}"
        )
        // The call is placed only when both emergencyNumber and lineId are set; otherwise nothing
        // happens. Missing coordinates are passed as null strings.
        emergencyNumber?.let { emergencyNumber ->
            lineId?.let { lineId ->
                CallInteractor.startEmergencyCall(
                    emergencyNumber, lineId, mLastKnownLocation?.latitude?.toString(),
                    mLastKnownLocation?.longitude?.toString()
                )
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        unsubscribeToEmergencyCallingEvents()
    }

    fun unsubscribeToEmergencyCallingEvents() {
        AppLog.d(TAG, "unsubscribeToCallingEvents")
        // Called from onCleared so the event stream stops invoking handlers on a discarded view
        // model.
        emergencyCallingEventsDisposable?.dispose()
    }
}
