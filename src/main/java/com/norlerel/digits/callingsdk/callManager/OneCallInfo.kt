/*
 * Holds the data for one call (both parties' addresses and names, the call identifiers, offer and
 * answer SDP, and the hold, handoff and refresh-token flags) and routes each call action to the
 * object in currentCallState. It passes itself to that object, so the state can read and update
 * these fields and return a Boolean result. Ending a call through endCall or callEnded resets the
 * state to Idle and releases the media session for strGuiCallID. Failed server requests can be
 * queued in a bounded channel; sendNextFailedRequest replays one of them through daasCallingApis,
 * and only when none is replayed does it send the offer or answer held back by a token refresh.
 */
package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.states.CallHeld
import com.norlerel.digits.callingsdk.callManager.states.Idle
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import com.norlerel.digits.callingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback.SdpTypeDirection
import com.norlerel.digits.callingsdk.mediaManager.MediaManager
import com.norlerel.digits.callingsdk.util.CallUtils
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

/**
 * Constructor arguments only seed the mutable fields below; callId initialises both
 * strNetworkCallID and strGuiCallID, which are separate vars and can later be assigned
 * independently.
 */
class OneCallInfo(
    receiverAddress: String,
    originatorAddress: String,
    callId: String,
    isItIncomingCall: Boolean,
    initialCallType: CallAgent.CallType
) {

    /**
     * Reason passed to endCall; mapEndCallReasonToHeaderString turns it into the cause header sent
     * to the server, and NORMAL_USER_DISCONNECT keeps the default normal-disconnect header.
     */
    enum class LastKnownReason() {
        NORMAL_USER_DISCONNECT,
        STUN_ERROR,
        DTLS_ERROR,
        MEDIA_FAILURE,
        DELAYED_RAT_CHANGE
    }

    private val TAG = OneCallInfo::class.java.simpleName
    var strStatusRequestJson: String? = null

    var strOriginatorAddress: String = originatorAddress
    var strReceiverAddress: String = receiverAddress
    var strResourceURL: String? = null
    var strVerificationStatus: String? = null
    var strDisplayName: String? = null
    var strMediaSessionID: String? = null
    var strMediaIpAddress: String? = null
    var strOfferSDP: String? = null
    var strAnswerSDP: String? = null
    var strNetworkCallID: String = callId
    var strOriginatorName: String? = null
    var strReceiverName: String? = null
    var strClientCorrelator: String? = null
    var strGuiCallID: String = callId
    var isIncomingCall: Boolean = isItIncomingCall
    var isIncomingAndFirstCall: Boolean = false
    var locationData : LocationInfoData? = null

    var maintainCallHoldContinuity: Boolean = false

    /**
     * Each state change logs the old and new state class names with both call IDs. Any move to a
     * state other than CallHeld resets localHoldState to NOT_ON_HOLD, so leaving the held state
     * clears the hold status; endCall and callEnded rely on this when they assign Idle. The
     * initial Idle value does not fire the observer.
     */
    var currentCallState: CallStates by Delegates.observable<CallStates>(Idle()) { _, oldValue, newValue ->
        SdkLog.d(TAG, "currentCallState.set() oldValue=${oldValue::class.java.simpleName}, newValue=${newValue::class.java.simpleName}, strGuiCallID=$strGuiCallID, strNetworkCallID=$strNetworkCallID")
        if(newValue !is CallHeld) {
            localHoldState.value = CallStates.LocalHoldState.NOT_ON_HOLD
        }
    }

    /**
     * Exposed as a MutableStateFlow so collectors see the current local hold status; the observer
     * on currentCallState writes NOT_ON_HOLD to it on every change to a non-held state.
     */
    val localHoldState = MutableStateFlow(CallStates.LocalHoldState.NOT_ON_HOLD)
    var handoffIsInProgress : Boolean = false
    var callType: CallAgent.CallType = initialCallType // Audio or Video call
    var isCallMuted: Boolean = false
    var handoffRecoveryAttempts: Int = 0
    var sessionRecoveryDelayedOffer: String? = null
    /**
     * The delayed offer and the delayed answer are drained at the end of sendNextFailedRequest,
     * once no failed request is replayed, and both are set back to null there.
     */
    var refreshTokenDelayedOffer: String? = null
    var refreshTokenDelayedAnswer: String? = null
    var refreshTokenDelayedRinging: Boolean = false
    /**
     * Both bearer-change flags are cleared by handleInitiateHandoff; the establishing flag also
     * makes handleCallConnected start a handoff once the connection is processed.
     */
    var bearerChangeHappenedDuringCallEstablishing : Boolean = false
    var bearerChangeHappenedDuringHold : Boolean = false
    var waitingForInternetConnectivityRecovery : Boolean = false

    var conferenceRootCallId: String = ""
    var conferenceParticipants: List<String>? = null
    var callEstablishingInProgress: Boolean = true
    var callEndingInProgress: Boolean = false
    var lastProcessedSessionStatusNotification: SessionStatusNotificationItem? = null
    /**
     * Header sent with the end or reject request; endCall and sendCallRejectedRequest overwrite it
     * before the request reaches the server or the state.
     */
    var endCallReasonHeaderString: String =
        "mav.IPVoiceCall;cause=CC_WRC_NORMAL_USER_DISCONNECT;text=Normal user disconnection"
    /**
     * Every server request made in this class, including replays of failed ones, goes through this
     * reference.
     */
    var daasCallingApis: DaasManager.Calling = DaasManager.Calling

    var offerWasSentToTheServer = false
    var outgoingCallOfferGotAnswer = false
    var isFastCallAccept = false
    /**
     * Set by endCall on an outgoing call that is ended before any resource URL is known.
     */
    var isFastCallCancel = false
    /**
     * When true, sendNextFailedRequest sends a delayed answer through sendCallAcceptedStatus
     * instead of sendAnswer.
     */
    var offerLessInvitation = false
    var lastMtCallStatusSent: Int = 0

    /**
     * A channel to store failed call requests.
     * Each request will have all the required information
     * for retrying that request again
     */
    private val failedRequestChannel = Channel<FailedCallRequest>(20)

    /**
     * The own number comes from the receiver address on an incoming call and from the originator
     * address on an outgoing one, and is then formatted with a country code. For example, on an
     * incoming call from A to B the result is B's number.
     */
    fun getOwnPhoneNumber(): String {
        val originatorNumber = CallUtils.extractNumberFromUri(strOriginatorAddress)

        val ownPhoneNumber = if (isIncomingCall) CallUtils.extractNumberFromUri(strReceiverAddress) else originatorNumber

        return CallUtils.formatNumberWithCountryCode(ownPhoneNumber)
    }

    /**
     * Mirror of getOwnPhoneNumber: the originator is the remote side of an incoming call, and the
     * receiver is the remote side of an outgoing one.
     */
    fun getRemotePhoneNumber(): String {
        val receiverAddress = CallUtils.extractNumberFromUri(strReceiverAddress)

        val remotePhoneNumber = if (isIncomingCall) CallUtils.extractNumberFromUri(strOriginatorAddress) else receiverAddress

        return CallUtils.formatNumberWithCountryCode(remotePhoneNumber)
    }

    /**
     * Rebuilds an address from the formatted number instead of returning the stored address, so
     * the result follows the formatting applied in getOwnPhoneNumber.
     */
    fun getOwnAddress(): String {
        return CallUtils.getAddressFromPhoneNumber(getOwnPhoneNumber())
    }

    fun getRemoteAddress(): String {
        return CallUtils.getAddressFromPhoneNumber(getRemotePhoneNumber())
    }

    /**
     * Prefers the stored name of the local side and falls back to its formatted number when that
     * name is null; getRemoteName does the same for the other side.
     */
    fun getOwnName(): String {
        val ownPhoneNumber = getOwnPhoneNumber()
        return (if (isIncomingCall) strReceiverName else strOriginatorName) ?: ownPhoneNumber
    }

    fun getRemoteName(): String {
        val remotePhoneNumber = getRemotePhoneNumber()
        return (if (isIncomingCall) strOriginatorName else strReceiverName) ?: remotePhoneNumber
    }

    /**
     * Used in the startCall log; it shows both call IDs and the state's own toString.
     */
    override fun toString(): String {
        return "$TAG{strGuiCallID=$strGuiCallID, strNetworkCallID=$strNetworkCallID, currentCallState=$currentCallState}"
    }

    /**
     * Like most actions below, this forwards to the current state together with this object, so
     * the same request can succeed or be refused depending on the state; the returned Boolean is
     * the state's answer.
     */
    fun startCall(): Boolean {
        SdkLog.i(TAG, "startCall() $this")
        return currentCallState.startCall(this)
    }

    fun handleIncomingCall(
        remoteSdp: String,
        isFirstCall: Boolean
    ) : Boolean {
        // Stored before delegating, so the state can see whether this is the first call.
        isIncomingAndFirstCall = isFirstCall
        return currentCallState.handleIncomingCall(this, remoteSdp)
    }

    fun sendOffer(localSdp: String): Boolean {
        SdkLog.d(TAG, "sendOffer() currentCallState=$currentCallState")
        return currentCallState.sendOffer(this, localSdp)
    }

    fun sendAnswer(localSdp: String): Boolean {
        SdkLog.d(TAG, "sendAnswer() currentCallState=$currentCallState")
        return currentCallState.sendAnswer(this, localSdp)
    }

    fun sendAnswerProceeding(): Boolean {
        return currentCallState.sendAnswerProceeding(this)
    }

    fun sendAnswerConnected(): Boolean {
        return currentCallState.sendAnswerConnected(this)
    }

    fun createAnswer(sdpTypeDirection: SdpTypeDirection) : Boolean {
        return currentCallState.createAnswer(this, sdpTypeDirection)
    }

    fun setOffer(localSdpOffer: String, sdpTypeDirection: SdpTypeDirection) : Boolean {
        return currentCallState.setOffer(this, localSdpOffer, sdpTypeDirection)
    }

    fun receivedOffer(remoteSdp: String, sdpTypeDirection: SdpTypeDirection): Boolean {
        // Only an incoming call that receives the remote offer logs the incoming-call event; the
        // state handles the offer in every case.
        if (isIncomingCall &&
            sdpTypeDirection == SdpTypeDirection.REMOTE_OFFER) {

            val logMetadata = LogMetadataBuilder.CallingIncoming.OneToOneCall
                .receivedOffer(this, remoteSdp)
            CallingSdkLog.event(TAG, "receivedOffer()", logMetadata)
        }

        return currentCallState.receivedOffer(this, remoteSdp, sdpTypeDirection)
    }

    fun setAnswer(localSdpAnswer: String, sdpTypeDirection: SdpTypeDirection) : Boolean {
        return currentCallState.setAnswer(this, localSdpAnswer, sdpTypeDirection)
    }

    fun holdCall(): Boolean {
        return currentCallState.holdCall(this)
    }

    fun unHoldCall(): Boolean {
        return currentCallState.unHoldCall(this)
    }

    fun sendOfferHold(): Boolean {
        return currentCallState.sendOfferHold(this)
    }

    fun sendOfferHoldInactive(): Boolean {
        return currentCallState.sendOfferHoldInactive(this)
    }

    fun sendOfferUnHold(): Boolean {
        return currentCallState.sendOfferUnHold(this)
    }

    fun sendOfferUnHoldInactive(): Boolean {
        return currentCallState.sendOfferUnHoldInactive(this)
    }

    fun sendAnswerHold(): Boolean {
        return currentCallState.sendAnswerHold(this)
    }

    fun sendAnswerHoldInactive(): Boolean {
        return currentCallState.sendAnswerHoldInactive(this)
    }

    fun sendAnswerUnHold(): Boolean {
        return currentCallState.sendAnswerUnHold(this)
    }

    fun sendAnswerUnHoldInactive(): Boolean {
        return currentCallState.sendAnswerUnHoldInactive(this)
    }

    fun receivedAnswer(remoteSdp: String?, sdpTypeDirection: SdpTypeDirection): Boolean {
        // A null SDP returns false without involving the state. Otherwise the state's result is
        // returned, and for the two remote-answer directions an outgoing-call event records it as
        // Success or Failure.
        return remoteSdp?.let { remoteSdpAnswer ->
            val result = currentCallState.receivedAnswer(this, remoteSdpAnswer, sdpTypeDirection)

            if (sdpTypeDirection == SdpTypeDirection.REMOTE_ANSWER ||
                sdpTypeDirection == SdpTypeDirection.REMOTE_ANSWER_IN_CONNECTED_ONLY
            ) {
                val hasSucceeded = if (result) "Success" else "Failure"

                val logMetadata = LogMetadataBuilder.CallingOutgoing.OneToOneCall
                    .receivedAnswer(this, remoteSdpAnswer, hasSucceeded)
                CallingSdkLog.event(TAG, "receivedAnswer()", logMetadata)
            }

            result
        } ?: false
    }

    fun sendRingingStatus(): Boolean {
        return currentCallState.sendRingingStatus(this)
    }

    fun sendCallAcceptedStatus(localSdp: String?): Boolean {
        SdkLog.d(TAG, "sendCallAcceptedStatus() currentCallState=$currentCallState")
        return currentCallState.sendCallAcceptedStatus(this, localSdp)
    }

    fun createOfferForAcceptedStatus(): Boolean {
        SdkLog.d(TAG, "createOfferForAcceptedStatus()")
        return currentCallState.createOfferForAcceptedStatus(this)
    }

    fun sendCallRejectedRequest(reason: CallAgent.CallRejectReason) : Boolean {
        // Set first so the state builds the reject request with the header for this reason.
        endCallReasonHeaderString = mapRejectCallReasonToHeaderString(reason)
        return currentCallState.sendCallRejectedRequest(this)
    }

    fun handleCallConnected(): Boolean {
        val result = currentCallState.handleCallConnected(this)
        // A bearer change seen while the call was still being set up is acted on only now. After
        // the state has processed the connection, the flag is cleared and a handoff starts; the
        // handoff's own result is not returned.
        if(bearerChangeHappenedDuringCallEstablishing) {
            bearerChangeHappenedDuringCallEstablishing = false
            handleInitiateHandoff()
        }
        return result
    }

    /**
     * Tells the server and ends the call locally whatever the current state is, and always returns
     * true. The header is computed first so the server request carries it, and that request is
     * sent with isReject false. With no resource URL nothing is sent.
     */
    fun endCall(reason : LastKnownReason) : Boolean {
        SdkLog.d(TAG, "FSM flow endCall() callId: $strGuiCallID, reason: $reason")
        endCallReasonHeaderString = mapEndCallReasonToHeaderString(reason)
        callEndingInProgress = true
        strResourceURL?.let {
            daasCallingApis.endCall(
                strGuiCallID,
                CallManager,
                it,
                endCallReasonHeaderString,
                false,
                getOwnPhoneNumber()
            )
        } ?: run {
            if(!isIncomingCall) { // no resource URL yet, so this is a fast cancel
                isFastCallCancel = true
            }
        }
        // Assigning Idle also clears localHoldState through the state observer, before the media
        // session is released.
        currentCallState = Idle()
        MediaManager.releaseDigitsMediaSession(strGuiCallID)
        return true
    }

    private fun mapRejectCallReasonToHeaderString(reason: CallAgent.CallRejectReason): String {
        return when(reason) {
            CallAgent.CallRejectReason.NORMAL ->
                "mav.IPVoiceCall;cause=CC_WRC_NORMAL_USER_REJECT;text=Normal User Rejection of the call"
            CallAgent.CallRejectReason.DND_ENABLED ->
                "mav.IPVoiceCall;cause=CC_WRC_DND_ENABLED;text=PNS turned off by user"
            CallAgent.CallRejectReason.SIMULTANEOUS_CALL ->
                "mav.IPVoiceCall;cause=CC_WRC_SIMULTANEOUS_CALL;text=Temporary Disconnection"
        }
    }

    private fun mapEndCallReasonToHeaderString(reason: LastKnownReason): String {
        var result = "mav.IPVoiceCall;cause=CC_WRC_NORMAL_USER_DISCONNECT;text=Normal user disconnection"
        var isClientIpRequired = false
        when(reason) {
            LastKnownReason.STUN_ERROR -> {
                result = "mav.IPVoiceCall;cause=CC_WRC_STUN_ERROR;text=STUN Error[STUN Failure][replaceWithClientMediaIp]"
                isClientIpRequired = true
            }
            LastKnownReason.DTLS_ERROR -> {
                result = "mav.IPVoiceCall;cause=CC_WRC_DTLS_ERROR;text=DTLS Handshake Error[ICE Failure][replaceWithClientMediaIp]"
                isClientIpRequired = true
            }
            LastKnownReason.MEDIA_FAILURE -> {
                result = "mav.IPVoiceCall;cause=CC_WRC_MEDIA_FAILURE;text=Media Failure[RTP Send Failure][replaceWithClientMediaIp]"
                isClientIpRequired = true
            }
            LastKnownReason.DELAYED_RAT_CHANGE ->
                result = "mav.IPVoiceCall;cause=CC_WRC_DELAYED_RAT_CHANGE;text=Delayed Network Recovery"
            else -> {}
        }
        if(isClientIpRequired) {
            strMediaIpAddress?.let { clientIp ->
                result = result.replace("replaceWithClientMediaIp", clientIp, true)
            }?: run { result = result.replace("replaceWithClientMediaIp", "", false) }
        }
        return result
    }

    /**
     * Unlike endCall, this sends nothing to the server and leaves endCallReasonHeaderString and
     * callEndingInProgress unchanged; it only resets the state to Idle and releases the media
     * session.
     */
    fun callEnded() : Boolean {
        SdkLog.d(TAG, "FSM flow callEnded() callId: $strGuiCallID")

        currentCallState = Idle()
        MediaManager.releaseDigitsMediaSession(strGuiCallID)
        return true
    }

    /**
     * The flag is set before delegating and is not reverted if the state returns false; unMuteCall
     * works the same way.
     */
    fun muteCall() : Boolean {
        isCallMuted = true
        return currentCallState.muteCall(this)
    }

    fun unMuteCall() : Boolean {
        isCallMuted = false
        return currentCallState.unMuteCall(this)
    }

    fun dialDtmf(digit: Char) : Boolean {
        return currentCallState.dialDtmf(this, digit)
    }

    fun handleDialDtmfConfirmed(success: Boolean) : Boolean {
        return currentCallState.handleDialDtmfConfirmed(this, success)
    }

    fun recoverFromLocalHoldFailed(isInactive:Boolean): Boolean {
        return currentCallState.recoverFromLocalHoldFailed(this, isInactive)
    }

    fun recoverFromLocalUnHoldFailed(isInactive:Boolean): Boolean {
        return currentCallState.recoverFromLocalUnHoldFailed(this , isInactive)
    }

    fun recoverFromRemoteHoldFailed(isInactive:Boolean): Boolean {
        return currentCallState.recoverFromRemoteHoldFailed(this , isInactive)
    }

    fun recoverFromRemoteUnHoldFailed(isInactive:Boolean): Boolean {
        return currentCallState.recoverFromRemoteUnHoldFailed(this , isInactive)
    }

    fun switchDevice(instanceId: String): Boolean {
        return currentCallState.switchDevice(this, instanceId)
    }

    fun addParticipantToTheConference() : Boolean {
        return currentCallState.addParticipantToTheConference(this)
    }

    /**
     * Unlike the other actions, this bypasses the state and calls the server directly with the
     * network call ID. The participant number is passed through LoggingMaskUtil.maskMsisdn before
     * it is logged.
     */
    fun removeParticipantFromTheConference(participantToRemove: String) : Boolean {
        SdkLog.i(TAG, "FSM flow removeParticipantFromTheConference() participantToRemove: "+
                LoggingMaskUtil.maskMsisdn(participantToRemove, Logger.isDebugBuild())+
                ", strNetworkCallID: $strNetworkCallID")
        return daasCallingApis.removeParticipant(
            strNetworkCallID,
            CallManager,
            participantToRemove,
            getOwnPhoneNumber()
        )
    }

    /**
     * Clears both bearer-change flags and the wait for connectivity recovery, and marks a handoff
     * as in progress, before the state acts, so the state sees the handoff as already started.
     */
    fun handleInitiateHandoff() : Boolean {
        bearerChangeHappenedDuringHold = false
        bearerChangeHappenedDuringCallEstablishing = false
        handoffIsInProgress = true
        waitingForInternetConnectivityRecovery = false
        return currentCallState.handleInitiateHandoff(this)
    }

    fun sendOfferHandoff(localSdp: String) : Boolean {
        SdkLog.d(TAG, "sendOfferHandoff() currentCallState=$currentCallState")
        return currentCallState.sendOfferHandoff(this, localSdp)
    }
    /**
     * Suspends while the channel already holds 20 requests, until sendNextFailedRequest takes one.
     * After closeFailureRequestChannel has run, sending fails with an exception instead.
     */
    suspend fun queueFailedRequest(failedCallRequest: FailedCallRequest) {
        failedRequestChannel.send(failedCallRequest)
    }

    /**
     * Returns at once; the work runs in a new coroutine on the IO dispatcher, and each call takes
     * at most one queued request.
     */
    fun sendNextFailedRequest() {
        SdkLog.d(TAG, "sendNextFailedRequest()")
        CoroutineScope(Dispatchers.IO).launch {
            // tryReceive does not suspend: an empty or closed channel gives null, and in that case
            // the delayed answer and offer below get sent.
            val nextFailedCallRequest = failedRequestChannel
                .tryReceive().getOrNull()

            // Each branch rebuilds the server request from the stored fields. When a field the
            // branch needs is null, it yields null. The request has already been taken out of the
            // channel, so it is dropped, and control falls through as if the channel were empty.
            nextFailedCallRequest?.let { failedCallRequest ->
                val requestHandled: Boolean? = when (failedCallRequest.callRequestType) {
                    /*
                    StartCall and UssdSendCall are handled same.
                     */
                    DaasCallingResult.CallRequestType.START_CALL -> {
                        failedCallRequest.requestJsonBody?.let {
                            daasCallingApis.startCall(
                                failedCallRequest.callId,
                                CallManager,
                                it,
                                failedCallRequest.requestXmlBody,
                                failedCallRequest.isUssd,
                                getOwnPhoneNumber()
                            )
                        }
                    }

                    DaasCallingResult.CallRequestType.CALL_STATUS -> {
                        failedCallRequest.requestJsonBody?.let {
                            val statusUrl = failedCallRequest.resourceUrl
                            val callStatusRequestType = failedCallRequest.callStatusRequestType
                            if (statusUrl != null && callStatusRequestType != null) {
                                daasCallingApis.updateCallStatus(
                                    failedCallRequest.callId,
                                    CallManager,
                                    it,
                                    statusUrl,
                                    callStatusRequestType,
                                    getOwnPhoneNumber()
                                )
                            } else null
                        }
                    }

                    // END_CALL needs no JSON body, only the resource URL and the header stored
                    // when the request failed, and it keeps the original isReject flag.
                    DaasCallingResult.CallRequestType.END_CALL -> {
                        val resourceUrl = failedCallRequest.resourceUrl
                        val endCallReasonHeader = failedCallRequest.endCallReasonHeader

                        if (resourceUrl != null && endCallReasonHeader != null) {
                            daasCallingApis.endCall(
                                failedCallRequest.callId,
                                CallManager,
                                resourceUrl,
                                endCallReasonHeader,
                                failedCallRequest.isReject,
                                getOwnPhoneNumber()
                            )
                        } else null
                    }

                    DaasCallingResult.CallRequestType.CALL_TRANSFER -> {
                        failedCallRequest.requestJsonBody?.let {
                            val resourceUrl = failedCallRequest.resourceUrl
                            val callTransferRequestType =
                                failedCallRequest.callTransferRequestType
                            if (resourceUrl != null && callTransferRequestType != null) {
                                daasCallingApis.transferCall(
                                    failedCallRequest.callId,
                                    CallManager,
                                    it,
                                    resourceUrl,
                                    callTransferRequestType,
                                    getOwnPhoneNumber()
                                )
                            } else null
                        }
                    }

                    // The active call ID is read outside the body check, but the JSON body,
                    // activeCallId and lineId must all be present.
                    DaasCallingResult.CallRequestType.MERGE_CALL -> {
                        val activeCallId = failedCallRequest.activeCallId
                        failedCallRequest.requestJsonBody?.let {
                            val lineId = failedCallRequest.lineId

                            if (activeCallId != null && lineId != null) {
                                daasCallingApis.mergeCalls(
                                    failedCallRequest.callId,
                                    activeCallId,
                                    CallManager,
                                    it,
                                    lineId,
                                    getOwnPhoneNumber()
                                )
                            } else null
                        }
                    }

                    // Needs only the participant; no JSON body is checked.
                    DaasCallingResult.CallRequestType.REMOVE_PARTICIPANT -> {
                        val participant = failedCallRequest.participant
                        if (participant != null) {
                            daasCallingApis.removeParticipant(
                                failedCallRequest.callId,
                                CallManager,
                                participant,
                                getOwnPhoneNumber()
                            )
                        } else null
                    }

                    // Unlike START_CALL, the XML body is required here, and no own phone number is
                    // passed.
                    DaasCallingResult.CallRequestType.GET_IMRN -> {
                        val lineId = failedCallRequest.lineId
                        failedCallRequest.requestJsonBody?.let {
                            val imrnRequestXmlBody = failedCallRequest.requestXmlBody
                            if (lineId != null && imrnRequestXmlBody != null) {
                                daasCallingApis.getImrn(
                                    lineId,
                                    failedCallRequest.callId,
                                    CallManager,
                                    it,
                                    imrnRequestXmlBody
                                )
                            } else null
                        }
                    }

                    DaasCallingResult.CallRequestType.USSD_CALL -> {
                        failedCallRequest.requestJsonBody?.let {
                            daasCallingApis.startCall(
                                failedCallRequest.callId,
                                CallManager,
                                it,
                                failedCallRequest.requestXmlBody,
                                failedCallRequest.isUssd,
                                getOwnPhoneNumber()
                            )
                        }
                    }
                }

                // Any non-null result means a retry was sent, so the delayed offer and answer wait
                // for a later call.
                requestHandled?.let {
                    // ignore handled we just need to avoid flow to next lines if we find item in channel
                    return@launch
                }
            }

            // A held-back answer goes through sendCallAcceptedStatus for an offer-less invitation
            // and through sendAnswer otherwise; both are routed through the current state.
            refreshTokenDelayedAnswer?.let {
                if(offerLessInvitation) {
                    sendCallAcceptedStatus(it)
                } else {
                    sendAnswer(it)
                }
            }
            // Cleared after the send attempt, whatever its result.
            refreshTokenDelayedAnswer = null

            // The delayed offer is sent after the delayed answer, not instead of it.
            refreshTokenDelayedOffer?.let {
                sendOffer(it)
            }
            refreshTokenDelayedOffer = null
        }
    }

    fun isFailedRequestChannelEmpty(): Boolean {
        return failedRequestChannel.isEmpty
    }

    /**
     * A function to be called when this call is done and
     * does not need any of the failed requests anymore
     */
    fun closeFailureRequestChannel() {
        // close stops new sends; the cancel that follows also discards requests still queued, so
        // none of them will be replayed.
        failedRequestChannel.close()
        failedRequestChannel.cancel()
    }

    /**
     * Sequence number and timestamp of a session status notification;
     * lastProcessedSessionStatusNotification keeps one of these for the last notification
     * processed.
     */
    data class SessionStatusNotificationItem(
        var sequenceNumber: Long,
        var timestamp: Long
    )

    /**
     * Coordinates and radius are kept as strings; nothing here parses them.
     */
    data class LocationInfoData(
        val latitude: String,
        val longitude: String,
        val radius: String
    )

}
