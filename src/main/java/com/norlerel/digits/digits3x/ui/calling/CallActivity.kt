/*
 * Hosts the calling screens: it binds to an in-call service, turns each launching or new intent
 * into navigation arguments and a start destination, and installs that graph on the nav
 * controller. Data moves from the intent through getRecentCallIntent, which fills missing extras
 * from CallInteractor's call map, to processCallIntents, which picks the destination, and then to
 * navigate, which writes the arguments into the shared navGraph. The NavArgument fields and
 * navGraph persist across intents, so each navigate call reuses values that earlier intents set.
 * Lifecycle callbacks move the service in and out of foreground based on visibility and the number
 * of active calls. stopCallService tears down the service, audio and call state, then finishes the
 * activity.
 */
package com.norlerel.digits.digits3x.ui.calling

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.navigation.NavArgument
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.callingsdk.callservice.InCallService
import com.norlerel.digits.callingsdk.mediaManager.MediaManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.CallStatus
import com.norlerel.digits.digits3x.data.CallType
import com.norlerel.digits.digits3x.data.OngoingCallData
import com.norlerel.digits.digits3x.databinding.CallActivityBinding
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.ext.requestCallPermissions
import com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel
import com.norlerel.digits.digits3x.ui.calling.model.EmergencyCallViewModel
import com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsAudioManager
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.ui.permission.PermissionsRequester
import com.norlerel.digits.digits3x.ui.permission.createPermissionsRequest
import com.norlerel.digits.digits3x.util.DigitsServiceIntents
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hilt fills the two lateinit fields below during super.onCreate, so they must not be read before
 * that call returns.
 */
@AndroidEntryPoint
class CallActivity : Hilt_CallActivity() {
    @Inject
    lateinit var permissionUtils: PermissionUtils

    @Inject
    lateinit var persistenceManager: PersistenceManager

    private lateinit var binding: CallActivityBinding
    /**
     * Inflated once in initNavController and then changed in place by each navigate call;
     * arguments added to it stay on it for every later navigation.
     */
    internal lateinit var navGraph: NavGraph
    /**
     * These argument fields outlive a single intent: remoteNumberArg and lineIdArg are rebuilt
     * only when the new intent carries that extra, so an intent without "extra_remote_uri" reuses
     * the previous number.
     */
    var remoteNumberArg: NavArgument? = null
    var lineIdArg: NavArgument? = null
    var cnamArg: NavArgument? = null
    private var multiCallArg: NavArgument? = null
    private var ussdArg: NavArgument? = null
    var callIdArg: NavArgument? = null
    internal var mConfCallArg: NavArgument? = null
    internal var fromCallBanner: NavArgument? = null
    private lateinit var mNavController: NavController
    /**
     * Non-null only between onServiceConnected and disconnect or stopCallService; binding is
     * asynchronous, so every use goes through a safe call.
     */
    private var mCallService: InCallService? = null
    private var mPermRequester: PermissionsRequester? = null

    /**
     * Set when onStop runs before the service is bound, consumed once in onServiceConnected, and
     * cleared in onResume because a visible activity needs no foreground service.
     */
    private var mShouldGoFg: Boolean = false
    internal var isTablet = false
    override fun getLayoutId(): Int = R.layout.call_activity

    internal val bannerViewModel: BaseBannerViewModel by viewModels()

    val sharedCallViewModel: SharedCallViewModel by viewModels()
    internal val callViewModel: EmergencyCallViewModel by viewModels()

    /**
     * The binder cast to InCallService.LocalBinder only works when the service runs in this
     * process.
     */
    var mCallServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mCallService = (service as InCallService.LocalBinder).callServiceInstance
            bannerViewModel.setCallActive(true)
            val lNotification =
                mNotificationManager.getOnGoingCallNotification(intent)
            val mNotificationManagerCompat = mNotificationManager.mNotificationManagerCompat
            mCallService?.setOngoingCallNotification(
                lNotification,
                mNotificationManagerCompat
            )
            AppLog.d(TAG, "onServiceConnected " + mShouldGoFg)
            // Demotes first, so a service left in foreground by an earlier activity drops back,
            // then promotes again only if onStop already ran while unbound.
            mCallService?.goForeground(false)
            if (mShouldGoFg) {
                mShouldGoFg = false
                mCallService?.goForeground(true)
            }
        }

        // Android calls this only when the connection is lost, not on unbind, so the service is
        // stopped and the banner is marked inactive here.
        override fun onServiceDisconnected(name: ComponentName) {
            AppLog.d(TAG, "onServiceDisconnected")
            mCallService?.stopSelf()
            bannerViewModel.setCallActive(false)
            mCallService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.d(TAG, "onCreate()")

        binding = CallActivityBinding.inflate(layoutInflater)
        isTablet = resources.getBoolean(R.bool.is_tablet)
        initNavController()
        initPermission()

        // Runs before any intent is read, so the call map that getRecentCallIntent reads already
        // reflects this cleanup.
        CallInteractor.checkAndClearBackgroundEndedCall()

        // Both incoming actions wait for call permissions. If they are denied, a reject broadcast
        // with the intent's session id is sent and the activity finishes without binding the
        // service.
        if (intent.action != ACTION_INCOMING_CALL_ACCEPT_REQ && intent.action != ACTION_INCOMING_CALL_IND) {
            initCallActivity(intent)
        } else {
            requestCallPermissions { isPermissionGranted ->
                if (isPermissionGranted) {
                    initCallActivity(intent)
                } else {
                    val sessionId = intent.getStringExtra("extra_session_id")
                    sendBroadcast(DigitsServiceIntents.getRejectIntent(this, sessionId))
                    finish()
                }
            }
        }
    }

    /**
     * The service bind is started first, but it completes asynchronously, so navigation below runs
     * before mCallService is set. The sign-out observer ends the service and the activity.
     */
    private fun initCallActivity(intent: Intent) {
        AppLog.d(TAG, "initCallActivity() intent=$intent")
        bindCallService()
        handleVisibilityOnLockScreen()
        val ongoingCallData = getRecentCallIntent(intent)
        processCallIntents(ongoingCallData)
        sharedCallViewModel.onSignOutPNS.observe(this){
            handleSignoutPNS()
        }
    }
    private fun handleSignoutPNS(){
        AppLog.d(TAG,"handleSignoutPNS()")
        stopCallService()
    }

    /**
     * Skips binding and the permission check. The activity's own intent property is not replaced
     * here, so the service connection and onMergecallConfirm still read the launching intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppLog.d(TAG, "onNewIntent() intent=$intent")
        val ongoingCallData = getRecentCallIntent(intent)
        processCallIntents(ongoingCallData)
    }

    /**
     * Bound on the application context, so the binding is not tied to this activity instance;
     * unbindService in stopCallService uses the same context. BIND_AUTO_CREATE starts the service
     * if it is not running.
     */
    private fun bindCallService() {
        AppLog.d(TAG, "bindCallService()")
        this.applicationContext.bindService(
            Intent(this, InCallService::class.java),
            mCallServiceConnection,
            Context.BIND_IMPORTANT or Context.BIND_AUTO_CREATE
        )
    }

    /**
     * The cast throws if call_nav_host_fragment is absent from the content view. The graph is only
     * inflated here; the controller receives it in navigate.
     */
    private fun initNavController() {
        AppLog.d(TAG, "initNavController()")
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.call_nav_host_fragment) as NavHostFragment

        navGraph = navHostFragment.navController.navInflater.inflate(
            R.navigation.calling_navigation
        )
        mNavController = navHostFragment.navController
    }

    /**
     * Explicit call actions pass through untouched. Any other intent is rewritten in place from
     * the best call in CallInteractor. For example, an ACTION_CONNECTED_CALL intent while an
     * incoming call is RINGING becomes ACTION_INCOMING_CALL_IND with that call's extras.
     */
    private fun getRecentCallIntent(intent: Intent): Intent {
        AppLog.d(TAG, "getRecentCallIntent()")
        if (intent.action == ACTION_INITIATE_CALL || intent.action == ACTION_INCOMING_CALL_IND ||
            intent.action == ACTION_INCOMING_CALL_ACCEPT_REQ
        ) {
            return intent
        }

        // A CONNECTING or RINGING call wins over the active session. With several pending calls,
        // the map's iteration order decides which one is chosen.
        val callInfo = CallInteractor.callDetailInfoMap.values.firstOrNull {
            it.callStatus == CallStatus.CONNECTING || it.callStatus == CallStatus.RINGING
        } ?: CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]

        callInfo?.let { activeCallInfo ->
            AppLog.d(TAG, "getRecentCallIntent() == Active Call Info: ${callInfo}")
            // The action is rewritten only for pending calls; a connected active call keeps the
            // original action and gets only fresh extras.
            if (activeCallInfo.callStatus == CallStatus.CONNECTING || activeCallInfo.callStatus == CallStatus.RINGING) {
                intent.action =
                    if (activeCallInfo.callType != CallType.OUTGOING.ordinal) ACTION_INCOMING_CALL_IND else ACTION_INITIATE_CALL
            }
            intent.apply {
                intent.putExtra("extra_remote_uri", activeCallInfo.strRemotePartyNumber)
                putExtra("extra_lineinfo_paf_header", activeCallInfo.lineId)
                putExtra("extra_session_id", activeCallInfo.strSessionId)
                putExtra("extra_display_cnam", activeCallInfo.originatorName)
                putExtra("extra_is_video_call", activeCallInfo.isVideo)
                val confCallId = callInfo.confCallId
                // True only for a non-null, non-empty conference id, so "" gives false.
                putExtra("is_conf_call", !(confCallId == null || confCallId.isEmpty())
                )
            }
            return intent
        } ?: return intent
    }

    private fun processCallIntents(intent: Intent) {
        AppLog.d(TAG, "processCallIntents()")

        // Stays 0 for any action not matched below, including a null action, and is then passed to
        // navigate as the start destination.
        var destination = 0
        var remoteNumber = intent.getStringExtra("extra_remote_uri")
        remoteNumber = remoteNumber?.let {
            val normalizedNumber = Utils.normalizeNumberForCall(it)
            // An empty normalized number means the caller is anonymous
            if (normalizedNumber.isEmpty()) Utils.formatAnonymousCallerAddress(it) else normalizedNumber
        }
        if (remoteNumber != null) {
            remoteNumberArg = NavArgument.Builder().setDefaultValue(remoteNumber).build()
        }


        // False when there is no number. Unlike the other arguments, ussdArg is rebuilt on every
        // intent.
        val isUssdCall = remoteNumber?.let { Utils.isUSSDNumber(it) } ?: false
        ussdArg = NavArgument.Builder().setDefaultValue(isUssdCall).build()


        var isActionCall = false
        var lineId = intent.getStringExtra("extra_lineinfo_paf_header")?.let { Utils.normalizeNumber(it) }
        // replace removes every '+', not just a leading one; for example "+1555" becomes "1555".
        if (lineId != null && lineId.contains("+")) {
            lineId = lineId.replace("+", "")
        }
        if (lineId != null) {
            lineIdArg = NavArgument.Builder().setDefaultValue(lineId).build()
        }

        var sessionId = intent.getStringExtra("extra_session_id")
        val cnamDisplay = intent.getStringExtra("extra_display_cnam")
        val isVideoCall = intent.getBooleanExtra("extra_is_video_call", false)
        val isConfCall = intent.getBooleanExtra("is_conf_call", false)
        val isFromNotification = intent.getBooleanExtra(
            "extra_from_notification",
            false
        )

        val ongoingCallInfo = OngoingCallData(
            remoteNumber,
            lineId,
            sessionId,
            cnamDisplay,
            isVideoCall,
            intent.action,
            sessionId
        )
        // Inserted at index 0 so the newest outgoing record is first; the emergency failure path
        // relies on this when it calls removeFirstOrNull. Incoming indications and null actions
        // are not recorded.
        if (intent.action != null && intent.action != ACTION_INCOMING_CALL_IND) {
            CallInteractor.onGoingCallInfo.add(0, ongoingCallInfo)
        }

        // The number, line and display name go through LoggingMaskUtil with the debug-build flag
        // before logging.
        AppLog.d(
            TAG,
            "processCallIntents remoteNumber : ${LoggingMaskUtil.maskMsisdn(remoteNumber ?: "", Logger.isDebugBuild())} lineId : ${LoggingMaskUtil.maskMsisdn(lineId ?: "", Logger.isDebugBuild())} " +
                    "cnamDisplay : ${LoggingMaskUtil.maskText(cnamDisplay ?: "", Logger.isDebugBuild())} callId : $sessionId isVideoCall : $isVideoCall action : ${intent.action}"
        )
        when (intent.action) {
            ACTION_INITIATE_CALL -> {
                AppLog.d(TAG, "processCallIntents() intent.action=ACTION_INITIATE_CALL")
                // Main.immediate runs the block at once on the main thread until it first
                // suspends. This block sets destination itself and navigates, so isActionCall
                // makes the shared navigate at the end of processCallIntents skip.
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    DigitsAudioManager.initAudioManager(App.applicationContext)
                    DigitsAudioManager.requestAudioFocus()
                    val isEmergency = remoteNumber?.let { Utils.isEmergencyCallNumber(it) } ?: false
                    AppLog.d(TAG, "processCallIntents() isEmergencyNumber=$isEmergency")
                    var isCallStopped = false
                    // For an emergency number, every other call is cleared first. If
                    // handleEmergencyCallOTT returns false, the service is stopped, the activity
                    // finishes, the just-added record is removed and navigation is skipped. The
                    // banner is marked inactive either way.
                    if (isEmergency) {
                        CallInteractor.clearAllCalls()
                        callViewModel.emergencyNumber = remoteNumber
                        callViewModel.lineId = lineId
                        val isCallConnectingEmergency =
                            remoteNumber?.let { callViewModel.handleEmergencyCallOTT(it, isTablet) } ?: false
                        if (isCallConnectingEmergency) {
                            destination = R.id.emergency_call_destination
                        } else {
                            stopCallService()
                            isCallStopped = true
                            CallInteractor.onGoingCallInfo.removeFirstOrNull()
                        }
                        bannerViewModel.setCallActive(false)
                    } else {
                        destination = R.id.outgoing_call_destination
                        // Calls from a notification skip callStart. If callStart returns false, a
                        // duplicate toast is shown and the outgoing screen stays the target unless
                        // that number already has a connected call.
                        if (!isFromNotification && !sharedCallViewModel.callStart(remoteNumber, lineId, false)
                        ) {
                            Toast.makeText(
                                this@CallActivity,
                                getString(R.string.duplicate_call),
                                Toast.LENGTH_SHORT
                            ).show()
                            // Matches the normalized number against stored numbers by exact
                            // string, and checks only the first match's status.
                            val caller = CallInteractor.callDetailInfoMap.values.filter {
                                it.strRemotePartyNumber == remoteNumber
                            }
                            if (caller.isNotEmpty() && caller[0].callStatus == CallStatus.CONNECTED) {
                                destination = R.id.call_connected_destination
                                // The ignored flag is added to the graph and remains there for
                                // later navigations.
                                navGraph.addArgument(
                                    KEY_CALL_IGNORED,
                                    NavArgument.Builder().setDefaultValue(true).build()
                                )
                                sharedCallViewModel.setCallStatus(CallStatus.CONNECTED)
                            }
                        }
                    }

                    if (isCallStopped) return@launch
                    // Only destination is passed. The other parameters default to "" because they
                    // are used only for an incoming multicall, which this destination never is.
                    navigate(destination)
                }
                isActionCall = true
            }

            ACTION_INCOMING_CALL_IND -> {
                AppLog.d(TAG, "processCallIntents() intent.action=ACTION_INCOMING_CALL_IND")
                destination = R.id.incoming_call_destination
                // callIdArg is replaced only when the intent has a session id; otherwise the
                // previous one is added again.
                sessionId?.let {
                    callIdArg = NavArgument.Builder().setDefaultValue(it).build()
                }
                callIdArg?.let { navGraph.addArgument(KEY_SESSIONID, it) }
                if (cnamDisplay != null) {
                    cnamArg = NavArgument.Builder().setDefaultValue(cnamDisplay).build()
                    navGraph.addArgument(KEY_CNAM, cnamArg!!)
                }
            }

            ACTION_INCOMING_CALL_ACCEPT_REQ -> {
                sessionId?.let {
                    callIdArg = NavArgument.Builder().setDefaultValue(it).build()
                }
                callIdArg?.let { navGraph.addArgument(KEY_SESSIONID, it) }
                // Unlike the incoming branch, a null display name still produces an argument, with
                // null as its default.
                cnamArg = NavArgument.Builder().setDefaultValue(cnamDisplay).build()
                navGraph.addArgument(KEY_CNAM, cnamArg!!)
                destination = R.id.call_connected_destination
                // Acceptance is requested before navigation, which runs in the shared navigate
                // call after the when block.
                sharedCallViewModel.acceptCall(sessionId, false)
                sharedCallViewModel.setIsCallAccepted(true)
            }

            ACTION_CONNECTED_CALL -> {
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    val isEmergency = remoteNumber?.let { Utils.isEmergencyCallNumber(it) } ?: false
                    destination = if (!isEmergency) {
                        R.id.call_connected_destination
                    } else {
                        R.id.emergency_call_destination
                    }
                    // Always true on this path. KEY_CONF_CALL is added only when true, and once
                    // added it stays on the graph.
                    val isfromCallBanner = true

                    fromCallBanner = NavArgument.Builder().setDefaultValue(isfromCallBanner).build()
                    navGraph.addArgument(KEY_IS_FROM_CALLBANNER, fromCallBanner!!)

                    if (isConfCall) {
                        mConfCallArg = NavArgument.Builder().setDefaultValue(true).build()
                        navGraph.addArgument(KEY_CONF_CALL, mConfCallArg!!)
                    }

                    navigate(destination, remoteNumber, lineId, cnamDisplay, sessionId)
                }
                isActionCall = true
            }

        }

        AppLog.d(TAG, "processCallIntents() isActionCall=$isActionCall")

        // The branches that launch coroutines navigate from inside them.
        if (isActionCall) return

        navigate(destination, remoteNumber, lineId, cnamDisplay, sessionId)
    }

    /**
     * Defaults of "" matter only for the incoming multicall push below; everything else reaches
     * destinations as graph-level argument defaults.
     */
    internal fun navigate(
        destination: Int,
        remoteNumber: String? = "",
        lineId: String? = "",
        cnam: String? = "",
        sessionId: String? = ""
    ) {
        AppLog.d(
            TAG,
            "navigate() destination=$destination, remoteNumber=$remoteNumber, lineId=$lineId, cnam=$cnam, sessionId=$sessionId"
        )

        val callCount = CallInteractor.getCallCount()
        val isConferenceCall = CallInteractor.isConferenceCall()
        AppLog.d(TAG, "navigate() callCount=$callCount, isConference=$isConferenceCall")

        // Recomputed from the live call count each time; for example, two calls make it true and
        // one makes it false.
        sharedCallViewModel.isMulticall = CallInteractor.getCallCount() > 1

        val isMulticall = sharedCallViewModel.isMulticall
        multiCallArg = NavArgument.Builder().setDefaultValue(isMulticall).build()
        navGraph.addArgument(KEY_MULTICALL, multiCallArg!!)
        remoteNumberArg?.let { navGraph.addArgument(KEY_REMOTENUMBER, it) }
        lineIdArg?.let { navGraph.addArgument(KEY_LINEID, it) }
        ussdArg?.let { navGraph.addArgument(KEY_USSD, it) }
        // Assigning the graph resets the back stack to this start destination.
        navGraph.setStartDestination(destination)
        mNavController.graph = navGraph
        // For a second incoming call, the destination is navigated again with a bundle. The bundle
        // carries this call's values and overrides the graph defaults, which may still hold an
        // earlier call's data.
        if (sharedCallViewModel.isMulticall && destination == R.id.incoming_call_destination) {
            AppLog.d(TAG, "navigate() sharedCallViewModel.isMulticall && destination == R.id.incoming_call_destination")
            val args = Bundle().apply {
                putString(KEY_REMOTENUMBER, remoteNumber)
                putString(KEY_LINEID, lineId)
                putString(KEY_CNAM, cnam)
                putBoolean(KEY_MULTICALL, true)
                putString(KEY_SESSIONID, sessionId)
            }
            mNavController.navigate(destination, args)
        }

        // Runs after every navigation, so the call notification is gone once a call screen is
        // shown.
        mNotificationManager.dismissCallNotification()
    }

    override fun onResume() {
        super.onResume()
        AppLog.d(TAG, "onResume()")
        mShouldGoFg = false
    }

    override fun onStart() {
        AppLog.d(TAG, "onStart")
        super.onStart()
        // A visible activity does not need a foreground service, so the service is demoted while
        // the activity is shown.
        if (mCallService?.isForeground() == true) {
            mCallService?.goForeground(false)
        }
    }

    override fun onStop() {
        AppLog.d(TAG, "onStop")
        super.onStop()

        // Promotes only when not finishing, bound and with active calls. If not yet bound, the
        // promotion is deferred through mShouldGoFg.
        if (!isFinishing && mCallService != null && CallInteractor.getNumberOfActiveCalls() > 0) {
            mCallService?.goForeground(true)
        } else if (mCallService == null) {
            mShouldGoFg = true
        }

        mNotificationManager.dismissCallNotification()

        // The banner timer is stopped on every stop, whichever branch above ran.
        bannerViewModel.stopTimer()
    }

    override fun onDestroy() {
        AppLog.d(TAG, "onDestroy")
        super.onDestroy()
        // Clearing the callback leaves the requester with no route back into this destroyed
        // activity.
        if (mPermRequester != null) {
            mPermRequester?.setProcessComplete(null)
            mPermRequester = null
        }
        // With active calls the service stays in foreground after the activity is gone; otherwise
        // stopCallService runs. Any exception here is only logged.
        try {
            if (mCallService != null) {
                if (CallInteractor.getNumberOfActiveCalls() > 0) {
                    mCallService?.goForeground(true)
                } else {
                    stopCallService()
                }
            }
        } catch (e: Exception) {
            AppLog.e(TAG, "onDestroy(), ex")
        }
    }

    /**
     * Demotes, stops and unbinds the service, then clears call timing, stale calls, tones and
     * audio focus, and finishes. The service part is wrapped because unbindService throws when not
     * bound, and the cleanup after the catch runs regardless.
     */
    fun stopCallService() {
        AppLog.d(TAG, "stopCallService")
        try {
            mCallService?.goForeground(false)
            mCallService?.stopSelf()
            mCallService = null
            bannerViewModel.setCallActive(false)
            MediaManager.setAudioMode(false)
            this.applicationContext.unbindService(mCallServiceConnection)
        } catch (e: Exception) {
            AppLog.d(TAG, "Exception while unbinding service. safe to ignore")
        }

        CallInteractor.callStartTime.clear()
        CallInteractor.clearStaleCalls()
        sharedCallViewModel.stopCallRingtoneAndRingBack()
        DigitsAudioManager.abandonAudioFocusRequest()
        finish()
    }

    private fun initPermission() {
        AppLog.d(TAG, "initPermission")
        // Location is requested before phone state; onProcessComplete receives the type at which
        // the requester ended.
        val list = ArrayList<Int>()
        list.add(PermissionUtils.REQUEST_LOCATION)
        list.add(PermissionUtils.REQUEST_READ_PHONESTATE)
        createPermissionsRequest(
            list,
            { onProcessComplete(it) },
            permissionUtils
        ).also {
            mPermRequester = it
            callViewModel.setPermissionRequester(it)
        }
    }

    fun onProcessComplete(aRequestType: Int) {
        AppLog.d(TAG, "onProcessComplete() aRequestType=$aRequestType")

        // Once the location setting has been shown, the activity just finishes. Otherwise the end
        // of the order [2, 3] is handled (the requester reports the type at which it ended, the
        // last one when it ran through), once per attempt: with location permission the location
        // is fetched, and without it the emergency call starts directly.
        if (!persistenceManager.isLocationSettingShown()) {
            if ((aRequestType == PermissionUtils.REQUEST_LOCATION || aRequestType == PermissionUtils.REQUEST_READ_PHONESTATE) && callViewModel.isAwaitingPermission) {
                // Clearing the flag before acting makes each emergency permission attempt trigger
                // the location fetch or call start only once.
                callViewModel.isAwaitingPermission = false
                if (permissionUtils.isLocationPermissionGranted()) {
                    callViewModel.getLocationInformation()
                } else {
                    callViewModel.startEmergencyCall()
                }
            }
        } else {
            finish()
        }
    }

    /**
     * An empty conference id is ignored. Otherwise the activity's intent is changed in place, so
     * later reads of it see the conference session id.
     */
    fun onMergecallConfirm(aConferenceId: String) {
        AppLog.d(TAG, "onMergecallConfirm() aConferenceId=$aConferenceId")
        if (aConferenceId.isNotEmpty()) {
            intent.putExtra("extra_session_id", aConferenceId)
            intent.putExtra("is_conf_call", true)
            val lNotification =
                mNotificationManager.getOnGoingConferenceCallNotification(
                    intent
                )
            val mNotificationManagerCompat = mNotificationManager.mNotificationManagerCompat
            mCallService?.setOngoingCallNotification(
                lNotification,
                mNotificationManagerCompat
            )
        }
    }

    /**
     * Sets both the window flags and the activity-level calls so the call screen shows over the
     * keyguard and wakes the screen. setShowWhenLocked and setTurnScreenOn need API level 27.
     */
    private fun handleVisibilityOnLockScreen() {
        AppLog.d(TAG, "handleVisibilityOnLockScreen() ")
        this@CallActivity.window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        )
        this@CallActivity.window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        this@CallActivity.setShowWhenLocked(true)
        this@CallActivity.setTurnScreenOn(true)
    }

    companion object {
        const val TAG = "CallActivity"
        const val KEY_IS_FROM_CALLBANNER = "callbanner"
        const val KEY_USSD = "ussd"
        const val IS_INCOMING = "incoming_call"
        const val KEY_CONF_CALL = "confCall"
        const val KEY_CALL_IGNORED = "onCallIgnored"
        const val KEY_REMOTENUMBER = "remoteNumber"


        /**
         * Action strings must match exactly what senders put on the intent; any other value leaves
         * the destination at 0.
         */
        const val ACTION_INITIATE_CALL = "InCallActions.ActionInitiateCall"
        const val ACTION_INCOMING_CALL_IND = "InCallActions.ActionIncomingCallInd"
        const val ACTION_INCOMING_CALL_ACCEPT_REQ = "InCallActions.ActionIncomingCallAcceptReq"
        const val ACTION_CONNECTED_CALL = "InCallActions.ActionConnectedCall"

        /**
         * Argument names that the call destinations read from the graph or from the multicall
         * bundle.
         */
        const val KEY_MULTICALL = "multicall"
        const val KEY_LINEID = "lineId"
        const val KEY_CNAM = "cnam"
        const val KEY_SESSIONID = "sessionId"
    }
}
