package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallHoldConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallMuteConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallUnHoldConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallUnMuteConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnEndAndAcceptCallConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnHoldAndAcceptCallConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnStartCallConfirmed
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import com.norlerel.digits.callingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.mediaManager.MediaManager
import com.norlerel.digits.callingsdk.util.CallUtils
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager

object CallManager : MediaEventCallback, DaasCallingResult {

    internal val TAG = CallManager::class.java.simpleName

    // Event bus for posting calling events to the UI
    private lateinit var uiEventManagerInstance: UiEventManager

    /**
     * Guarded by listOfCallsAccessLock. Both are lateinit and must be assigned before any call
     * method runs.
     */
    private lateinit var listOfCalls: MutableList<OneCallInfo>
    private lateinit var listOfCallsAccessLock: Any

    /**
     * At most one multi-call scenario runs at a time. A non-null value refuses further
     * hold-and-accept and end-and-accept requests.
     */
    private var multiCallScenario: MultiCallScenario? = null
    /**
     * Holds the id of an endCall that found no call. startCall and startEmergencyCall check it
     * once their session work returns, then reset it to "". Only the latest such id is kept.
     */
    private var unmatchedEndCallId: String? = null

    private var linesRepository: LinesRepository? = null

    suspend fun startCall(
        callId: String,
        receiverAddress: String,
        lineId: String,
        callType: CallAgent.CallType,
        callInfo: String
    ) {
        SdkLog.d(TAG, "startCall() callId: $callId")

        // Measured before this call is added, so it reflects only calls that already existed.
        val isActiveCallAtStart = getNumberOfActiveCalls() > 0
        val isUssdCall = callType == CallAgent.CallType.USSD_CALL
        // Allowed when fewer than two calls are active, or for USSD at any count. With two active
        // calls a voice call is refused: nothing is added and OnStartCallConfirmed reports
        // havingSessionCreated = false.
        val callHandlingAllowedBool = !(getNumberOfActiveCalls() >= 2 && !isUssdCall)
        var havingSessionCreated = false
        if (callHandlingAllowedBool) {
            val formattedDestinationUri = CallUtils.formatNumberWithCountryCode(receiverAddress)
            val formattedLineId = CallUtils.formatNumberWithCountryCode(lineId)
            val oneCallInfo = OneCallInfo(
                formattedDestinationUri, formattedLineId, callId, false, callType
            )
            // Copies the mute state of the first existing call. muteCall and unMuteCall act on
            // every call, so a new call joins in the same state.
            oneCallInfo.isCallMuted = listOfCalls?.firstOrNull()?.isCallMuted ?: false

            val lineDetails = linesRepository?.getLineById(lineId)
            lineDetails?.let {
                oneCallInfo.strOriginatorName = it.lineName
            }

            // Added before the session starts, so an endCall arriving while startCall is in
            // progress finds the call instead of being recorded as unmatched.
            addToListOfCalls(oneCallInfo)
            havingSessionCreated = oneCallInfo.startCall()

            //Cleanup if fast cancelled the call while session was being created
            SdkLog.d(TAG, "startCall() unmatchedEndCallId: $unmatchedEndCallId")
            // endCall ran for this id before the call was in the list, and it has already posted
            // OnEndCallConfirmed. So only the media session is released here, and
            // OnStartCallConfirmed is not posted.
            if (unmatchedEndCallId == callId) {
                unmatchedEndCallId = ""
                SdkLog.d(TAG, "startCall() callId: $callId cleanup fast-cancelled")
                MediaManager.releaseDigitsMediaSession(callId)
                return;
            }

            // Cleared on every completed start, so a stale id cannot match a later call.
            unmatchedEndCallId = ""

            if (havingSessionCreated) {
                val event = LogMetadataBuilder.CallingOutgoing.OneToOneCall.initiateCall(
                    oneCallInfo, "Success"
                )
                CallingSdkLog.event(TAG, "startCall()", event)
            } else {
                val event = LogMetadataBuilder.CallingOutgoing.OneToOneCall.initiateCall(
                    oneCallInfo, "Failure"
                )
                CallingSdkLog.event(
                    TAG, "startCall() sessionCreationSuccessful = $havingSessionCreated", event
                )

                // Removing the failed call keeps it out of getNumberOfActiveCalls, which limits
                // later startCall requests.
                removeFromListOfCalls(oneCallInfo)
            }
        }

        // USSD calls never get OnStartCallConfirmed, whether refused, created or failed.
        if (isUssdCall == false) {
            uiEventManagerInstance.postEvent(
                OnStartCallConfirmed(
                    callId,
                    isActiveCallAtStart,
                    callType == CallAgent.CallType.VIDEO_CALL,
                    havingSessionCreated
                )
            )
        }
    }

    suspend fun startEmergencyCall(
        callId: String,
        emergencyNumber: String,
        lineId: String,
        latitude: String?,
        longitude: String?,
        radius: String?
    ) {
        SdkLog.d(TAG, "startEmergencyCall() callId: $callId")

        // Counted before this call exists. Emergency calls are not limited by the number of active
        // calls.
        val bRTTPreviouslyActive = getNumberOfActiveCalls() > 0

        val oneCallInfo = OneCallInfo(
            emergencyNumber, lineId, callId, false, CallAgent.CallType.EMERGENCY_CALL
        )

        // Include location data only when both coordinates are provided
        oneCallInfo.locationData = if (latitude != null && longitude != null)
            // radius may be null even when both coordinates are present.
            OneCallInfo.LocationInfoData(latitude, longitude, radius) else null

        val lineDetails = linesRepository?.getLineById(lineId)
        lineDetails?.let {
            oneCallInfo.strOriginatorName = it.lineName
        }

        val bSessionCreated = oneCallInfo.startCall()

        //Cleanup if fast cancelled the call while session was being created
        if (unmatchedEndCallId == callId) {
            unmatchedEndCallId = ""

            val emergencyCallInfo = findCallInfoByCallID(callId)
            if (emergencyCallInfo != null) {
                SdkLog.d(TAG, "startEmergencyCall() callId: $callId cleanup fast-cancelled")
                emergencyCallInfo.endCall(OneCallInfo.LastKnownReason.NORMAL_USER_DISCONNECT)
                return
            }
        }

        unmatchedEndCallId = ""

        // Unlike startCall, the emergency call enters the list only after its session was created.
        // A failed attempt is never listed.
        if (bSessionCreated) {
            addToListOfCalls(oneCallInfo)

            val event = LogMetadataBuilder.CallingOutgoing.OneToOneCall.initiateCall(
                oneCallInfo, "Success"
            )
            CallingSdkLog.event(TAG, "startEmergencyCall()", event)
        } else {
            val event = LogMetadataBuilder.CallingOutgoing.OneToOneCall.initiateCall(
                oneCallInfo, "Failure"
            )
            CallingSdkLog.event(
                TAG, "startEmergencyCall() sessionCreationSuccessful = $bSessionCreated", event
            )
        }

        uiEventManagerInstance.postEvent(
            OnStartCallConfirmed(
                callId, bRTTPreviouslyActive, false,
                bSessionCreated
            )
        )
    }


    fun acceptCall(callId: String, videoAsAudio: Boolean) {
        SdkLog.d(TAG, "acceptCall() callId=$callId, videoAsAudio=${videoAsAudio}")

        val oneCallInfo = findCallInfoByCallID(callId)
        if (oneCallInfo != null) {
            SdkLog.d(
                TAG, "acceptCall() lastMtCallStatusSent=" +
                        "${oneCallInfo.lastMtCallStatusSent}, offerLessInvitation=$" +
                        "${oneCallInfo.offerLessInvitation}"
            )
            // Status 180 (Ringing) must already have been sent before accepting. Without an offer
            // in the invitation, an offer is created for the accepted status. Earlier,
            // fastCallAccept is set so the accept can be applied later.
            if (oneCallInfo.lastMtCallStatusSent == 180) {
                if (oneCallInfo.offerLessInvitation) {
                    oneCallInfo.createOfferForAcceptedStatus()
                } else {
                    oneCallInfo.sendCallAcceptedStatus(null)
                }
            } else {
                SdkLog.d(TAG, "acceptCall() isFastCallAccept = true")
                oneCallInfo.fastCallAccept = true
            }
        } else {
            SdkLog.e(TAG, "acceptCall() Can't find CallInfo for callId=${callId}")
        }
    }


    fun rejectCall(callId: String, reason: CallAgent.CallRejectReason) {
        val oneCallInfo = findCallInfoByCallID(callId)
        if (oneCallInfo != null) {
            oneCallInfo.sendCallRejectedRequest(reason)
        } else {
            CallingSdkLog.e(
                TAG, "rejectCall() Can't find CallInfo for callId=${callId}, " + "reason=${reason}"
            )
        }
    }


    fun endCall(callId: String) {
        val oneCallInfo = findCallInfoByCallID(callId)
        if (oneCallInfo != null) {
            oneCallInfo.endCall(OneCallInfo.LastKnownReason.NORMAL_USER_DISCONNECT)

            // Incoming calls and calls whose offer reached the server stay in the list here.
            if (oneCallInfo.isIncomingCall == false && oneCallInfo.offerWasSentToTheServer == false) {
                //Post UI event as we are not going to send End Call request
                //to the server as the offer wasn't sent yet
                uiEventManagerInstance.postEvent(
                    CallingUiEvents.OnEndCallConfirmed(
                        callId, true, null
                    )
                )

                //No End Call request is going to be sent, we can remove the call info
                removeFromListOfCalls(oneCallInfo)
            }
        } else {
            SdkLog.d(TAG, "endCall() callId: $callId NOT FOUND!")

            // If startCall later creates a call with this id, the call is cleaned up once its
            // session work returns.
            unmatchedEndCallId = callId

            //endCall() may have been called due to fast call cancellation by user,
            //before startCall() has created the call.
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnEndCallConfirmed(
                    callId, true, null
                )
            )
        }
    }

    fun muteCall() {
        synchronized(listOfCallsAccessLock) {
            // One mute event is posted per call while the lock is held. With no calls, nothing is
            // posted.
            listOfCalls.forEach { call ->
                call.muteCall()
                uiEventManagerInstance.postEvent(
                    OnCallMuteConfirmed(
                        call.strGuiCallID,
                        true
                    )
                )
            }
        }
    }


    /**
     * Unmutes all current calls.
     */

    fun unMuteCall() {

        synchronized(listOfCallsAccessLock) {
            // One unmute event is posted per call while the lock is held. With no calls, nothing
            // is posted.
            listOfCalls.forEach { call ->
                call.unMuteCall()

                uiEventManagerInstance.postEvent(
                    OnCallUnMuteConfirmed(
                        call.strGuiCallID,
                        true
                    )
                )
            }
        }

    }

    fun holdCall(callId: String, userInitiated: Boolean) {
        val oneCallInfo = findCallInfoByCallID(callId)
        if (oneCallInfo != null) {
            val bCallhold = oneCallInfo.holdCall()
            uiEventManagerInstance.postEvent(
                OnCallHoldConfirmed(
                    oneCallInfo.strGuiCallID, bCallhold
                )
            )

            if (bCallhold == false) {
                val event =
                    if (oneCallInfo.isIncomingCall) LogMetadataBuilder.CallingIncoming.sendReceiveHold(
                        oneCallInfo, "Failure"
                    )
                    else LogMetadataBuilder.CallingOutgoing.sendReceiveHold(
                        oneCallInfo, "Failure"
                    )
                CallingSdkLog.event(TAG, "holdCall()", event)
            } else {
                // Records whether the hold came from the user. holdAndAcceptCall passes false.
                oneCallInfo.maintainCallHoldContinuity = userInitiated
            }
        }
    }


    fun unHoldCall(callId: String) {
        val oneCallInfo = findCallInfoByCallID(callId)
        if (oneCallInfo != null) {
            val bCallUnhold = oneCallInfo.unHoldCall()
            uiEventManagerInstance.postEvent(
                OnCallUnHoldConfirmed(
                    oneCallInfo.strGuiCallID, bCallUnhold
                )
            )

            if (bCallUnhold == false) {
                val event =
                    if (oneCallInfo.isIncomingCall) LogMetadataBuilder.CallingIncoming.sendReceiveResume(
                        oneCallInfo, "Failure"
                    )
                    else LogMetadataBuilder.CallingOutgoing.sendReceiveResume(
                        oneCallInfo, "Failure"
                    )
                CallingSdkLog.event(TAG, "unHoldCall()", event)
            } else {
                // A successful resume always clears the flag, whoever started the hold.
                oneCallInfo.maintainCallHoldContinuity = false
            }
        }
    }


    suspend fun dialDtmf(callId: String, digit: Char): Boolean {
        SdkLog.d(TAG, "dialDtmf() callId: $callId, digit == $digit")

        val oneCallInfo = findCallInfoByCallID(callId)
        if (oneCallInfo != null) {
            oneCallInfo.dialDtmf(digit)
        }

        // Returns true even when the call id is not found.
        return true
    }


    /**
     * Puts the current call on hold, or accepts the incoming call right away
     * if the current call is already on hold.
     */

    fun holdAndAcceptCall(
        toBeAcceptedCallId: String, acceptVideoAsAudio: Boolean, toBeHeldCallId: String
    ) {

        var callHandlingAllowedBool = true

        // Both calls must exist and no other scenario may be running.
        if (multiCallScenario != null || findCallInfoByCallID(toBeHeldCallId) == null || findCallInfoByCallID(
                toBeAcceptedCallId
            ) == null
        ) {
            callHandlingAllowedBool = false
        }

        if (!callHandlingAllowedBool) {
            // Return failure event.
            val sLog =
                "holdAndAcceptCall() Failed. multiCallScenario=${multiCallScenario}, " + "toBeAcceptedCallInfo is null=${
                    findCallInfoByCallID(
                        toBeAcceptedCallId
                    ) == null
                }, " + "toBeHeldCallInfo is null=${findCallInfoByCallID(toBeHeldCallId) == null}"
            SdkLog.e(TAG, sLog)
        } else {
            var scenarioType = MultiCallScenario.ScenarioType.HOLD_AND_ACCEPT_INCOMING

            val onCallToBeHeld = findCallInfoByCallID(toBeHeldCallId)
            val callHoldState = onCallToBeHeld?.currentCallState?.callHoldState

            // LOCAL_HOLD and HOLD_INACTIVE both count as already held. The hold step is skipped
            // and the incoming call is accepted straight away.
            if (callHoldState == CallStates.CallHoldState.LOCAL_HOLD || callHoldState == CallStates.CallHoldState.HOLD_INACTIVE) {
                scenarioType = MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_ACCEPT_INCOMING
            }

            // Stored before the hold or accept is issued. It blocks further hold-and-accept and
            // end-and-accept requests until it is cleared.
            multiCallScenario = MultiCallScenario(
                toBeHeldCallId, // Call 1 is always an onHold call.
                toBeAcceptedCallId, // Call 2 now is accept incoming call.
                acceptVideoAsAudio,
                null,
                scenarioType
            )

            if (scenarioType == MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_ACCEPT_INCOMING) {
                // Accept the call immediately.
                if (findCallInfoByCallID(toBeAcceptedCallId) != null) {
                    acceptCall(toBeAcceptedCallId, acceptVideoAsAudio)
                }
            } else {
                // Put this call on hold.
                holdCall(toBeHeldCallId, false)
            }
        }

        // Only a refused request posts a failure here and clears the scenario. Once accepted, no
        // result event is posted from this method.
        if (!callHandlingAllowedBool) {

            // Failure event
            uiEventManagerInstance.postEvent(
                OnHoldAndAcceptCallConfirmed(
                    toBeHeldCallId,
                    toBeAcceptedCallId,
                    false,
                    false
                )
            )

            multiCallScenario = null
        }
    }


    /**
     * Provides facility to end one call, and
     * accept another call right away.
     */

    fun endAndAcceptCall(toBeAcceptedCallId: String, acceptVideoAsAudio: Boolean, toBeEndedCallId: String) {

        var callHandlingAllowedBool = true
        if (multiCallScenario != null || findCallInfoByCallID(toBeEndedCallId) == null || findCallInfoByCallID(
                toBeAcceptedCallId
            ) == null
        ) {
            callHandlingAllowedBool = false
        }

        if (callHandlingAllowedBool) {
            multiCallScenario = MultiCallScenario(
                toBeEndedCallId, // Call 1 is always an onHold call.
                toBeAcceptedCallId, // Call 2 now is accept incoming call.
                acceptVideoAsAudio,
                null,
                MultiCallScenario.ScenarioType.END_CALL_ACCEPT_INCOMING
            )
        }

        // Regardless of callHandlingAllowedBool is true or not,
        // we need to end the particular call.
        var success = false
        // The end request is issued even when the scenario was refused. A refusal alone posts no
        // failure while the call exists and ends successfully.
        val onCallToBeHeld = findCallInfoByCallID(toBeEndedCallId)
        if (onCallToBeHeld != null) {
            success = onCallToBeHeld.endCall(OneCallInfo.LastKnownReason.NORMAL_USER_DISCONNECT)
        }

        // If we are unable to initiate the call end request,
        // post the error event to the UI immediately.
        if (if (onCallToBeHeld != null) !success else !callHandlingAllowedBool) {
            // Reached when endCall returned false. Also reached when the call to end was not
            // found, since that forces callHandlingAllowedBool to false as well.
            uiEventManagerInstance.postEvent(
                OnEndAndAcceptCallConfirmed(
                    toBeEndedCallId,
                    toBeAcceptedCallId,
                    false,
                    false
                )
            )

            // Failure. So handling of call is done.
            multiCallScenario = null
        }
    }

}
