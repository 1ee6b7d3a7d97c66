/*
 * Drives one call while the local media layer is producing SDP, as one state of the call's state
 * machine. Offer and answer set or create calls go straight to MediaManager, keyed by the call's
 * GUI id. A finished local offer is turned into a start-call or merge JSON body, the call moves to
 * PreEstablished, and the body is sent on a background coroutine, with failures reported through
 * CallManager's result callbacks. A finished local answer moves the call to PreCallActive and
 * sends an in-progress status, and a reject ends the call on the server when possible before local
 * teardown.
 */
package com.norlerel.digits.callingsdk.callManager.states

import com.google.gson.GsonBuilder
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callManager.CallStates
import com.norlerel.digits.callingsdk.callManager.OneCallInfo
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.mediaManager.MediaManager
import com.norlerel.digits.callingsdk.util.CallUtils
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult.CallStatusRequestType
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody.ConferenceSessionInformation
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody.ConferenceSessionInformationRoot
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody.MergeParticipant
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody.UssdSessionInformation
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody.UssdSessionInformationRoot
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody.VoipSessionInformation
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody.VoipSessionInformationRoot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Every override reads and mutates the OneCallInfo it is given, including replacing its
 * currentCallState, so the state object itself holds no per-call data.
 */
class WaitingForMediaResp : CallStates() {
    private val TAG = "WaitingForMediaResp"
    /**
     * The direction is passed through unchanged and the result is whatever MediaManager returns.
     */
    override fun setOffer(
        oneCallInfo: OneCallInfo,
        localSdpOffer: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection)
    : Boolean {
        SdkLog.i(TAG, "FSM flow setOffer() sdpTypeDirection == $sdpTypeDirection")
        return MediaManager.setOffer(oneCallInfo.strGuiCallID, localSdpOffer,
            sdpTypeDirection
        )
    }
    override fun sendOffer(oneCallInfo: OneCallInfo, localSdp: String): Boolean {
        SdkLog.i(TAG, "FSM flow sendOffer()")
        // Only AUDIO_CONFERENCE goes to the merge request; USSD, emergency and all other types
        // share sendStartCallOffer.
        if (oneCallInfo.callType == CallAgent.CallType.AUDIO_CONFERENCE) {
            sendStartConferenceCallOffer(oneCallInfo, localSdp)
        } else {
            sendStartCallOffer(oneCallInfo, localSdp)
        }
        // Always true because the request runs asynchronously; a failed send is reported later
        // through CallManager, not through this return value.
        return true
    }
    private fun sendStartCallOffer(oneCallInfo: OneCallInfo, localSdp: String) {
        // A fresh correlator is made on each call of this method and is stored on the call as well
        // as placed in the body.
        val strClientCorrelator = UUID.randomUUID().toString()
        oneCallInfo.strClientCorrelator = strClientCorrelator
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val callLevelRoot: VoipSessionInformationRoot
        // Declared var because the emergency branch below replaces it with one addressed to the
        // emergency target.
        var voipCallStart = VoipSessionInformation(
            oneCallInfo.getOwnAddress(), oneCallInfo.getOwnName(), oneCallInfo.getRemotePhoneNumber(),
            oneCallInfo.getRemoteName(), localSdp, strClientCorrelator,""
        )
        var ussdCallStart: UssdSessionInformation? = null
        var ussdRoot: UssdSessionInformationRoot? = null
        val isUSSDCall =  oneCallInfo.callType == CallAgent.CallType.USSD_CALL
        if (isUSSDCall)
        {
            // The remote phone number is sent as the USSD string inside this XML. Because the Gson
            // instance disables HTML escaping, the angle brackets stay literal in the JSON rather
            // than becoming unicode escapes.
            val strUssdData =
                "<?xml version=\\\"1.0\\\" encoding=\\\"UTF-8\\\"?><ussd-data><language>en</language><ussd-string>" +
                        oneCallInfo.getRemotePhoneNumber() + "</ussd-string></ussd-data>"
            ussdCallStart =
                UssdSessionInformation(oneCallInfo.getOwnAddress(), oneCallInfo.getOwnName(),
                    oneCallInfo.getRemotePhoneNumber(),
                    oneCallInfo.getRemoteName(), localSdp, strClientCorrelator,"", strUssdData)
            ussdRoot = UssdSessionInformationRoot(ussdCallStart)
        }
        //Call start for Emergency call
        //check that the call type is emergency else regular Call for call start
        var emergencyJsonBody: String? = null
        // For emergency calls the remote party is swapped for CallUtils' emergency address and
        // name. The location XML is built only when locationData is present; without it
        // emergencyJsonBody stays null and the call is still sent.
        if (oneCallInfo.callType == CallAgent.CallType.EMERGENCY_CALL) {
            val emergencyCallData = oneCallInfo.locationData
            if (emergencyCallData != null) {
                val emergencyBody = CallUtils.buildEmergencyPostContentXML(
                    oneCallInfo.getOwnPhoneNumber(),
                    emergencyCallData.latitude, emergencyCallData.longitude,
                    emergencyCallData.radius
                )
                emergencyJsonBody = emergencyBody
            }
            voipCallStart = VoipSessionInformation(
                oneCallInfo.getOwnAddress(),
                oneCallInfo.getOwnName(), CallUtils.getEmergencyAddress(), CallUtils.getEmergencyName(),
                localSdp, strClientCorrelator,""
            )
        }
        // Built for USSD calls too, but for those ussdRoot is what gets serialized and sent.
        callLevelRoot = VoipSessionInformationRoot(voipCallStart)

        // Stored before the coroutine starts, so it is set even if the send later fails.
        oneCallInfo.strOfferSDP = localSdp
        CoroutineScope(Dispatchers.Default).launch {
            // For a USSD call this serializes ussdRoot, which the branch above always set whenever
            // isUSSDCall is true.
            var jsonBody = gson.toJson(if(isUSSDCall) ussdRoot else callLevelRoot).toString()
            SdkLog.i(TAG, "sendStartCallOffer() " + if(isUSSDCall) ussdRoot else callLevelRoot)
            // PreEstablished before the send: its result (which gives the call its network id) and the server's
            // notifications that follow can be handled before this coroutine runs on, and in WaitingForMediaResp
            // the answer they carry was dropped. A failed send is handled the same from either state.
            oneCallInfo.currentCallState = PreEstablished()
            // startCall returns a Boolean; the false path below does not wait for any server
            // reply.
            val result = oneCallInfo.daasCallingApis.startCall(oneCallInfo.strGuiCallID,
                CallManager, jsonBody, emergencyJsonBody,isUSSDCall, oneCallInfo.getOwnPhoneNumber()
            )
            // On failure a failed result is fed into CallManager's own result handler with zero
            // codes and null ids, so it follows the same path as a server-reported failure.
            if (!result) {
                // USSD failures go to the USSD result handler, which takes only the success flag,
                // a code and the body.
                if (oneCallInfo.callType != CallAgent.CallType.USSD_CALL)
                {
                    CallManager.onStartCallResult(oneCallInfo.strGuiCallID,
                        false, 0, 0,null,null,
                        jsonBody,
                        emergencyJsonBody
                    )
                }
                else
                {
                    CallManager.onUssdCallStartResult(oneCallInfo.strGuiCallID,false, 0,
                        jsonBody)

                }
            } else {
                // Set only when the send succeeds.
                oneCallInfo.offerWasSentToTheServer = true
            }
        }
    }

    private fun sendStartConferenceCallOffer(oneCallInfo: OneCallInfo, localSdp: String) {
        // The leader is always first and the only endpoint flagged "true"; each participant
        // follows with a null flag.
        val endpoints: MutableList<MergeParticipant> = ArrayList()
        val confLeader = MergeParticipant(
            oneCallInfo.getOwnAddress(), oneCallInfo.getOwnName(), "true")
        endpoints.add(confLeader)
        //add participant info
        val participantList = oneCallInfo.conferenceParticipants
        // With no participant list the merge body holds only the leader.
        if (participantList != null) {
            for (i in participantList.indices) {
                val ownPArticipent = MergeParticipant(
                    CallUtils.getAddressFromPhoneNumber(
                        participantList[i]
                    ), participantList[i], null
                )
                endpoints.add(ownPArticipent)
            }
        }
        //conference uuid
        val strClientCorrelator = UUID.randomUUID().toString()
        oneCallInfo.strClientCorrelator = strClientCorrelator
        val gson = GsonBuilder().disableHtmlEscaping().create()
        // Unlike a normal call, the body addresses the remote party by address rather than by
        // phone number.
        val conferenceCallStart = ConferenceSessionInformation(
            oneCallInfo.getOwnAddress(),
            oneCallInfo.getOwnName(), oneCallInfo.getRemoteAddress(), oneCallInfo.getRemoteName(),
            endpoints, localSdp, strClientCorrelator,""
        )
        // No strOfferSDP is stored on this path, unlike sendStartCallOffer.
        val conferenceCallLevelRoot = ConferenceSessionInformationRoot(conferenceCallStart)
        CoroutineScope(Dispatchers.Default).launch {
            SdkLog.i(TAG, "sendStartConferenceCallOffer() $conferenceCallLevelRoot")
            var jsonBody = gson.toJson(conferenceCallLevelRoot).toString()
            // As with a normal call, PreEstablished before the send: the merge result and the server's notifications
            // can come before this coroutine runs on, and in WaitingForMediaResp their answer was dropped.
            oneCallInfo.currentCallState = PreEstablished()
            // The merge is issued against conferenceRootCallId. On false, onMergeCallsResult
            // receives a synthetic failure carrying the same root id and body.
            val result = oneCallInfo.daasCallingApis.mergeCalls(oneCallInfo.strGuiCallID,
                oneCallInfo.conferenceRootCallId, CallManager, jsonBody, oneCallInfo.getOwnAddress(),
                oneCallInfo.getOwnPhoneNumber()
            )
            if (!result) {
                CallManager.onMergeCallsResult(oneCallInfo.strGuiCallID,
                    false, 0,null,oneCallInfo.conferenceRootCallId,
                    jsonBody, oneCallInfo.getOwnAddress()
                )
            } else {
                oneCallInfo.offerWasSentToTheServer = true
            }
        }
    }

    /**
     * The passed direction is only logged; MediaManager is always asked for a LOCAL_ANSWER.
     */
    override fun createAnswer(
        oneCallInfo: OneCallInfo,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.i(TAG, "FSM flow createAnswer() sdpTypeDirection == $sdpTypeDirection")
        return MediaManager.createAnswer(
            oneCallInfo.strGuiCallID,
            MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER
        )
    }

    override fun setAnswer(
        oneCallInfo: OneCallInfo,
        localSdpAnswer: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.i(TAG, "FSM flow setAnswer() sdpTypeDirection == $sdpTypeDirection")
        // Here, unlike createAnswer, the caller's direction is forwarded.
        return MediaManager.setAnswer(oneCallInfo.strGuiCallID,
            localSdpAnswer, sdpTypeDirection
        )
    }

    override fun sendAnswer(oneCallInfo: OneCallInfo, localSdp: String): Boolean {
        SdkLog.i(TAG, "FSM flow sendAnswer() resourceUrl = ${oneCallInfo.strResourceURL}")
        // The answer SDP is stored on the call before the status request goes out.
        oneCallInfo.strAnswerSDP = localSdp
        // The state moves to PreCallActive as the status is sent, without waiting for a server
        // result: the result's handler sends the ringing status from PreCallActive.
        oneCallInfo.currentCallState = PreCallActive()
        CallUtils.sendCallStatus(oneCallInfo, "InProgress", 183, localSdp,
            CallStatusRequestType.IN_PROGRESS
        )
        // Audio recording is turned off only when the call is both incoming and the first call.
        if (oneCallInfo.isIncomingAndFirstCall) {
            MediaManager.setAudioRecording(oneCallInfo.strGuiCallID, false)
        }
        // Always true; the status send's outcome is handled through its result path, not here.
        return true
    }

    /**
     * Every call in this state counts as still establishing.
     */
    override fun isInCallEstablishingPhase(): Boolean {
        SdkLog.i(TAG, "FSM flow isInCallEstablishingPhase() == true")
        return true
    }

    override fun sendCallRejectedRequest(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(TAG, "FSM flow sendCallRejectedRequest()")
        val urlResourceURL = oneCallInfo.strResourceURL
        // Without a resource URL no endCall request is made, but the local teardown below still
        // runs.
        if (urlResourceURL != null) {
            oneCallInfo.daasCallingApis.endCall(
                oneCallInfo.strGuiCallID,
                CallManager,
                urlResourceURL, oneCallInfo.endCallReasonHeaderString,
                true, oneCallInfo.getOwnPhoneNumber()
            )
        }
        // The state becomes Idle and the ending flag is set right after the end request is issued,
        // without waiting for its result; the media session is then released whether or not the
        // server was told.
        oneCallInfo.currentCallState = Idle()
        oneCallInfo.callEndingInProgress = true
        MediaManager.releaseDigitsMediaSession(oneCallInfo.strGuiCallID)
        return true
    }
}
