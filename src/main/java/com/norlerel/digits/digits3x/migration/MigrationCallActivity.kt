/*
 * Shows a call screen during migration by turning each incoming intent's extras into navigation
 * arguments and a start destination on one shared navigation graph, and records each call at the
 * front of CallInteractor.onGoingCallInfo. It binds to InCallService at creation and moves that
 * service in and out of foreground as the activity stops and starts. When the binding has not
 * connected yet, the foreground request is held in mShouldGoFg. Event-bus subscriptions close the
 * screen on logout, on a register event with no lines, on sync completion confirmations, or when
 * the tracked call ends. A 30-second self-destruct timer is armed after every processed intent and
 * cancelled when a new intent arrives. onDestroy stops the service, ends the tracked call and
 * disposes the subscriptions.
 */
package com.norlerel.digits.digits3x.migration

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.navigation.NavArgument
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.callingsdk.callservice.InCallService
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.MigrationUiEvents
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.OngoingCallData
import com.norlerel.digits.digits3x.databinding.CallActivityBinding
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.CallNotifier
import com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.syncsdk.manager.SyncUiEvents
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Call activity used during the migration phase.
 *
 * It finishes itself on logout, on sync completion, when the call ends
 * or when no further call intent arrives in time.
 */
@AndroidEntryPoint
class MigrationCallActivity : Hilt_MigrationCallActivity() {

    private lateinit var binding : CallActivityBinding

    private lateinit var mNavController: NavController

    /**
     * Inflated once in onCreate and then changed on every intent: arguments are added and the
     * start destination is replaced before it is reassigned to mNavController.
     */
    private lateinit var navGraph: NavGraph

    @Inject
    lateinit var notifier: CallNotifier

    @Inject
    lateinit var deviceConfigRepo: DeviceConfigRepository

    private var isTablet = false

    /**
     * Set in onServiceConnected and cleared on disconnect or in stopCallService; it is null until
     * the binding connects, which is why onStop may have to defer its foreground request.
     */
    private var mCallService: InCallService? = null

    /**
     * Each bus subscription is kept so onDestroy can dispose it; otherwise its lambda would keep
     * calling finish() after the activity is gone.
     */
    private var migrationEventsDisposable: Disposable? = null

    private var syncEventsDisposable: Disposable? = null

    private var callingEventsDisposable: Disposable? = null

    private val layoutId: Int = R.layout.call_activity

    /**
     * Rebuilt on every intent, even when the remote number is null, and added to the graph by
     * navigate().
     */
    var remoteNumberArg : NavArgument? = null

    /**
     * Replaced only when the intent carries a line header, so a later intent without one keeps the
     * previous line's argument.
     */
    var lineIdArg : NavArgument? = null

    /**
     * Overwritten by each intent's session id extra, possibly with null; it decides which
     * OnReceivedCallEnded event closes the screen and which call stopCallService ends.
     */
    private var incomingCallId : String? = null

    var callIdArg : NavArgument? = null

    private var fromCallBanner : NavArgument? = null

    var cnamArg : NavArgument? = null

    /**
     * Records that onStop wanted the service in foreground before the binding connected;
     * onServiceConnected reads it and clears it.
     */
    private var mShouldGoFg = false

    override fun getLayoutId() = layoutId

    private val handler: Handler = Handler(Looper.getMainLooper())

    protected val bannerViewModel: BaseBannerViewModel by viewModels()

    /**
     * Closes the screen if no new intent cancels it within SELF_DESTRUCT_TIMER (30 000 ms) of the
     * last processed intent.
     */
    private val selfDestructRunnable = Runnable { finish() }

    private val actionHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * After ACTION_TIMEOUT (10 000 ms) it shows the failure toast and closes the screen.
     */
    private val actionTimeout = Runnable {
        showTimeoutToast()
        finish()
    }

    /**
     * Each call posts another copy of the runnable; removeActionTimeout clears every pending copy,
     * because removeCallbacks removes all posts of that Runnable.
     */
    fun startActionTimeout() {
        actionHandler.postDelayed(actionTimeout, ACTION_TIMEOUT)
    }

    fun removeActionTimeout() {
        actionHandler.removeCallbacks(actionTimeout)
    }

    /**
     * The navigation objects must be ready before processCallIntents, which changes navGraph and
     * navigates through mNavController. The service is bound last, so its connection callback can
     * arrive after the first intent is handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.d(TAG,"onCreate()")
        binding = CallActivityBinding.inflate(layoutInflater)

        isTablet = resources.getBoolean(R.bool.is_tablet)
        val host: NavHostFragment = supportFragmentManager
            .findFragmentById(R.id.call_nav_host_fragment) as NavHostFragment
        val graphInflater = host.navController.navInflater
        navGraph = graphInflater.inflate(R.navigation.migration_calling_navigation)
        mNavController = host.navController

        handleVisibilityOnLockScreen()

        processCallIntents(intent, false)

        subscribeToMigrationUiEvents()

        // The binding uses the application context, and stopCallService unbinds through that same
        // context.
        applicationContext.bindService(
            Intent(this, InCallService::class.java),
            mCallServiceConnection,
            Context.BIND_AUTO_CREATE
        )

    }

    /**
     * Three separate main-thread subscriptions on the shared UI event bus, each filtered to one
     * event family, and each only able to close the screen.
     */
    private fun subscribeToMigrationUiEvents() {

        AppLog.d(TAG,"subscribeToMigrationUiEvents()")

        migrationEventsDisposable = UiEventManager.observeEventsOnMainThread()
            .ofType(MigrationUiEvents::class.java)
            .subscribe { event ->
                AppLog.d(TAG, "subscribeToMigrationUiEvents() == event: $event")
                when (event) {
                    is MigrationUiEvents.OnSESLogout -> {
                        finish()
                    }
                    is MigrationUiEvents.OnRegister -> {
                        // Closes the screen only when registration reports no registered lines; a
                        // registration that has lines keeps the call screen open.
                        if(event.registeredLinesEmpty)
                        finish()
                    }
                    else -> {}
                }
            }

        syncEventsDisposable = UiEventManager.observeEventsOnMainThread()
            .ofType(SyncUiEvents::class.java)
            .subscribe { event ->
                AppLog.d(TAG, "subscribeToMigrationUiEvents() == event: $event")
                when (event) {
                    is SyncUiEvents.DeltaSyncCompleteConfirmation -> {
                        finish()
                    }
                    is SyncUiEvents.FullSyncCompleteWithErrorConfirmation -> {
                        finish()
                    }
                    else -> {}
                }
            }

        callingEventsDisposable = UiEventManager.observeEventsOnMainThread()
            .ofType(CallingUiEvents::class.java)
            .subscribe { event ->
                AppLog.d(TAG, "subscribeToMigrationUiEvents() == event: $event")
                when (event) {
                    is CallingUiEvents.OnReceivedCallEnded -> {
                        // Nothing closes while incomingCallId is null. With incomingCallId "A", an
                        // ended event for "B" is ignored and one for "A" finishes.
                        incomingCallId?.let { latestCallId ->
                            AppLog.d(TAG, "subscribeToCallingUiEvents() == latestCallId: $latestCallId")
                            if (latestCallId == event.callId) {
                                finish()
                            }
                        }
                    }
                    else -> {}
                }
            }
    }

    /**
     * The action timeout is cancelled only when the connected destination is showing. The
     * self-destruct timer is always cancelled here before processCallIntents re-arms it, so only
     * one is pending at a time.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppLog.d(TAG,"onNewIntent()")

        mNavController.currentDestination?.let { currentDestination ->
            if (currentDestination.id == R.id.call_connected_destination) {
                removeActionTimeout()
            }
        }

        handler.removeCallbacks(selfDestructRunnable)

        processCallIntents(intent, true)
    }


    override fun onStart() {
        AppLog.d(TAG, "onStart")
        super.onStart()

        // Once the screen is visible again, a service that is in foreground is taken out of it.
        mCallService?.let { it ->
            if (it.isForeground()) {
                it.goForeground(false)
            }
        }
    }

    override fun onStop() {
        AppLog.d(TAG, "onStop")
        super.onStop()

        // The local copy allows a smart cast. A bound service goes to foreground only when the
        // activity is not finishing. When nothing is bound, the request is stored in mShouldGoFg,
        // even while finishing.
        val service = mCallService
        if (!isFinishing && service != null) {
            service.goForeground(true)
        } else if (mCallService == null) {
            mShouldGoFg = true
        }

        mNotificationManager.dismissCallNotification()

        bannerViewModel.stopTimer()
    }

    /**
     * Reads the intent extras and normalizes the number and line, then stores the call first in
     * the shared list. It picks the start destination and graph arguments from the action,
     * navigates, and arms the self-destruct timer.
     */
    private fun processCallIntents(intent: Intent, isSecondCall: Boolean) {
        AppLog.d(TAG,"processCallIntents() == intent: $intent")

        val remoteUri = intent.getStringExtra("extra_remote_uri")
        val lineInfoPafHeader = intent.getStringExtra("extra_lineinfo_paf_header")
        val remoteNumber = remoteUri?.let {
            Utils.normalizeNumberForCall(it)
        }
        val lineId = lineInfoPafHeader?.let {
            Utils.normalizeNumber(it)
        }
        incomingCallId = intent.getStringExtra("extra_session_id")
        val cnamDisplay = intent.getStringExtra("extra_display_cnam")
        val isVideoCall = intent.getBooleanExtra("extra_is_video_call", false)

        remoteNumberArg = NavArgument.Builder().setDefaultValue(remoteNumber).build()
        lineId?.let {
            lineIdArg = NavArgument.Builder().setDefaultValue(lineId).build()
        }

        // incomingCallId fills both the third and the last constructor slots.
        val source = OngoingCallData(
            remoteNumber,
            lineId,
            incomingCallId,
            cnamDisplay,
            isVideoCall,
            intent.action,
            incomingCallId
        )

        // Index 0 puts the newest call at the head of the shared list.
        CallInteractor.onGoingCallInfo.add(0, source)

        // Null values are logged as empty strings, and the masking helpers receive the debug-build
        // flag.
        AppLog.d(
            TAG,
            "processCallIntents " + "remoteNumber : ${
                LoggingMaskUtil.maskMsisdn(
                    remoteNumber ?: "",
                    Logger.isDebugBuild()
                )
            }" +
                    " lineId : ${LoggingMaskUtil.maskMsisdn(lineId ?: "", Logger.isDebugBuild())}" +
                    " cnamDisplay : ${
                        LoggingMaskUtil.maskText(
                            cnamDisplay ?: "",
                            Logger.isDebugBuild()
                        )
                    }" +
                    " callId : $incomingCallId isVideoCall : $isVideoCall action : ${intent.action}"
        )

        // An action not matched below leaves startDestId at 0, and that value is still passed to
        // navigate().
        var startDestId = 0
        when (intent.action) {
            ACTION_INCOMING_CALL_IND -> {
                startDestId = R.id.incoming_call_destination
                // Without a session id, callIdArg keeps whatever an earlier intent set, and that
                // earlier value is added to the graph.
                incomingCallId?.let {
                    callIdArg = NavArgument.Builder().setDefaultValue(incomingCallId).build()
                }

                callIdArg?.let {
                    navGraph.addArgument(KEY_SESSIONID, it)
                }

                cnamDisplay?.let {
                    cnamArg = NavArgument.Builder().setDefaultValue(it).build()
                    cnamArg?.let {
                        navGraph.addArgument(KEY_CNAM, it)
                    }
                }
            }

            ACTION_CONNECTED_CALL -> {
                startDestId = R.id.call_connected_destination

                // Marks the connected destination as reached from the call banner through a
                // graph-level default of true.
                fromCallBanner = NavArgument.Builder().setDefaultValue(true).build()
                fromCallBanner?.let {
                    navGraph.addArgument(KEY_IS_FROM_CALLBANNER, it)
                }
            }

            ACTION_INCOMING_CALL_ACCEPT_REQ -> {
                startDestId = R.id.call_connected_destination

                // The call is accepted before the graph is rebuilt. In this branch callIdArg and
                // cnamArg are rebuilt even when their extras are null, so a null default replaces
                // an earlier value.
                CallInteractor.acceptCall(incomingCallId, isVideoCall)

                callIdArg = NavArgument.Builder().setDefaultValue(incomingCallId).build()
                callIdArg?.let {
                    navGraph.addArgument(KEY_SESSIONID, it)
                }

                cnamArg = NavArgument.Builder().setDefaultValue(cnamDisplay).build()
                cnamArg?.let {
                    navGraph.addArgument(KEY_CNAM, it)
                }
            }

        }

        navigate(startDestId, remoteNumber, lineId, isSecondCall)

        handler.postDelayed(selfDestructRunnable, SELF_DESTRUCT_TIMER)

    }

    /**
     * The number and line become graph-level argument defaults, and the start destination is
     * reset. Assigning the graph makes the controller rebuild from that start destination. For a
     * second incoming call it also pushes the incoming destination with an explicit bundle holding
     * the new number and line.
     */
    private fun navigate(destination: Int, remoteNumber: String? = "", lineId : String? = "", isSecondCall : Boolean) {

        remoteNumberArg?.let {
            navGraph.addArgument(KEY_REMOTENUMBER, it)
        }

        lineIdArg?.let {
            navGraph.addArgument(KEY_LINEID, it)
        }

        navGraph.setStartDestination(destination)
        mNavController.graph = navGraph

        AppLog.d(TAG, "navigate() == destination: $destination isSecondCall: $isSecondCall")

        // Example: an incoming-call intent through onNewIntent has isSecondCall true and gets the
        // explicit navigate. An accept intent through onNewIntent only resets the graph.
        if (isSecondCall && destination == R.id.incoming_call_destination) {
            val bundle = Bundle()
            bundle.putString(KEY_REMOTENUMBER, remoteNumber)
            bundle.putString(KEY_LINEID, lineId)
            mNavController.navigate(destination, bundle)
        }

        mNotificationManager.dismissCallNotification()
    }

    private fun handleVisibilityOnLockScreen() {
        // The legacy window flags and the Activity methods below are both applied, so the screen
        // can show over the keyguard and turn the display on.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )

        window.addFlags(
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        setShowWhenLocked(true)
        setTurnScreenOn(true)
    }

    /**
     * An empty imageUri loads the default round-border drawable; otherwise the string is parsed as
     * a Uri. Both cases get a centre crop, a circle crop and the same placeholder.
     */
    fun renderAvatar(imageView: ImageView, imageUri: String) {
        Glide.with(imageView.context)
            .load(if (TextUtils.isEmpty(imageUri)) R.drawable.avatar_round_border_white else Uri.parse(imageUri))
            .apply(
                RequestOptions()
                    .centerCrop()
                    .circleCrop()
                    .placeholder(R.drawable.avatar_round_border_white)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            )
            .into(imageView)
    }

    override fun onDestroy() {
        AppLog.d(TAG,"onDestroy()")
        // stopCallService ends the tracked call and unbinds before the base teardown. The pending
        // timers are then removed so neither finish() nor the timeout toast runs later.
        stopCallService()
        super.onDestroy()
        handler.removeCallbacks(selfDestructRunnable)
        removeActionTimeout()
        // Ringtone playback and the audio mode held by the notifier are reset whenever the screen
        // is destroyed.
        notifier.stopPlayingRingtone()
        notifier.resetAudioMode()
        migrationEventsDisposable?.dispose()
        syncEventsDisposable?.dispose()
        callingEventsDisposable?.dispose()
    }

    // a toast notification when timer expires, telling user call failed
    private fun showTimeoutToast() {
        // Looks up the modal message under key "CDC14" and falls back to the resource string when
        // the message or its bodyText is null; the coroutine runs on the main dispatcher so the
        // toast is shown there.
        CoroutineScope(Dispatchers.Main).launch {
            val message = deviceConfigRepo.getModalMessage("CDC14")?.bodyText
                ?: getString(R.string.call_failed_toast) // fallback string
            Toast.makeText(this@MigrationCallActivity, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Bridges the bound InCallService into the activity: it exposes the service instance, flags
     * the banner call as active, and attaches the ongoing-call notification.
     */
    var mCallServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val callServiceBinder = service as InCallService.LocalBinder
            mCallService = callServiceBinder.callServiceInstance
            bannerViewModel.setCallActive(true)

            // The notification is built from the activity's current intent and is attached only
            // when mNotificationManagerCompat is not null.
            val onGoingCallNotification = mNotificationManager.getOnGoingCallNotification(intent)
            mCallService?.apply {
                this@MigrationCallActivity.mNotificationManager.mNotificationManagerCompat?.let {
                    setOngoingCallNotification(onGoingCallNotification, it)
                }
            }

            AppLog.d(TAG, "onServiceConnected $mShouldGoFg")
            // The service is always taken out of foreground first, and only then is any deferred
            // request applied. Example: if onStop ran before binding, mShouldGoFg is true, so the
            // service ends up in foreground.
            mCallService?.goForeground(false)
            if (mShouldGoFg) {
                mShouldGoFg = false
                mCallService?.goForeground(true)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            AppLog.d(TAG, "onServiceDisconnected")
            // On an unexpected disconnect the service is told to stop, the banner call flag is
            // cleared, and the reference is dropped.
            mCallService?.stopSelf()
            bannerViewModel.setCallActive(false)
            mCallService = null
        }
    }

    /**
     * Leaves foreground, stops the service and unbinds, and any exception from these steps is only
     * logged. Stale calls are cleared and the tracked call is ended even when unbinding fails, and
     * then the screen finishes.
     */
    private fun stopCallService() {
        AppLog.d(TAG, "stopCallService")
        try {
            mCallService?.goForeground(false)
            mCallService?.stopSelf()
            mCallService = null
            bannerViewModel.setCallActive(false)
            applicationContext.unbindService(mCallServiceConnection)
        } catch (e: Exception) {
            AppLog.d(TAG, "Exception while unbinding service. safe to ignore")
        }
        CallInteractor.clearStaleCalls()

        incomingCallId?.let {
            CallAgent.endCall(it)
        }

        finish()
    }

    companion object {
        const val TAG = "MigrationCallActivity"
        const val KEY_REMOTENUMBER = "remoteNumber"
        const val KEY_LINEID = "lineId"
        const val KEY_SESSIONID = "sessionId"
        const val KEY_CNAM = "cnam"
        const val IS_INCOMING = "incoming_call"
        const val KEY_IS_FROM_CALLBANNER: String = "callbanner"
        /**
         * Delay in milliseconds before selfDestructRunnable closes the screen; each processed
         * intent posts it again.
         */
        const val SELF_DESTRUCT_TIMER: Long = 30000L
        /**
         * These action strings are matched against intent.action in processCallIntents to choose
         * the start destination.
         */
        const val ACTION_INCOMING_CALL_IND: String =
            "InCallActions.ActionIncomingCallInd"
        const val ACTION_INCOMING_CALL_ACCEPT_REQ: String =
            "InCallActions.ActionIncomingCallAcceptReq"
        const val ACTION_CONNECTED_CALL: String =
            "InCallActions.ActionConnectedCall"

        /**
         * Delay in milliseconds before actionTimeout shows the failure toast and closes the
         * screen.
         */
        const val ACTION_TIMEOUT = 10000L
    }
}
