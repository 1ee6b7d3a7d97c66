/*
 * Turns calling and core SDK UI events into app reactions: ringtones, notifications, the incoming
 * call screen, audio focus, call log sync and sign-out. Two RxJava subscriptions, made on the main
 * thread, dispatch each event to a handler method. Most handlers read and update the shared
 * per-call state in CallInteractor, keyed by call ID. The state covers the call detail map, the MT
 * call timers, the active and conference call IDs, and the emergency flag. Work that reads the
 * database or the network runs in coroutines and loops back to the main thread only for UI. Banner
 * listeners registered here are told about each call transition through the callback classes.
 */
package com.norlerel.digits.digits3x.domain.call

import com.norlerel.digits.digits3x.di.ApplicationScopeQualifier
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import apptentive.com.android.feedback.Apptentive
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.MediaAgent
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.callingsdk.callManager.OneCallInfo
import com.norlerel.digits.callingsdk.callservice.InCallService
import com.norlerel.digits.callingsdk.mediaManager.MediaManager
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.MainActivity
import com.norlerel.digits.digits3x.data.CallDetailInfo
import com.norlerel.digits.digits3x.data.CallStatus
import com.norlerel.digits.digits3x.data.CallType
import com.norlerel.digits.digits3x.data.OngoingCallData
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.CallNotifier
import com.norlerel.digits.digits3x.system.CallOverlayService
import com.norlerel.digits.digits3x.system.OverlayScreenHandler
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsAudioManager
import com.norlerel.digits.digits3x.util.CallbackRegistry
import com.norlerel.digits.digits3x.util.DateUtils
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.digits3x.util.DigitsServiceIntents
import com.norlerel.digits.digits3x.util.ICallBannerCallback
import com.norlerel.digits.digits3x.util.MtCallTimer
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.isServiceRunning
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.norlerel.digits.syncsdk.agent.SyncAgent
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Held as a singleton, so the two subscriptions and the banner listener registry are shared
 * app-wide. Call subscribeToCallingEvents and subscribeToCoreEvents once. Pair each with its
 * unsubscribe call before subscribing again, because subscribing overwrites the stored Disposable.
 */
@Singleton
class CallingEventsHandler @Inject constructor(
    internal val mNotificationManager: DigitsNotificationManager,
    internal val mNotifier: CallNotifier,
    private val mOverlayHandler: OverlayScreenHandler,
    private val mPersistenceManager: PersistenceManager,
    private val registrationInteractor: RegistrationInteractor,
    @ApplicationContext internal val context: Context,
    @ApplicationScopeQualifier private val appCoroutineScope: CoroutineScope
) {
    /**
     * Field-injected rather than constructor-injected. It is only read inside
     * handleOnEarlyReceivedNewCall's coroutine, which needs injection to have finished first.
     */
    @Inject
    lateinit var linesRepo: LinesRepository

    /**
     * Set by subscribeToCallingEvents and disposed by unsubscribeToCallingEvents. It stays null
     * until the first subscription, so an earlier unsubscribe does nothing.
     */
    private var callingEventsDisposable: Disposable? = null
    /**
     * Same lifecycle as callingEventsDisposable, but for the CoreUiEvents stream.
     */
    private var coreEventsDisposable: Disposable? = null
    /**
     * Used only by triggerDeltaSync to request a call log delta sync for a single line.
     */
    private val syncAgent: SyncAgent = SyncAgent()

    /**
     * Listeners added through registerCallbannerListner. For each one, the handlers build the
     * matching callback object (accept, reject, connected, early call, ended, end confirmed).
     */
    private val callBannerListeners = CallbackRegistry<ICallBannerCallback>()

    //notification management
    internal val mHandler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main looper through mHandler. It clears stale calls in CallInteractor first,
     * then stops the ringtone and removes the incoming call notification, so the ringer and the
     * notification go away together.
     */
    internal val clearCallNotificationRunnable: Runnable = Runnable {
        // Clear stale calls
        CallInteractor.clearStaleCalls()
        mNotifier.stopPlayingRingtone()
        mNotificationManager.dismissCallNotification()
    }

    /**
     * Maps each CallingUiEvents subtype to its handler. Events are observed on the main thread, so
     * the handlers run there unless they launch a coroutine themselves.
     */
    fun subscribeToCallingEvents() {
        callingEventsDisposable = UiEventManager.observeEventsOnMainThread()
            .ofType(CallingUiEvents::class.java)
            .subscribe { event ->
                AppLog.d(TAG, "subscribeToCallingEvents():- event: ${event}}")
                // Accept, reject, end and end-confirmed events all remove and cancel the call's MT
                // timer before anything else. This stops the timer started in
                // handleOnEarlyReceivedNewCall from firing for a call that has already been
                // answered or ended.
                when (event) {
                    is CallingUiEvents.OnAcceptCallConfirmed -> {
                        // Remove MT call timer associated with this call ID on call accept
                        CallInteractor.mtCallTimeOutMap.remove(event.callId)?.cancelTimer();
                        handleOnAcceptCallConfirmed(event)
                    }

                    is CallingUiEvents.OnRejectCallConfirmed -> {
                        // Remove MT call timer associated with this call ID on call declined
                        CallInteractor.mtCallTimeOutMap.remove(event.callId)?.cancelTimer();
                        handleOnRejectCallConfirmed(event)
                    }

                    is CallingUiEvents.OnCallReconnecting -> {
                        handleOnCallReconnecting(event)
                    }

                    is CallingUiEvents.OnCallMediaReceived -> {
                        handleOnCallMediaReceived(event)
                    }

                    is CallingUiEvents.OnEarlyReceivedNewCall -> {
                        handleOnEarlyReceivedNewCall(event)
                    }

                    is CallingUiEvents.OnReceivedNewCall -> {
                        handleOnReceivedNewCall(event)
                    }

                    is CallingUiEvents.OnSilenceRinger -> {
                        handleOnSilenceRinger(event)
                    }

                    is CallingUiEvents.OnReceivedCallEnded -> {
                        // The detail entry is read before handleOnReceivedCallEnded runs. This
                        // lets the logout and emergency checks below still see the call's type
                        // whatever the handler does with the shared state.
                        val callDetailInfo = CallInteractor.callDetailInfoMap[event.callId]

                        // Remove MT call timer associated with this call ID on call end
                        if (CallInteractor.mtCallTimeOutMap.isNotEmpty()) {
                            // A call with no timer in the map makes remove return null, so the
                            // safe call skips cancelTimer.
                            CallInteractor.mtCallTimeOutMap.remove(event.callId)?.cancelTimer();
                        }

                        handleOnReceivedCallEnded(event)
                        // check if sign-out needs to be performed
                        handleIfLogoutRequired(callDetailInfo)
                        // clear the emergency call flag
                        clearEmergencyCallFlag(callDetailInfo)
                    }

                    is CallingUiEvents.OnOutgoingConnectionFailed -> {
                        // No handler method exists for a failed outgoing connection. Only the
                        // sign-out check and the emergency flag reset run, both based on the
                        // failed call's detail entry, which may be null.
                        val callDetailInfo = CallInteractor.callDetailInfoMap[event.callId]
                        // check if sign-out needs to be performed
                        handleIfLogoutRequired(callDetailInfo)
                        // clear the emergency call flag
                        clearEmergencyCallFlag(callDetailInfo)
                    }

                    is CallingUiEvents.OnOutgoingCallFailed -> {
                        val callDetailInfo = CallInteractor.callDetailInfoMap[event.callId]
                        // check if sign-out needs to be performed
                        handleIfLogoutRequired(callDetailInfo)
                        // clear the emergency call flag
                        clearEmergencyCallFlag(callDetailInfo)
                    }

                    is CallingUiEvents.OnEndCallConfirmed -> {
                        // Captured before handleOnEndCallConfirmed so that handleIfLogoutRequired
                        // gets this call's details. Unlike the received-ended case, the emergency
                        // flag is not reset here.
                        val callDetailInfo = CallInteractor.callDetailInfoMap[event.callId]
                        handleOnEndCallConfirmed(event)
                        // check if sign-out needs to be performed
                        handleIfLogoutRequired(callDetailInfo)

                        // Remove MT call timer associated with this call ID on call end
                        CallInteractor.mtCallTimeOutMap.remove(event.callId)?.cancelTimer();
                    }

                    is CallingUiEvents.OnCallConnected -> {
                        handleOnCallConnected(event)
                    }

                    is CallingUiEvents.OnInboundMessageNotification -> {
                        handleOnInboundMessageNotification(event)
                    }

                    is CallingUiEvents.OnGetImrnConfirmed -> {
                        handleOnGetImrnConfirmed(event)
                    }

                    is CallingUiEvents.OnGetImrnStatusChanged -> {
                        // Only the exact status string "ok" counts as a confirmation. Any other
                        // value, including different letter case, is passed on as false.
                        App.instance
                            .onIMRNNumberConfirmed(event.lineId, event.status == "ok", false)
                    }

                    is CallingUiEvents.OnReceivedNewCallDuringMigration -> {
                        handleOnReceivedNewCallDuringMigration(event)
                    }

                    is CallingUiEvents.OnCallAcceptedFromTelecomFramework -> {
                        // Foreground acceptance is left to the UI already on screen. Only a
                        // background acceptance opens the call activity, through
                        // handleBTCallAcceptBackground.
                        if(BaseApplication.getInstance().isAppInBackground) {
                            handleBTCallAcceptBackground(event.callId)
                        }
                    }

                    is CallingUiEvents.OnCallHoldStatusChanged -> {
                        // Remote and local hold are tracked in separate flags on the detail entry.
                        // A call ID with no entry is ignored through the safe call.
                        if (event.isRemote) {
                            // Handle remote party hold
                            CallInteractor.callDetailInfoMap[event.callId]?.isRemoteHold = true
                        } else {
                            // Handle local hold
                            CallInteractor.callDetailInfoMap[event.callId]?.isOnHold = true
                        }
                    }

                    is CallingUiEvents.OnCallUnHoldStatusChanged -> {
                        if (event.isRemote) {
                            // Handle remote party unhold
                            CallInteractor.callDetailInfoMap[event.callId]?.isRemoteHold = false
                        } else {
                            // Handle local unhold
                            CallInteractor.callDetailInfoMap[event.callId]?.isOnHold = false
                        }
                    }

                    is CallingUiEvents.OnConferenceParticipantInfo -> {
                        // Runs off the main thread in a new IO scope that is not tied to this
                        // handler's lifecycle. The participant update is skipped when the SDK has
                        // no call for the conference ID.
                        CoroutineScope(Dispatchers.IO).launch {
                            val conference = CallManager.findCallInfoByCallID(event.conferenceCallId)
                            if (conference == null) {
                                AppLog.d(TAG, "conference call is null for CallID: ${event.conferenceCallId}")
                                return@launch
                            }

                            UpdateConferenceParticipants(event).update()
                        }
                    }

                    else -> {}
                }
            }
    }

    /**
     * Performs a sign-out that was deferred while an emergency call was in progress. The pending
     * request and its modal flag come from pnsLogoutStatus.
     */
    private fun handleIfLogoutRequired(callDetailInfo: CallDetailInfo?) {
        AppLog.d(TAG, "handleIfLogoutRequired() == callDetailInfo: ${callDetailInfo}")
        var writeLogoutModal = false
        val callsMapSize = CallInteractor.callDetailInfoMap.size
        val isEmergencyCall =
            callDetailInfo?.callAgentCallType ==
                    CallAgent.CallType.EMERGENCY_CALL.ordinal
        // Example: the map holds an audio call that just ended and an emergency call still
        // running. callsMapSize is 2, isEmergencyCall is false and hasEmergencyCall is true, so
        // the method returns and the logout waits. With an empty map it carries on regardless of
        // call types.
        val hasEmergencyCall =
            CallInteractor.callDetailInfoMap.any {
                it.value.callAgentCallType == CallAgent.CallType.EMERGENCY_CALL.ordinal
            }
        if (callsMapSize != 0 && !isEmergencyCall && hasEmergencyCall) {
            return
        }

        var pnsLogoutStatus: Pair<Boolean, Boolean> = mPersistenceManager.pnsLogoutStatus
        AppLog.d(TAG, "handleIfLogoutRequired() == pnsLogoutStatus: ${pnsLogoutStatus}")
        // In the pair, first marks a pending sign-out and second says whether to show the logout
        // modal. The pair is reset to (false, false) before logout starts, so a second end event
        // cannot trigger the same sign-out again.
        if (pnsLogoutStatus.first) {
            writeLogoutModal = pnsLogoutStatus.second
            mPersistenceManager.pnsLogoutStatus = Pair(false, false)
        } else {
            return
        }

        AppLog.d(TAG, "handleIfLogoutRequired() == Sign-out PNS received within an emergency call")
        // The foreground state is sampled once inside the coroutine and passed to both completion
        // paths. The dialog and login screen decision therefore matches the moment logout began.
        CoroutineScope(Dispatchers.IO).launch {
            val appInForeGround = !BaseApplication.getInstance().isAppInBackground
            // send sign out request
            val logoutResult = registrationInteractor.logout(appInForeGround) {
                CoroutineScope(Dispatchers.IO).launch {
                    onLogout(appInForeGround, writeLogoutModal)
                }
            }
            AppLog.d(TAG, "handleIfLogoutRequired() == return result :" + logoutResult.first + " wait for event: " + logoutResult.second)
            // only call handle when not waiting on an SUBSCRIPTION_REMOVED event
            if (!logoutResult.second) {
                onLogout(appInForeGround, writeLogoutModal)
            }
        }
    }

    /**
     * Suspends so the modal can be shown on Dispatchers.Main while the caller stays on an IO
     * dispatcher. Notifications are cleared first, so no call or message notification outlives the
     * session.
     */
    suspend fun onLogout(appInForeGround: Boolean, writeLogoutModal: Boolean) {
        AppLog.d(TAG, "onLogout() == appInForeGround: $appInForeGround shouldNotify: $writeLogoutModal")
        // clear the notifications
        mNotificationManager.clearNotifications()

        // start main activity with logout intent
        val intent: Intent = getMainActivityLogoutIntent(BaseApplication.getApplicationContext())
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an application
        // context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // display success dialog first, before changing the app state to login activity
        if (writeLogoutModal) {
            // write logout modal prompt
            val deviceConfigRepository = App.instance.deviceConfigRepository
            // The message is looked up by a fixed key. It is null when deviceConfigRepository is
            // null, and onLogoutMessage still receives the intent.
            val modalMessage = deviceConfigRepository?.getModalMessage("CDACT20")
            withContext(Dispatchers.Main) {
                onLogoutMessage(this@CallingEventsHandler, modalMessage, intent)
            }
        }

        // if app is running in foreground, show the login screen
        if (appInForeGround) {
            // In the background no activity is started. The is_signout extra is only delivered
            // when the app is in the foreground.
            BaseApplication.getApplicationContext().startActivity(intent)
        }
    }

    /**
     * MainActivity reads the boolean is_signout extra to tell a sign-out launch apart from a
     * normal one.
     */
    private fun getMainActivityLogoutIntent(context: Context): Intent {
        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.putExtra("is_signout", true)
        return notificationIntent
    }

    /**
     * Disposing ends the calling-event dispatch. The field keeps the disposed reference until the
     * next subscribe.
     */
    fun unsubscribeToCallingEvents() {
        callingEventsDisposable?.dispose()
    }

    fun subscribeToCoreEvents() {
        // Only OnMissedCallReceived is handled. Other CoreUiEvents types pass through the when
        // without effect.
        coreEventsDisposable = UiEventManager.observeEventsOnMainThread()
            .ofType(CoreUiEvents::class.java)
            .subscribe { event ->
                AppLog.d(TAG, "CallingEventsHandler.subscribeToCoreEvents() event=$event")
                when (event) {
                    is CoreUiEvents.OnMissedCallReceived -> {
                        handleOnMissedCallNotification(event)
                    }
                }
            }
    }


    private fun handleOnMissedCallNotification(event: CoreUiEvents.OnMissedCallReceived) {
        // Forwards the missed call count and the line it belongs to, so the notification manager
        // can build a notification for each line.
        mNotificationManager.notifyMissedCallsNotification(event.count, event.lineId)
    }

    fun unsubscribeToCoreEvents() {
        coreEventsDisposable?.dispose()
    }

    /**
     * The same registry is iterated by every handler that builds a banner callback. Unregister a
     * listener when its owner goes away.
     */
    fun registerCallbannerListner(callBannerCallback: ICallBannerCallback) {
        callBannerListeners.register(callBannerCallback)
    }

    fun unregisterCallBannerListener(callBannerCallback: ICallBannerCallback) {
        callBannerListeners.unregister(callBannerCallback)
    }

    /**
     * Stops both ringtone and ringback before anything else, because the call is now answered. The
     * accepted call becomes the active session.
     */
    fun handleOnAcceptCallConfirmed(onAcceptCallConfirmed: CallingUiEvents.OnAcceptCallConfirmed) {
        mNotifier.stopPlayingRingtone()
        mNotifier.stopPlayingRingBack()
        CallInteractor.mActiveCallSessionId = onAcceptCallConfirmed.callId
        AppLog.d(
            TAG, "handleOnAcceptCallConfirmed() - ${CallInteractor.mActiveCallSessionId} status :" +
                    onAcceptCallConfirmed.isSuccess
        )
        callBannerListeners.forEach {
            AcceptCallConfirmedCallback(it)
        }

        // The start time is set at acceptance, not at ringing. This makes
        // handleCallSuccessfulEvent measure talk time for incoming calls.
        CallInteractor.callDetailInfoMap[onAcceptCallConfirmed.callId]?.startTime =
            System.currentTimeMillis()
        CallInteractor.callDetailInfoMap[onAcceptCallConfirmed.callId]?.callStatus =
            CallStatus.CONNECTED
        // Keyed by the remote number after URI extraction and replaceAddChar. If the entry or its
        // number is missing, the key is null. Outgoing calls use the without-plus extraction in
        // handleOnCallConnected instead.
        CallInteractor.callStartTime[CallInteractor.callDetailInfoMap[onAcceptCallConfirmed.callId]?.strRemotePartyNumber?.let {
            Utils.replaceAddChar(Utils.extractNumberFromUriLink(it))
        }] =
            CallInteractor.callDetailInfoMap[onAcceptCallConfirmed.callId]?.startTime

        //route audio to the speaker if enabled
        if (CallInteractor.isSpeakerEnabled) {
            // The speaker choice made before answering is applied once the call is live.
            CallInteractor.setAudioDevice(
                MediaAgent.AudioDeviceType.AUDIO_SPEAKER
            )
        }
    }

    /**
     * Handles the event when call rejection is confirmed.
     */
    fun handleOnRejectCallConfirmed(confirmed: CallingUiEvents.OnRejectCallConfirmed) {
        // Only the ringtone is stopped, since a rejected incoming call has no ringback. The delta
        // sync then runs for the line before any local cleanup.
        mNotifier.stopPlayingRingtone()
        val callId = confirmed.callId
        if (confirmed.isSuccess) {
            AppLog.d(TAG, "RejectCall success")
        } else {
            AppLog.d(TAG, "RejectCall error")
        }
        triggerDeltaSync(confirmed.lineId)
        // The contains check keeps remove from being called for calls that never got a detail
        // entry, for example calls rejected before the early handler stored one.
        if (CallInteractor.callDetailInfoMap.isNotEmpty() && CallInteractor.callDetailInfoMap[callId] != null) {
            CallInteractor.callDetailInfoMap.remove(callId)
        }
        mNotificationManager.dismissCallNotification()
        mNotificationManager.dismissOngoingCallNotification()
        // Audio mode, banner callbacks and audio focus are released only when no call is left.
        // Rejecting a waiting call while another is live keeps the live call's audio.
        if (CallInteractor.getCallCount() == 0) {
            MediaManager.setAudioMode(false)
            callBannerListeners.forEach {
                RejectCallConfirmedCallback(it)
            }
            DigitsAudioManager.abandonAudioFocusRequest()
        }
    }


    /**
     * Handles the event when call is connected.
     */
    fun handleOnCallConnected(connected: CallingUiEvents.OnCallConnected) {
        // The callbacks run before the detail entry changes, so listeners read the state as it was
        // before connection.
        callBannerListeners.forEach {
            CallConnectedCallback(it)
        }
        CallInteractor.mActiveCallSessionId = connected.callId

        if (CallInteractor.callDetailInfoMap.containsKey(connected.callId)) {
            // Only outgoing calls get their start time and CONNECTED status here. Incoming calls
            // already got both in handleOnAcceptCallConfirmed.
            if (CallInteractor.callDetailInfoMap[connected.callId]?.callType == CallType.OUTGOING.ordinal) {
                CallInteractor.callDetailInfoMap[connected.callId]?.startTime =
                    System.currentTimeMillis()
                CallInteractor.callDetailInfoMap[connected.callId]?.callStatus = CallStatus.CONNECTED
                mNotifier.stopPlayingRingBack()
                CallInteractor.callStartTime[CallInteractor.callDetailInfoMap[connected.callId]?.strRemotePartyNumber?.let {
                    Utils.extractNumberFromUriLinkWithoutPlus(
                        it
                    )
                }] =
                    CallInteractor.callDetailInfoMap[connected.callId]?.startTime
            }
            // Reapplies a mute the user chose before the call connected. Example: the app entry
            // has isOnMute true but the SDK call reports isCallMuted false, so muteCall runs. If
            // both are muted, nothing is done.
            if (CallInteractor.callDetailInfoMap[connected.callId]?.isOnMute == true) {
                val audioCall: OneCallInfo? =
                    CallManager.findCallInfoByCallID(connected.callId)
                if (audioCall != null) {
                    if (!audioCall.isCallMuted) {
                        CallInteractor.muteCall()
                    }
                }
            }
        }
    }

    /**
     * Handles the event when call is reconnecting.
     */
    fun handleOnCallReconnecting(reconnecting: CallingUiEvents.OnCallReconnecting) {
    }


    /**
     * Handles the event when call media is received.
     */
    fun handleOnCallMediaReceived(received: CallingUiEvents.OnCallMediaReceived) {
        // Stops ringback for an outgoing call that is still ringing when remote media arrives, so
        // the local tone does not play over that audio. Once the call is CONNECTED, nothing is
        // done.
        AppLog.d(TAG, "handleOnCallMediaReceived callid : " + received.callId)
        val callDetailInfo = CallInteractor.callDetailInfoMap[received.callId]
        callDetailInfo?.let {
            if (it.callType == CallType.OUTGOING.ordinal
                && it.callStatus != CallStatus.CONNECTED
            ) {
                mNotifier.stopPlayingRingBack()
            }
        }
    }

    /**
     * Handles the event when early MT call is received.
     */
    fun handleOnEarlyReceivedNewCall(call: CallingUiEvents.OnEarlyReceivedNewCall) {
        // Runs the whole incoming call setup in the application coroutine scope, because it reads
        // the line from the database. The order is: reject check, detail entry, audio focus,
        // screen or notification, tone, then MT timer.
        AppLog.d(TAG, "handleOnEarlyReceivedNewCall() OnEarlyReceivedNewCall=$call")

        // receiverName is the called address on this device. Its extracted number serves as the
        // line ID for the database lookup, the ongoing call data and the ringtone.
        val formattedNumber = Utils.extractNumberFromUriLink(call.receiverName)
        App.instance.applicationScope.launch {
            val lineFromDb = linesRepo.getLineById(formattedNumber)
            val isDNDEnabledForLine = lineFromDb?.isDNDEnabled == 1
            AppLog.d(TAG, "handleOnEarlyReceivedNewCall():- ${isDNDEnabledForLine}}")
            // DND takes precedence as the reject reason. Example: DND on while an emergency call
            // is active gives DND_ENABLED. Emergency only gives SIMULTANEOUS_CALL. Returning skips
            // all notification, ringing and timer setup.
            if (CallInteractor.isEmergencyCallActive || isDNDEnabledForLine) {
                // reject the call with reject call event
                CallInteractor.rejectCall(
                    call.callId,
                    if (isDNDEnabledForLine) CallAgent.CallRejectReason.DND_ENABLED else CallAgent.CallRejectReason.SIMULTANEOUS_CALL
                )
                return@launch
            }


            // When the SDK reports exactly one active call, leftover detail entries are dropped
            // before this call's entry is added.
            if (CallInteractor.getNumberOfActiveCalls() == 1) {
                CallInteractor.callDetailInfoMap.clear()
            }
            //Check the channel is true or not
            val notificationChannelEnabled =
                Utils.isNotificationChannelEnabled(context, "com.valsaro.digits.CALLS")
            AppLog.d(TAG, "isNotificationChannelEnabled:- ${notificationChannelEnabled}}")
            AppLog.d(
                TAG,
                "handleOnEarlyReceivedNewCall callid : ${call.callId} remoteAddress : ${
                    LoggingMaskUtil.maskMsisdn(
                        call.remoteAddress,
                        Logger.isDebugBuild
                    )
                }"
            )

            val formattedRemoteNumber = Utils.extractNumberFromUriLink(call.remoteAddress)
            // A missing or empty number, as from a withheld caller, falls back to the anonymous
            // caller format. That format then serves as the address everywhere below.
            val finalRemoteAddressFormat = if (formattedRemoteNumber.isNullOrEmpty()) {
                Utils.formatAnonymousCallerAddress(call.remoteAddress)
            } else {
                formattedRemoteNumber.toString()
            }

            // A contact name found for the address wins. A blank result falls back to the caller
            // name the SDK supplied.
            val name = Utils.getRemotePartyNameForDisplay(finalRemoteAddressFormat, Dispatchers.IO)
                .ifBlank { call.remoteName }
            // Created in RINGING state with the current time as a start time that acceptance later
            // overwrites. The verified flag is true only when verificationStatus exactly equals
            // the passed status string. The SDK call type is VIDEO_CALL or AUDIO_CALL depending on
            // isVideo.
            val callDetailInfo = CallDetailInfo(
                call.callId, name,
                finalRemoteAddressFormat, System
                    .currentTimeMillis(),
                call.isVideo, CallType.INCOMING.ordinal,
                Utils.replaceAddChar(formattedNumber),
                CallStatus.RINGING, CallInteractor.isMuted() ?: false,
                false, false,
                TextUtils.equals(
                    call.verificationStatus,
                    "TN-Validation-Passed"
                ), name,
                false, false, false, false, false, null,
                if (call.isVideo) CallAgent.CallType.VIDEO_CALL.ordinal else CallAgent.CallType.AUDIO_CALL.ordinal
            )

            val callId = call.callId
            // The entry is stored under its own session ID. Later events for this call look it up
            // by their callId.
            CallInteractor.callDetailInfoMap[callDetailInfo.strSessionId!!] = callDetailInfo
            CallInteractor.setIncomingCallRemoteNumber(finalRemoteAddressFormat)
            val ongoingCallData = OngoingCallData(
                remoteUri = finalRemoteAddressFormat, lineid = formattedNumber,
                callid = callId, cName = name, isVideoCall = call.isVideo,
                action = "InCallActions.ActionIncomingCallInd",
                incomingSessionId = callId
            )
            // Inserted at index 0, so the newest incoming call comes first in onGoingCallInfo.
            CallInteractor.onGoingCallInfo.add(0, ongoingCallData)
            DigitsAudioManager.initAudioManager(App.applicationContext)
            val responseStatus = DigitsAudioManager.requestAudioFocus()
            AppLog.d(TAG, "AudioFocus : $responseStatus")
            // show the in-app incoming call screen when the call can't be presented by notification or Telecom
            val handleInAppFragment =
                !notificationChannelEnabled.first && (!call.isAddedToTelecomFramework || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            if (!BaseApplication.getInstance().isAppInBackground || handleInAppFragment) {
                AppLog.d(TAG, "handleOnEarlyReceivedNewCall() App in foreground")
                //Trigger call activity with incoming call fragment
                val notificationIntent: Intent =
                    DigitsServiceIntents.getIncomingCallIntent(
                        context,
                        finalRemoteAddressFormat,
                        callId, call.isVideo, false, formattedNumber,
                        TextUtils.equals(
                            call.verificationStatus,
                            "TN-Validation-Passed"
                        ),
                        name
                    )
                context.startActivity(notificationIntent)

                // Banner listeners are only told about calls outside the Telecom framework.
                if (!call.isAddedToTelecomFramework) {
                    callBannerListeners.forEach {
                        EarlyReceivedNewCallCallback(it)
                    }
                }
            } else {
                AppLog.d(TAG, "handleOnEarlyReceivedNewCall() App in background")
                //Trigger notification
                mNotificationManager.cancelInCallNotification()
                val notification: Notification =
                    mNotificationManager.getIncomingCallNotification(
                        finalRemoteAddressFormat, call.callId,
                        call.isVideo, formattedNumber, TextUtils.equals(
                            call.verificationStatus,
                            "TN-Validation-Passed"
                        ), name, false
                    )
                // The foreground service is started for the first call, or when InCallService is
                // not running. Otherwise the running service exists, so posting the notification
                // is enough.
                if (CallInteractor.getNumberOfActiveCalls() == 1 || !context.isServiceRunning(
                        InCallService::class.java
                    )
                ) {
                    startInCallServiceForeground(context, notification, callId)
                } else {
                    mNotificationManager.notifyIncomingCall(notification)
                }
            }

            // A call arriving while another managed call is active gets the call waiting tone
            // instead of the line's ringtone.
            if (!call.isInManagedCall) {
                mNotifier.startPlayingRingtone(formattedNumber)
            } else {
                mNotifier.startPlayingCallWaitingTone(false)
            }

            CallInteractor.setAudioDeviceforCall(call.callId)

            // Initialize MT call timer and start it immediately for this call ID
            CallInteractor.mtCallTimeOutMap[call.callId] = MtCallTimer(call.callId);
            CallInteractor.mtCallTimeOutMap[call.callId]?.startTimer();
        }
    }

    /**
     * Handles the event when new call is received.
     */
    fun handleOnReceivedNewCall(call: CallingUiEvents.OnReceivedNewCall) {
        // Unlike the early event, this only enforces the emergency rule. The call is rejected with
        // rejectCall's default reason, and nothing else is set up.
        AppLog.d(
            TAG, "handleOnReceivedNewCall callid : ${call.callId} remoteAddress : ${
                LoggingMaskUtil.maskMsisdn(
                    call.remoteAddress,
                    Logger.isDebugBuild
                )
            }"
        )
        if (CallInteractor.isEmergencyCallActive) {
            // reject the call
            CallInteractor.rejectCall(call.callId)
        }
    }

    /**
     * Handles the event when received call is ended.
     */
    fun handleOnReceivedCallEnded(ended: CallingUiEvents.OnReceivedCallEnded) {
        // Runs the feedback check first, while the detail entry still holds the start time and
        // type. Then it drops the incoming call notification and syncs the call log for the
        // entry's line. No sync happens if the entry is already gone.
        AppLog.d(TAG, "handleOnReceivedCallEnded() OnReceivedCallEnded=$ended")
        handleCallSuccessfulEvent(ended.callId)
        mNotificationManager.dismissCallNotification()
        triggerDeltaSync(CallInteractor.callDetailInfoMap[ended.callId]?.lineId)
        // Only when no active call remains does this clear the conference ID, remove the ongoing
        // notification, tell the banners and stop the SDK call service. It also emits true on the
        // call end flow and releases audio focus.
        if (CallInteractor.getNumberOfActiveCalls() == 0) {
            CallInteractor.mConferenceCallId = null
            mNotificationManager.dismissOngoingCallNotification()
            callBannerListeners.forEach {
                ReceivedCallEndedCallback(it)
            }
            // Stop call service if this is the last call.
            CallAgent.stopCallService()
            CallInteractor._callEndStateFlow.value = true

            DigitsAudioManager.abandonAudioFocusRequest()
        }
        // The ringtone is stopped for every ended call, including one that ended while still
        // ringing.
        mNotifier.stopPlayingRingtone()

        // Audio mode is reset only when getCallCount reports exactly one call.
        if (CallInteractor.getCallCount() == 1) {
            MediaManager.setAudioMode(false)
        }

        // Mark call as ended in background
        CallInteractor.markCallEndedInBackground(ended.callId)

    }

    /**
     * Resets the emergency flag only when the call that ended or failed was itself an emergency
     * call. Ending a normal call leaves the flag of a running emergency call set.
     */
    private fun clearEmergencyCallFlag(callDetailInfo: CallDetailInfo?) {
        AppLog.d(TAG, "clearEmergencyCallFlag()")
        if (callDetailInfo?.callAgentCallType ==
            CallAgent.CallType.EMERGENCY_CALL.ordinal
        ) {
            AppLog.d(TAG, "clearEmergencyCallFlag() callId : " + callDetailInfo.strSessionId)
            // clear the emergency call flag if set.
            if (CallInteractor.isEmergencyCallActive) {
                CallInteractor.isEmergencyCallActive = false
            }
        }
    }

    /**
     * Handles the event when end call is confirmed.
     */
    fun handleOnEndCallConfirmed(onEndCallConfirmed: CallingUiEvents.OnEndCallConfirmed) {
        // Ending the conference call clears its ID and stops the shared timer in Utils. Other
        // calls leave both untouched.
        AppLog.d(TAG, "handleOnEndCallConfirmed() onEndCallConfirmed=$onEndCallConfirmed")
        if (onEndCallConfirmed.callId == CallInteractor.mConferenceCallId) {
            CallInteractor.mConferenceCallId = null
            Utils.stopTimer()
        }
        // The call log is synced for the line named in the event on every confirmed end. The
        // notifications, banner callbacks and audio focus are released only when no active call
        // remains.
        triggerDeltaSync(onEndCallConfirmed.lineId)
        if (CallInteractor.getNumberOfActiveCalls() == 0) {
            mNotificationManager.dismissCallNotification()
            mNotificationManager.dismissOngoingCallNotification()
            callBannerListeners.forEach {
                EndCallConfirmedCallback(it)
            }
            DigitsAudioManager.abandonAudioFocusRequest()
        }

    }

    /**
     * Handles the event to silence the ringer.
     */
    fun handleOnSilenceRinger(event: CallingUiEvents.OnSilenceRinger) {
        // Only the ringtone is stopped. The call keeps ringing at the signalling level and its
        // notification stays.
        mNotifier.stopPlayingRingtone()
    }

    /**
     * On failure both overlay numbers are set to null, so the overlay never shows a stale pair
     * from an earlier call.
     */
    fun handleOnGetImrnConfirmed(event: CallingUiEvents.OnGetImrnConfirmed) {
        AppLog.d(TAG, "handleOnGetImrnConfirmed() , event = $event")
        if (event.isSuccess) {
            mOverlayHandler.mAssertedNum = event.callingPartyNumber
            mOverlayHandler.mOtherPartyNum = event.calledPartyNumber
        } else {
            mOverlayHandler.mAssertedNum = null
            mOverlayHandler.mOtherPartyNum = null
        }
    }

    /**
     * Normalises both addresses with URI extraction plus replaceAddChar for the overlay.
     * onIMRNNumberConfirmed still gets the raw destinationAddress.
     */
    fun handleOnInboundMessageNotification(event: CallingUiEvents.OnInboundMessageNotification) {
        AppLog.d(TAG, "handleOnInboundMessageNotification() , event = $event")
        val service = mOverlayHandler.callIdService
        val callNotifConn = mOverlayHandler.mcallNotifServiceconn
        val destinationAddress = Utils.replaceAddChar(
            Utils.extractNumberFromUriLink(event.destinationAddress)
        )
        val senderAddress = Utils.replaceAddChar(
            Utils.extractNumberFromUriLink(event.senderAddress)
        )
        App.instance.onIMRNNumberConfirmed(event.destinationAddress, true, true)

        mOverlayHandler.mAssertedNum = destinationAddress
        mOverlayHandler.mOtherPartyNum = senderAddress

        // A bound overlay service is updated in place. Otherwise the connection is marked as not
        // an MO call and the service is bound. BIND_AUTO_CREATE creates the service if it is not
        // running.
        if (service != null) {
            service.updateCallDetails(senderAddress, destinationAddress, true, false)
        } else {
            callNotifConn.setMoCall(false)
            context.bindService(
                Intent(context, CallOverlayService::class.java),
                callNotifConn, Context.BIND_AUTO_CREATE
            )
        }


    }

    /**
     * Asks Apptentive for a feedback prompt after a call of more than a minute. It is skipped in
     * the background, for calls with no detail entry, and for emergency calls or calls of unknown
     * type.
     */
    fun handleCallSuccessfulEvent(callId: String?) {
        AppLog.d(TAG, "handleCallSuccessfulEvent() callId=$callId")
        if (App.instance.isAppInBackground) {
            // App is in background. No action required.
            return
        }

        val callInfo = CallInteractor.callDetailInfoMap[callId] ?: return

        // no feedback prompt for emergency calls or calls of unknown type
        if (callInfo.callAgentCallType == null || callInfo.callAgentCallType == CallAgent.CallType.EMERGENCY_CALL.ordinal) {
            return
        }

        // check if call duration is > 1minute
        val callDuration = System.currentTimeMillis() - callInfo.startTime
        if (callDuration > DateUtils.MINUTE_MILLIS) {
            AppLog.d(TAG, "handleCallSuccessfulEvent():- Trigger call_successful_event");
            Apptentive.engage("call_successful_event")
        }
    }

    /**
     * Handle New incoming call during migration
     */
    fun handleOnReceivedNewCallDuringMigration(migration: CallingUiEvents.OnReceivedNewCallDuringMigration) {
        //Check the channel is true or not
        val notificationChannelEnabled =
            Utils.isNotificationChannelEnabled(context, "com.valsaro.digits.CALLS")
        // The channel state is read on the calling thread and handed to the action. The action
        // itself runs in the injected application scope with this handler as its collaborator.
        AppLog.d(TAG, "isNotificationChannelEnabled:- ${notificationChannelEnabled}}")
        AppLog.d(
            TAG,
            "handleOnReceivedNewCallDuringMigration callid : ${migration.callId} remoteAddress : ${
                LoggingMaskUtil.maskMsisdn(
                    migration.remoteAddress,
                    Logger.isDebugBuild
                )
            }"
        )
        appCoroutineScope.launch {
            ReceivedNewCallDuringMigrationAction(migration, notificationChannelEnabled, this@CallingEventsHandler).run()
        }
    }

    /**
     * Handle Accept call event in background of application
     */
    private fun handleBTCallAcceptBackground(callId: String?) {
        // Uses the SDK's call info, not the app detail map, so it works even if no detail entry
        // exists. The activity is opened for the network call ID with video set to false.
        val callInfo = callId?.let{CallManager.findCallInfoByCallID(it)}
        callInfo?.let {
            //Trigger call activity with incoming call fragment
            val remoteAddress = it.getRemoteAddress()
            val networkCallID = it.strNetworkCallID
            val strOwnAddress = it.getOwnAddress()
            val status = TextUtils.equals(
                it.strVerificationStatus,
                "TN-Validation-Passed"
            )
            val name = it.strOriginatorName ?: ""
            val notificationIntent: Intent =
                DigitsServiceIntents.getIncomingCallIntent(
                    context,
                    remoteAddress,
                    networkCallID,
                    false,
                    true,
                    strOwnAddress, status, name
                )
            context.startActivity(notificationIntent)
        }
    }

    /**
     * The line value is masked for the log, with an empty string standing in for null. A null line
     * triggers no sync. Otherwise exactly one line is synced.
     */
    fun triggerDeltaSync(line: String?) {
        AppLog.d(TAG, "triggerDeltaSync: line:${LoggingMaskUtil.maskMsisdn(line?: "", Logger.isDebugBuild)}")
        line?.let { syncAgent.deltaSyncCallLogs(mutableListOf(it)) }
    }


    /**
     * Start the InCallService in the foreground with a notification.
     * @param appContext The application context to start the service.
     * @param notification The notification to display for the foreground service.
     */
    fun startInCallServiceForeground(
        appContext: Context,
        notification: Notification,
        callId: String?
    ) {
        // The action and the foreground_notification and call_id extras are what InCallService
        // reads. A null callId is sent as an empty string.
        val startIntent = Intent(appContext, InCallService::class.java).apply {
            action = "com.norlerel.ucc.services.ActionStartForegroundCallService"
            putExtra("foreground_notification", notification)
            putExtra("call_id", callId ?: "") // Include callId
        }

        try {
            // startForegroundService can throw when the platform refuses the start, for example
            // under background start limits. The notification is then posted directly, so the
            // incoming call is still shown.
            val serviceComponent = appContext.startForegroundService(startIntent)
            AppLog.d(TAG, "startInCallServiceForeground() service component info: $serviceComponent")
        } catch (e: Exception) {
            AppLog.e(TAG, "startInCallServiceForeground()", e)
            // Fallback: post the notification directly
            mNotificationManager.notifyIncomingCall(notification)
        }
    }

    companion object {
        /**
         * Shared log tag for this handler and its internal helpers.
         */
        internal const val TAG = "CallingEventsHandler"
        /**
         * 30000L; read as milliseconds, that is 30 seconds.
         */
        internal const val CALL_NOTIFICATION_CLEAR = 30000L

    }

}
