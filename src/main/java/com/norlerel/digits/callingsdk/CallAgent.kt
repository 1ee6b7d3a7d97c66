package com.norlerel.digits.callingsdk

import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callManager.MultiCallScenario
import com.norlerel.digits.callingsdk.callservice.InCallService
import com.norlerel.digits.callingsdk.telecom.CallHelper
import com.norlerel.digits.callingsdk.telecom.DigitsConnectionManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This class is exposed to App. It provides interface to start/reject call and hold conversation
 */
object CallAgent {

    private val TAG = "CallAgent"

	enum class CallRejectReason {
		NORMAL,
		DND_ENABLED,
		SIMULTANEOUS_CALL
	}

	/**
	 * USSD_CALL is the only type that startCall and holdAndAddCall always send to the call manager
	 * instead of the telecom framework.
	 */
	enum class CallType {
		AUDIO_CALL,
		VIDEO_CALL,
		EMERGENCY_CALL,
		USSD_CALL,
		AUDIO_CONFERENCE,
		VIDEO_CONFERENCE,
		CM_CALL
	}

    // Instead of direct using CallManager object, define the instances for
    // calling CallManager functions. It helps in unit testing of CallAgent functions
    // while using JUnit and Mockito frameworks.
    private var callManagerInstance : CallManager = CallManager
    /**
     * Every call manager and connection manager request in this object goes through these fields,
     * except getAudioRoute.
     */
    private var digitsConnectionManagerInstance: DigitsConnectionManager = DigitsConnectionManager


    // setUnitTestingInstances is used to set mock versions of CallManager and
    // DigitsConnectionManager for unit testing
    internal fun setUnitTestingInstances(callManagerMock: CallManager,
                                         digitsConnectionManagerMock: DigitsConnectionManager) {
        // Both fields belong to the singleton, so the replacements stay in effect for every later
        // call until they are set again.
        callManagerInstance = callManagerMock
        digitsConnectionManagerInstance = digitsConnectionManagerMock
    }

    /**
     * This function will be called to start outgoing call
     *
     * @param callId indicates the Id of call and should be in unique format.
     * @param receiverAddress indicates the address to which the outgoing call is made.
     * @param lineId indicates the line to be used for making call.
     * @param callType indicates the type of call
     * @param callInfo application specified extra info to be attached with call
     **/
    fun startCall(callId: String,
                  receiverAddress: String,
                  lineId: String,
                  callType: CallType,
                  callInfo: String?) {
        SdkLog.d(TAG, "startCall() callId: $callId")

        // A USSD call is always placed using the self-managed connection manager,
        // even if android telecom manager support is enabled.
        val isUssdCall = (callType == CallType.USSD_CALL)
        // Only a true result from useTelecomFramework selects the telecom path, and a USSD call
        // skips it even then. The telecom path runs on the caller's thread. The other path is
        // launched and returns at once.
        if ( (true == CallHelper.useTelecomFramework(CallingSdk.context)) &&
            (false == isUssdCall) ) {
            CallHelper.placeOutgoingCall(CallingSdk.context, callId, receiverAddress, lineId, callType, callInfo)
        } else {
            // Each call builds a new scope that is never cancelled, so the request outlives the
            // caller. Two requests launched one after another are not guaranteed to reach the call
            // manager in that order.
            CoroutineScope(Dispatchers.Default).launch {
                callManagerInstance.startCall(callId, receiverAddress, lineId, callType, callInfo)
            }
        }
    }

    /**
     * This function will be called to start outgoing emergency call
     *
     * @param callId indicates the Id of call and should be in unique format.
     * @param emergencyNumber indicates the emergency number to which the outgoing call is made.
     * @param lineId indicates the line to be used for making call.
     * @param latitude Emergency call location latitude
     * @param longitude Emergency call location longitude
     * @param radius Emergency call location radius
     **/
	fun startEmergencyCall (callId: String,
                            emergencyNumber: String,
                            lineId: String,
                            latitude: String?,
                            longitude: String?,
                            radius: String) {
        SdkLog.d(TAG, "startEmergencyCall() callId: $callId")

        // Emergency calls never take the telecom path, whatever the setting. The request is
        // launched and this returns before the call is placed.
        CoroutineScope(Dispatchers.Default).launch {
            callManagerInstance.startEmergencyCall(callId, emergencyNumber, lineId, latitude, longitude, radius)
        }
    }

    /**
     * This function will be called for accepting incoming call
     *
     * @param callId indicates the call id provided by App while receiving incoming call
     * @param videoAsAudio if true, the call is accepted as audio only call even if it was
     *        received as a video call
     */
    fun acceptCall(callId: String, videoAsAudio : Boolean) {
        SdkLog.d(TAG, "acceptCall() callId: $callId, " + "videoAsAudio: $videoAsAudio" )

        CoroutineScope(Dispatchers.Default).launch {
            // The accept is launched, so this returns before the call is answered.
            callManagerInstance.acceptCall(callId, videoAsAudio)
        }
    }

    /**
     * This function will be called for rejecting incoming call
     *
     * @param callId indicates the call id provided by App while receiving incoming call
     * @param reason indicates the rejection reason
     */
    fun rejectCall(callId: String, reason: CallRejectReason) {

        // If at most one call is active then stop the call service
        SdkLog.d(TAG, "rejectCall() activeCalls=${getNumberOfActiveCalls()},  callId: $callId")
        // The count is read before the reject below is dispatched, so it still includes the call
        // being rejected. A value of 1 means that call is the only one left, and 0 also stops the
        // service.
        if(getNumberOfActiveCalls() <= 1) {
            // The stop request is posted on the caller's thread, before the launched reject runs.
            stopCallService()

        }

        CoroutineScope(Dispatchers.Default).launch {
            callManagerInstance.rejectCall(callId, reason)
        }
    }

    /**
     * This function will be called to end the call
     *
     * @param callId indicates the call id whose call is being ended
     */
    fun endCall(callId: String) {
        SdkLog.d(TAG, "endCall() callId: $callId")

        CoroutineScope(Dispatchers.Default).launch {
            callManagerInstance.endCall(callId)
        }
		// Mark the call as ended locally
        digitsConnectionManagerInstance.setCallEndedLocal(CallingSdk.context, callId, false)
	}

    /**
     * This function will be called to mute active conversation
     */
    fun muteCall() {
        // Mute runs on the caller's thread, unlike hold and unhold, which are launched.
        callManagerInstance.muteCall()
    }

    /**
     * This function will be called to unmute active conversation
     */
    fun unMuteCall() {
        callManagerInstance.unMuteCall()
    }

    /**
     * This function will be called to hold the call with id callId
     */
    fun holdCall(callId: String) {

        CoroutineScope(Dispatchers.Default).launch {
            // The flag passed with the call id is always true from this entry point.
            callManagerInstance.holdCall(callId, true)
        }
    }

    /**
     * This function will be called to unhold the call with id callId
     */
    fun unHoldCall(callId: String) {
        CoroutineScope(Dispatchers.Default).launch {
            callManagerInstance.unHoldCall(callId)
        }
    }

    /**
     * This function sends the dialed dtmf digit to the connection with id callId
     */
    suspend fun dialDtmf(callId: String, digit: Char): Boolean {
        // This is the only request that returns a result, so the caller must be in a coroutine and
        // waits for the outcome.
        return callManagerInstance.dialDtmf(callId,digit)
    }

    /**
     * This function will be called to hold the active call and start the user accepted incoming call
     *
     * @param toBeAcceptedCallId indicates the call id which is to be accepted
     * @param acceptVideoAsAudio if the incoming call is video and user wants to accept the incoming
     *        call as a audio call then this parameter should be true
     * @param toBeHeldCallId indicates the call id which is active and will be put on hold
     */
    fun holdAndAcceptCall(toBeAcceptedCallId: String,
                          acceptVideoAsAudio: Boolean,
                          toBeHeldCallId: String) {

        SdkLog.d(TAG, "holdAndAcceptCall() toBeAcceptedCallId: $toBeAcceptedCallId, " +
                "acceptVideoAsAudio: $acceptVideoAsAudio, toBeHeldCallId: $toBeHeldCallId" )

        CoroutineScope(Dispatchers.Default).launch {
            // The hold and the accept are passed together in one request to the call manager, so
            // that one request covers both steps.
            callManagerInstance.holdAndAcceptCall(toBeAcceptedCallId, acceptVideoAsAudio, toBeHeldCallId)
        }
    }

    /**
     * This function will be called to end the active call and start the user accepted incoming call
     *
     * @param toBeAcceptedCallId indicates the call id of the incoming call which is to be accepted
     * @param acceptVideoAsAudio if the incoming call is video and user wants to accept the incoming
     *        call as a audio call then this parameter should be true
     * @param toBeEndedCallId indicates the call id which is active and will be ended
     */
    fun endAndAcceptCall(toBeAcceptedCallId: String, acceptVideoAsAudio: Boolean, toBeEndedCallId: String) {

        SdkLog.d(TAG, "endAndAcceptCall() toBeAcceptedCallId: $toBeAcceptedCallId, " +
                "acceptVideoAsAudio: $acceptVideoAsAudio, toBeEndedCallId: $toBeEndedCallId" )

        CoroutineScope(Dispatchers.Default).launch {
            callManagerInstance.endAndAcceptCall(toBeAcceptedCallId, acceptVideoAsAudio, toBeEndedCallId)
        }
    }

    /**
     * This function swaps active and held calls.
     */
    fun swapCalls() {
        SdkLog.d(TAG, "swapCalls()" )

        CoroutineScope(Dispatchers.Default).launch {
            callManagerInstance.swapCalls()
        }
    }

    /**
     * This function will be called to initiate a new outgoing call while the current active call is
     * put on hold
     *
     * @param toBeStartedCallId indicates the call id of the call which is to be started
     * @param toBeHeldCallId active call with Id toBeHeldCallId will be put on hold
     * @param receiverAddress indicates the address to which new outgoing call will be placed
     * @param lineId indicates the line to be used for new outgoing call
     * @param callType indicates the type of call
     * @param callInfo application specified extra info to be attached with call
     */
    fun holdAndAddCall(toBeStartedCallId: String,
                       toBeHeldCallId: String,
                       receiverAddress: String,
                       lineId: String,
                       callType: CallType,
                       callInfo: String?) {

        SdkLog.d(TAG, "holdAndAddCall() toBeHeldCallId: $toBeHeldCallId, toBeStartedCallId: $toBeStartedCallId")

        // A USSD call is always placed using the self-managed connection manager,
        // even if android telecom manager support is enabled.
        val isUssdCall = (callType == CallType.USSD_CALL)
        // This uses the same routing rule as startCall: telecom only when enabled and the call
        // type is not USSD_CALL.
        if ( (true == CallHelper.useTelecomFramework(CallingSdk.context)) &&
            (false == isUssdCall) ) {
            CallHelper.placeSecondOutgoingCall(CallingSdk.context, toBeStartedCallId, toBeHeldCallId, receiverAddress, lineId, callType, callInfo)
        } else {
            CoroutineScope(Dispatchers.Default).launch {
                callManagerInstance.holdAndAddCall(toBeStartedCallId, toBeHeldCallId, receiverAddress, lineId, callType, callInfo)
            }
        }
    }

    /**
     * This function will be called to initiate a new outgoing call while current active call is ended
     *
     * @param toBeStartedCallId indicates the call id of new outgoing call
     * @param toBeEndedCallId active call with Id toBeEndedCallId will be ended
     * @param receiverAddress indicates the address to which new outgoing call will be placed
     * @param lineId indicates the line to be used for new outgoing call
     * @param callType indicates the type of call
     * @param callInfo application specified extra info to be attached with call
     */
    fun endAndAddCall(toBeStartedCallId: String,
                      toBeEndedCallId: String,
                      receiverAddress: String,
                      lineId: String,
                      callType: CallType,
                      callInfo: String?) {

        SdkLog.d(TAG, "endAndAddCall() toBeStartedCallId: $toBeStartedCallId, " +
                "toBeEndedCallId: $toBeEndedCallId")

        // This always goes through the call manager, whatever the telecom framework setting,
        // unlike holdAndAddCall.
        CoroutineScope(Dispatchers.Default).launch {
            callManagerInstance.endAndAddCall(toBeStartedCallId, toBeEndedCallId, receiverAddress, lineId, callType, callInfo)
        }
    }

    /**
     * This function will be called transfer the active call to another device of same registered user
     *
     * @param callId indicates the call id whose call has to be transferred
     * @param instanceId indicates the instance id of other device to which call is to be transferred
     */
    fun switchDevice(callId: String, instanceId: String) {

        SdkLog.d(TAG, "switchDevice() callId: $callId, instanceId: $instanceId")

        CoroutineScope(Dispatchers.Default).launch {
            callManagerInstance.switchDevice(callId, instanceId)
        }
    }

    /**
     * This function will be called to join the two calls i.e. 'active call' (i.e. Call with callId='activeCallId')
     * and 'conference call' into a single call i.e. single conference call with id 'conferenceCallId'
     *
     * @param activeCallId indicates the call id which is in active state, i.e. the kept call
     * @param conferenceCallId indicates the call id which will be created as conference call. It is
     *        in form of <conf_id>@<conference_url>
     * @param conferenceParticipants indicates the name of conference call participants
     */
    fun mergeCalls(activeCallId: String,
                   conferenceCallId: String,
                   conferenceParticipants: List<String>) {

        SdkLog.d(TAG, "mergeCalls() activeCallId: $activeCallId, " +
                "conferenceCallId: $conferenceCallId, conferenceParticipants=$conferenceParticipants")

       // Unlike startCall and holdAndAddCall, there is no USSD check here: the telecom path is
       // taken whenever useTelecomFramework returns true.
       if (true == CallHelper.useTelecomFramework(CallingSdk.context)) {
            CallHelper.mergeCalls(CallingSdk.context,activeCallId,conferenceCallId,conferenceParticipants)
        } else {
            CoroutineScope(Dispatchers.Default).launch {
                callManagerInstance.mergeCalls(activeCallId, conferenceCallId, conferenceParticipants)
            }
        }
    }

    /**
     * This function will be called to add a new participant to the conference call
     *
     * @param activeCallId indicates the active call id
     * @param existingConferenceCallId indicates the call id of the existing conference call
     * @param participantToAdd indicates the name of new conference call participant to be added
     */
    fun addParticipantToConference(activeCallId: String,
                                   existingConferenceCallId: String,
                                   participantToAdd: String) {

        SdkLog.d(TAG, "addParticipantToConference() activeConferenceCallId: $activeCallId, " +
                "existingConferenceCallId: $existingConferenceCallId")

        CoroutineScope(Dispatchers.Default).launch {
            callManagerInstance.addParticipantToConference(activeCallId, existingConferenceCallId, participantToAdd)
        }
    }

    /**
     * This function will be called to remove an existing participant from the conference call
     * with callId='activeConferenceCallId'
     *
     * @param activeConferenceCallId indicates the call id of active conference session
     * @param participantToRemove indicates the name of conference call participant to be removed
     */
    fun removeParticipantFromConference(activeConferenceCallId: String, participantToRemove: String) {

        SdkLog.d(TAG, "removeParticipantFromConference() activeConferenceCallId: $activeConferenceCallId")

        CoroutineScope(Dispatchers.Default).launch {
            callManagerInstance.removeParticipantFromConference(activeConferenceCallId, participantToRemove)
        }
    }

    fun getImrn(nativeLine: String,
                callingPartyNumber: String,
                calledPartyNumber: String,
                countryString: String) {

        SdkLog.d(TAG, "getImrn()")

        CoroutineScope(Dispatchers.Default).launch {
            // The call is launched and the result is not returned to the caller here.
            callManagerInstance.getImrn(nativeLine, callingPartyNumber, calledPartyNumber, countryString)
        }
    }

    /**
     * This function returns current number of active calls. A call is considered active if it is
     * either active or held, but is not participant of a conference call
     */
    public fun getNumberOfActiveCalls(): Int {
        // Held calls are counted, and calls that are conference participants are not. rejectCall
        // relies on this count to decide whether to stop the in-call service.
        return callManagerInstance.getNumberOfActiveCallsNotConferenceParticipants()
    }

    public fun clearStaleCalls() {
        // This runs on the caller's thread, not in a launched coroutine.
        callManagerInstance.clearStaleCalls()
    }

    /**
     * This function requests the in-call service to stop
     */
    public fun stopCallService() {
        SdkLog.d(TAG, "stopCallService()")

        // The stop is posted as an event, so the service may still be running when this returns.
        UiEventManager.postEvent(InCallService.StopInCallService())
    }


    /**
     * This function is to get the multi-call scenario in case of two calls.
     */
    public fun getMultiCallScenario(): MultiCallScenario? {
        // A null result means there is no multi-call scenario, and endPrematureCall then marks no
        // second call.
        return callManagerInstance.getMultiCallScenario()
    }

    /**
     * This function will take care of ending the two calls causing the premature call terminated
     * scenario.
     */
    public fun endPrematureCall(activeCallId: String) {

        // Mark the second call as ended locally before ending the premature call
        val secondCallPath = getMultiCallScenario()?.secondCallPath
        // Nothing is marked when there is no multi-call scenario or the second call path has no
        // call id. The marking always happens before the premature call is ended.
        secondCallPath?.callId?.let { digitsConnectionManagerInstance.setCallEndedLocal(CallingSdk.context,
            it, false) }
        // This runs on the caller's thread, not in a launched coroutine, so the end request is
        // issued before this function returns.
        callManagerInstance.endPrematureCall(activeCallId)
    }

    fun getAudioRoute(callId: String): MediaAgent.AudioDeviceType? {
        // This reads from DigitsConnectionManager itself, not from
        // digitsConnectionManagerInstance, so setUnitTestingInstances has no effect on this call.
        return DigitsConnectionManager.getAudioRoute(callId)
    }

}
