package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.callingsdk.CallAgent.CallType
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.CallStates.CallHoldState.HOLD_INACTIVE
import com.norlerel.digits.callingsdk.callManager.CallStates.CallHoldState.LOCAL_HOLD
import com.norlerel.digits.callingsdk.callManager.CallStates.CallHoldState.REMOTE_HOLD
import com.norlerel.digits.callingsdk.callManager.states.CallHeld
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.util.CallUtils
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil.maskMsisdn
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Holds at most one multiCallScenario at a time. When an entry point cannot start its scenario, it
 * posts its own failure event and clears the scenario.
 */
internal object CallManager : DaasCallingResult, MediaEventCallback {

    private val TAG = CallManager::class.java.simpleName


    /**
     * Both lateinit fields must be set before any method runs, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var uiEventManagerInstance: UiEventManager

    // Call List Object
    private lateinit var listOfCalls: MutableList<OneCallInfo>

    //Multi call scenario variables
    private var multiCallScenario: MultiCallScenario? = null

    //IMRN Call
    private var getImrnCallInfo: OneCallInfo? = null


    /**
     * @desc Swap the active and the held call
     */
    fun swapCalls() {
        //Boolean to decide if the swap call confirmed event needs to be send
        var confirmed = true

        //remember whether a multi call scenario was already on-going
        val scenarioInProgress = multiCallScenario != null
        // An empty string means no call was found for that role.
        var activeCallId = ""
        var heldCallId = ""

        //swapping needs exactly two active calls
        if (getNumberOfActiveCalls() == 2) {
            //find the active and held call from the list of calls
            for (i in listOfCalls.indices) {
                val oneCallInfo = findCallInfoByCallID(listOfCalls[i].strGuiCallID)
                oneCallInfo?.let {
                    // A call in LOCAL_HOLD or HOLD_INACTIVE is the held one. Any other call counts
                    // as active only if it is flagged active or is held by the remote side. If
                    // both calls are locally held, activeCallId stays empty and no swap is
                    // started. When two calls fit the same role, the later one in the list wins.
                    if (oneCallInfo.currentCallState.callHoldState != LOCAL_HOLD && oneCallInfo.currentCallState.callHoldState != HOLD_INACTIVE) {
                        if (oneCallInfo.currentCallState.isActiveCall || oneCallInfo.currentCallState.callHoldState == REMOTE_HOLD) {
                            activeCallId = oneCallInfo.strGuiCallID
                        }
                    } else {
                        heldCallId = oneCallInfo.strGuiCallID
                    }
                }
            }
        }

        //check if the call ids are non empty then prepare the scenario for swapping the calls
        if (activeCallId.isNotEmpty() && heldCallId.isNotEmpty()) {
            multiCallScenario = MultiCallScenario(
                activeCallId,
                heldCallId,
                false,
                null,
                MultiCallScenario.ScenarioType.SWAP_CALLS
            )

            //start of multi call scenario for swapping calls
            holdCall(activeCallId, false)

            //no confirmation event now unless another scenario was already on-going
            confirmed = scenarioInProgress
        }

        //send swap call failure event in case confirm boolean is true
        if (confirmed) {
            // With scenarioInProgress true, this also runs after holdCall was issued above. It
            // posts a result with both flags false and clears multiCallScenario. The ids are empty
            // when a role was not found.
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnSwapCallsConfirmed(
                    activeCallId, heldCallId, false, false
                )
            )
            multiCallScenario = null
        }
    }

    /**
     * @desc Add a new call while putting the existing active call on hold
     * @param toBeStartedCallId The call id of the call that needs to be started
     * @param toBeHeldCallId The call id of the call that needs to be put on hold
     * @param receiverAddress The phone number of the participant
     * @param lineId The Id of the native line
     * @param callType The call type of the new call
     * @param callInfo The call info of the new call
     */
    suspend fun holdAndAddCall(toBeStartedCallId: String, toBeHeldCallId: String, receiverAddress: String, lineId: String, callType: CallType, callInfo: String) {
        var confirmed = true
        // Only one scenario may run at a time. Adding a call needs exactly one active call, and
        // the call to hold must be known by id.
        if (multiCallScenario == null && getNumberOfActiveCalls() == 1 && findCallInfoByCallID(
                toBeHeldCallId
            ) != null
        ) {
            var scenarioType =
                MultiCallScenario.ScenarioType.HOLD_AND_ADD_NEW_CALL
            findCallInfoByCallID(toBeHeldCallId)?.let {
                // A call already on local hold needs no hold step, so the new call is started at
                // once. Otherwise only the hold is issued here, and the new call's data is kept in
                // the scenario.
                if (it.currentCallState.callHoldState == LOCAL_HOLD || it.currentCallState.callHoldState == HOLD_INACTIVE) {
                    scenarioType =
                        MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_ADD_NEW_CALL
                }
            }
            // The held call id is stored first and the new call id second, the reverse of the
            // parameter order.
            multiCallScenario = MultiCallScenario(
                toBeHeldCallId,
                toBeStartedCallId,
                false,
                MultiCallScenario.ToBeAddedCallData(
                    receiverAddress,
                    lineId,
                    callType,
                    callInfo
                ),
                scenarioType
            )
            if (scenarioType == MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_ADD_NEW_CALL){
                startCall(
                    toBeStartedCallId,
                    receiverAddress,
                    lineId,
                    callType,
                    callInfo
                )
            } else{
                holdCall(toBeHeldCallId, false)
            }
            // The scenario counts as started whatever startCall or holdCall return.
            confirmed = false
        }
        //sending confirmation event only if the scenario could not be started
        if (confirmed) {
            //Sending failure confirmation in case
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnHoldAndAddCallConfirmed(
                    toBeHeldCallId, toBeStartedCallId, false, false
                )
            )
            logAddCallSuccess(toBeStartedCallId, toBeHeldCallId, "Failure")
            multiCallScenario = null
        }
    }

    /**
     * @desc End the ongoing call and then start a new call
     * @param toBeStartedCallId The call id of the call that needs to be started
     * @param toBeEndedCallId The call id of the call that needs to be ended
     * @param receiverAddress The phone number of the participant
     * @param lineId The Id of the native line
     * @param callType The call type of the new call
     * @param callInfo The call info of the new call
     */
    fun endAndAddCall(
        toBeStartedCallId: String,
        toBeEndedCallId: String,
        receiverAddress: String,
        lineId: String,
        callType: CallType,
        callInfo: String?
    ) {
        var confirmed = true
        // Unlike holdAndAddCall, the number of active calls is not checked here.
        if (multiCallScenario == null && findCallInfoByCallID(toBeEndedCallId) != null) {
            multiCallScenario = MultiCallScenario(
                toBeEndedCallId,
                toBeStartedCallId,
                false,
                MultiCallScenario.ToBeAddedCallData(
                    receiverAddress,
                    lineId,
                    callType,
                    callInfo
                ),
                MultiCallScenario.ScenarioType.END_CALL_ADD_NEW_CALL
            )

            confirmed = false
        }
        // This runs whenever the call exists, even when another scenario kept a new one from being
        // set up above. The result of endCall alone then decides whether the failure event is
        // posted.
        findCallInfoByCallID(toBeEndedCallId)?.let {
            confirmed = !it.endCall(OneCallInfo.LastKnownReason.NORMAL_USER_DISCONNECT)
        }
        //sending confirmation event only if the call could not be ended
        if (confirmed) {
            //Sending failure confirmation in case
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnEndAndAddCallConfirmed(
                    toBeEndedCallId, toBeStartedCallId, false, false
                )
            )
            multiCallScenario = null
        }
    }


    /**
     * @desc Perform device switch with a registered participant
     * @param callId The call id of the call whose participants device needs to be switched
     * @param instanceId The instance id of the participant
     */
    fun switchDevice(callId: String, instanceId: String) {
        var confirmed = true
        if (multiCallScenario == null && findCallInfoByCallID(callId) != null) {
            var scenarioType =
                MultiCallScenario.ScenarioType.SWITCH_DEVICE
            findCallInfoByCallID(callId)?.let {
                // A call already on local hold or inactive selects the ALREADY_ON_HOLD variant,
                // using the same check as holdAndAddCall.
                if (it.currentCallState.callHoldState == LOCAL_HOLD || it.currentCallState.callHoldState == HOLD_INACTIVE) {
                    scenarioType =
                        MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_SWITCH_DEVICE
                }
            }
            multiCallScenario = MultiCallScenario(
                callId,
                instanceId,
                false,
                null,
                scenarioType
            )
            findCallInfoByCallID(callId)?.let {
                // instanceId fills the second id slot of the scenario. If switchDevice returns
                // false, REQUEST_NOT_SENT is posted and the scenario is cleared.
                confirmed  = !it.switchDevice(instanceId)
            }
        }

        //Sending event if conditions for switch device are not met
        if (confirmed) {
            //Sending failure confirmation in case
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnSwitchDeviceProgress(
                    callId, CallingUiEvents.SwitchDeviceStatus.REQUEST_NOT_SENT
                )
            )
            multiCallScenario = null
        }
    }

    /**
     * @desc Merge the active call and the held call to a conference
     * @param activeCallId The call id of the active call
     * @param conferenceCallId The call id of the newly added conference call
     * @param conferenceParticipants The list of participants in the conference
     */
    suspend fun mergeCalls(activeCallId: String, conferenceCallId: String, conferenceParticipants: MutableList<String>){
        var confirmed = true
        SdkLog.i(TAG, "mergeCalls() activeCallId: $activeCallId, conferenceCallId: $conferenceCallId")
        var proceedCallMerge = false

        //Get active call information
        val activeCallInfo = findCallInfoByCallID(activeCallId)

        SdkLog.i(TAG, "mergeCalls() multiCallScenario=$multiCallScenario, activeCallInfo=$activeCallInfo")

        if(multiCallScenario == null && activeCallInfo != null) {
            if (getNumberOfActiveCalls() == 2) {
                SdkLog.i(TAG, "mergeCalls() active calls == 2, start outgoing call for conference.")

                //Create call info for the outgoing conference call
                val outgoingConfCall = OneCallInfo(
                    activeCallInfo.remoteAddress,
                    activeCallInfo.ownAddress,
                    conferenceCallId,
                    false,
                    CallType.AUDIO_CONFERENCE
                )

                //copy mute status from active call
                outgoingConfCall.isCallMuted = activeCallInfo.isCallMuted

                //Set conference participants for outgoing conf call
                outgoingConfCall.conferenceParticipants = conferenceParticipants

                //Set conference root call id from the network call id of the active call
                outgoingConfCall.conferenceRootCallId = activeCallInfo.strNetworkCallID

                if (activeCallInfo.currentCallState is CallHeld) {
                    SdkLog.e(TAG, "mergeCalls() Active call onHold. Wait for hold procedure to complete.")
                    // withTimeoutOrNull returns null after 5000 ms. A null result from
                    // activeCallOnHold itself therefore counts the same as a timeout, and the
                    // merge is not attempted.
                    proceedCallMerge = withTimeoutOrNull(5000L) {
                        activeCallOnHold(activeCallInfo)
                    } != null
                    confirmed = false
                } else {
                    SdkLog.i(TAG, "mergeCalls() Active call not onHold, proceed with call merge")
                    proceedCallMerge = true
                    confirmed = false
                }
                if (!proceedCallMerge) {
                    SdkLog.e(TAG, "mergeCalls() Timed out waiting for Active call onHold procedure to complete")
                }

                // startCall is evaluated only when proceedCallMerge is true. The conference call
                // enters listOfCalls only after it has started.
                if (proceedCallMerge && outgoingConfCall.startCall()) {
                    //Add outgoing conference call to listOfCalls
                    addToListOfCalls(outgoingConfCall)

                    multiCallScenario = MultiCallScenario(
                        activeCallId,
                        conferenceCallId,
                        false,
                        null,
                        MultiCallScenario.ScenarioType.MERGE_CALLS
                    )
                } else {

                    confirmed = true
                    // Reached when the hold wait timed out or startCall returned false.
                    SdkLog.e(TAG, "mergeCalls() getNumberOfActiveCalls() != 2, report mergeCall failed")
                }
            }else{
                // Reached when there are not exactly two active calls.
                SdkLog.e(TAG, "mergeCalls() oneCallInfo.startCall() failed, report mergeCall failed")
            }
        }else{
            SdkLog.i(TAG, "mergeCalls() multiCallScenario != null or activeCallInfo=null, report mergeCall failed")
        }

        //Sending failure confirmation in case of a failure
        if (confirmed) {
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnMergeCallsConfirmed(conferenceCallId, conferenceParticipants, false)
            )
            multiCallScenario = null
        }
    }

    fun addParticipantToConference(activeCallId: String, existingConferenceCallId: String, participantToAdd: String){
        SdkLog.d(TAG, "addParticipantToConference() activeCallId: $activeCallId, existingConferenceCallId: $existingConferenceCallId")
        val oneCallInfo = findCallInfoByCallID(activeCallId)
        var confirmed = true
        if (multiCallScenario == null && oneCallInfo != null && getNumberOfActiveCalls() == 2) {
            var existingConferenceCall: OneCallInfo? = null

            //Search in the list of calls for the on hold conference call
            for (i in listOfCalls.indices) {
                // This inner oneCallInfo shadows the active call looked up above. Inside
                // existingConferenceCall?.let, only the outer one is in scope.
                val oneCallInfo = findCallInfoByCallID(listOfCalls[i].strGuiCallID)
                oneCallInfo?.let {
                    // The last AUDIO_CONFERENCE call in the list that is locally held or inactive
                    // is taken. If none is found, confirmed stays true and the failure event is
                    // posted.
                    if ((oneCallInfo.currentCallState.callHoldState == LOCAL_HOLD || oneCallInfo.currentCallState.callHoldState == HOLD_INACTIVE) && oneCallInfo.callType == CallType.AUDIO_CONFERENCE ) {
                        existingConferenceCall = oneCallInfo
                    }
                }
            }

            existingConferenceCall?.let{
                //Update the receiver address of the existing conference call with the remoteAddress of the active call
                it.strReceiverAddress = oneCallInfo.remoteAddress

                // The participant list is replaced, so it holds only the one participant being
                // added.
                val conferenceParticipants: MutableList<String> = mutableListOf()
                conferenceParticipants.add(participantToAdd)

                //Set conference participants for existing conf call
                it.conferenceParticipants = conferenceParticipants

                //Set conference root call id from the network call id of the active call
                it.conferenceRootCallId = oneCallInfo.strNetworkCallID

                if(it.addParticipantToTheConference()) {
                    // The first id is the found conference call's own id, not activeCallId.
                    multiCallScenario = MultiCallScenario(
                        it.strGuiCallID,
                        existingConferenceCallId,
                        false,
                        null,
                        MultiCallScenario.ScenarioType.ADD_PARTICIPANT_TO_CONFERENCE
                    )
                    confirmed = false
                }else{
                    // Event failure will be send through confirmed
                    confirmed = true
                }
            }

        }

        //Return error if no on hold conference found or if participant add false
        if (confirmed) {
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnAddParticipantToConferenceConfirmed(existingConferenceCallId, participantToAdd, false)
            )
            multiCallScenario = null
        }
    }

    fun removeParticipantFromConference(activeConferenceCallId: String, participantToRemove: String) {
        SdkLog.i(TAG, "removeParticipantFromConference() activeConferenceCallId: $activeConferenceCallId, participantToRemove: ${maskMsisdn(participantToRemove, Logger.isDebugBuild)}")
        val activeConferenceCallInfo = findCallInfoByCallID(activeConferenceCallId)
        var isFailed = true
        // Failure is posted when the call is unknown, is not an AUDIO_CONFERENCE call, or the
        // removal returns false. No success event is sent here, and no scenario is checked or set.
        activeConferenceCallInfo?.let {
            if(activeConferenceCallInfo.callType == CallType.AUDIO_CONFERENCE) {
                isFailed = !activeConferenceCallInfo.removeParticipantFromTheConference(participantToRemove)
            }
        }
        if(isFailed) {
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnRemoveParticipantFromConferenceConfirmed(activeConferenceCallId, participantToRemove, false)
            )
        }
    }

    fun getImrn(
        nativeLine: String,
        callingPartyNumber: String,
        calledPartyNumber: String,
        countryString: String
    ) {
        SdkLog.i(
            TAG,
            "getImrn() nativeLine: ${maskMsisdn(nativeLine,Logger.isDebugBuild)} callingPartyNumber: " +
                    "${maskMsisdn(callingPartyNumber , Logger.isDebugBuild)} " +
                    "calledPartyNumber: ${maskMsisdn(calledPartyNumber, Logger.isDebugBuild)} countryString: $countryString"
        )
        var requestInProgress = false
        // All four inputs must be non-empty. Otherwise no request is sent and the event below
        // reports false.
        if (nativeLine.isNotEmpty() && callingPartyNumber.isNotEmpty() &&
            calledPartyNumber.isNotEmpty() && countryString.isNotEmpty()) {
            // This object is passed as the DaasCallingResult callback for the reply.
            requestInProgress = DaasManager.Calling.getImrn(
                callingPartyNumber,
                calledPartyNumber,
                this,
                CallUtils.buildIMRNPostContentJSON(nativeLine, callingPartyNumber, calledPartyNumber),
                CallUtils.buildIMRNPostContentXML(nativeLine, "", "", "", countryString)
            )
            // This is set whenever the inputs are valid, even if the request was not sent. The
            // called number is passed both first and third.
            getImrnCallInfo = OneCallInfo(
                calledPartyNumber,
                callingPartyNumber,
                calledPartyNumber,
                false,
                CallType.CM_CALL
            )
        }
        // Posted in every case; requestInProgress tells whether the request went out.
        uiEventManagerInstance.postEvent(
            CallingUiEvents.OnGetImrnConfirmed(
                callingPartyNumber, calledPartyNumber, requestInProgress
            )
        )
    }

}
