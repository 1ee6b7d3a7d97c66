/*
 * Handles a call once it is connected, as one state of the call state machine: most overrides pass
 * the request to MediaManager or CallUtils and return whether it was accepted. Holding moves the
 * call to CallHeld before asking for a hold offer, and a remote hold offer does the same.
 * setAnswer stores the local connected answer so that sendAnswerConnected can report it with
 * status 200. DTMF digits wait in a buffer and are sent one at a time: dialDtmf starts a send, and
 * handleDialDtmfConfirmed moves to the next digit or retries. switchDevice posts a transfer
 * request off the calling thread and reports a refused request back to CallManager.
 */
package com.norlerel.digits.callingsdk.callManager.states

import com.google.gson.GsonBuilder
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callManager.CallStates
import com.norlerel.digits.callingsdk.callManager.OneCallInfo
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.mediaManager.MediaManager
import com.norlerel.digits.callingsdk.util.CallUtils
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CallActive : CallStates() {
    /**
     * Digits waiting to be sent. Index 0 is the digit in flight while dtmfSendingInProgress is
     * true, and it is removed only when its send is confirmed.
     */
    private var dtmfBuffer = emptyList<String>().toMutableList()
    /**
     * Local SDP answer kept by setAnswer for sendAnswerConnected. It stays empty until an answer
     * with LOCAL_ANSWER_CONNECTED is set.
     */
    private var sdpAnswerConnected = ""
    /**
     * True from a sendDtmf call until its confirmation arrives, so only one DTMF request is
     * outstanding at a time.
     */
    private var dtmfSendingInProgress = false
    /**
     * Failed confirmations for the digit at the head of the buffer. It is reset on success and
     * whenever dialDtmf starts a new sending run.
     */
    private var dtmfRetryNum = 0

    override fun muteCall(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(TAG, "FSM flow muteCall()")
        MediaManager.setAudioEnabled(oneCallInfo.strGuiCallID, false)
        return true
    }

    override fun unMuteCall(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(TAG, "FSM flow unMuteCall()")
        MediaManager.setAudioEnabled(oneCallInfo.strGuiCallID, true)
        return true
    }

    override fun holdCall(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(
            TAG, "FSM flow holdCall() " +
                    "strGuiCallID=${oneCallInfo.strGuiCallID}, " +
                    "strNetworkCallID=${oneCallInfo.strNetworkCallID}"
        )
        // The state switches to CallHeld before the offer is created, and it stays CallHeld even
        // if createOffer returns false.
        oneCallInfo.currentCallState = CallHeld()
        return MediaManager.createOffer(
            oneCallInfo.strGuiCallID,
            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HOLD
        )
    }

    override fun receivedOffer(
        oneCallInfo: OneCallInfo,
        remoteSdp: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.i(TAG, "FSM flow receivedOffer() sdpTypeDirection == $sdpTypeDirection")
        // Only a remote hold offer changes the state. Offers in any other direction leave the call
        // in CallActive but are still passed to MediaManager.
        if (sdpTypeDirection == MediaEventCallback.SdpTypeDirection.REMOTE_OFFER_HOLD) {
            oneCallInfo.currentCallState = CallHeld()
        }
        return MediaManager.processReceivedOffer(
            oneCallInfo.strGuiCallID,
            remoteSdp,
            sdpTypeDirection
        )
    }

    override fun createAnswer(
        oneCallInfo: OneCallInfo,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.i(TAG, "FSM flow createAnswer() sdpTypeDirection == $sdpTypeDirection")
        // Only a connected answer is created here. Any other direction returns false without
        // calling MediaManager.
        return if (sdpTypeDirection == MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_CONNECTED) {
            MediaManager.createAnswer(oneCallInfo.strGuiCallID, sdpTypeDirection)
        } else false
    }

    override fun setAnswer(
        oneCallInfo: OneCallInfo,
        localSdpAnswer: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.i(TAG, "FSM flow setAnswer() sdpTypeDirection == $sdpTypeDirection")
        return if (sdpTypeDirection == MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_CONNECTED) {
            // Saved before MediaManager.setAnswer runs, so sendAnswerConnected reports this SDP
            // even if setAnswer returns false.
            sdpAnswerConnected = localSdpAnswer
            MediaManager.setAnswer(oneCallInfo.strGuiCallID, localSdpAnswer, sdpTypeDirection)
        } else false
    }

    override fun sendAnswerConnected(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow sendAnswerConnected() " +
                    "resourceUrl = ${LoggingMaskUtil.maskMsisdn(oneCallInfo.strResourceURL ?: "", Logger.isDebugBuild())}"
        )
        // Reports status 200 with the answer saved by setAnswer. If no LOCAL_ANSWER_CONNECTED
        // answer was ever set, the SDP sent is empty. The method returns true whatever the send
        // does.
        CallUtils.sendCallStatus(
            oneCallInfo,
            "Connected",
            200, sdpAnswerConnected,
            DaasCallingResult.CallStatusRequestType.CONNECTED
        )
        return true
    }


    override fun dialDtmf(
        oneCallInfo: OneCallInfo,
        digit: Char
    ): Boolean {
        SdkLog.i(TAG, "FSM flow dialDtmf() digit == $digit, dtmfBuffer== $dtmfBuffer")
        // Every digit is queued first, so a digit dialed while another is in flight waits behind
        // it instead of being dropped.
        dtmfBuffer.add(digit.toString())
        if(!dtmfSendingInProgress) { // Guard to avoid parallel DTMF requests
            dtmfRetryNum = 0
            dtmfSendingInProgress = true
            // Sends the head of the buffer, which is this digit only if the buffer was empty. For
            // example, dialing 1 and then 2 quickly sends 1 here and leaves 2 for
            // handleDialDtmfConfirmed.
            MediaManager.sendDtmf(oneCallInfo.strGuiCallID, dtmfBuffer[0])
        }
        return true
    }

    override fun handleDialDtmfConfirmed(
        oneCallInfo: OneCallInfo,
        success: Boolean
    ): Boolean {
        SdkLog.i(
                    TAG,
                        "FSM flow handleDialDtmfConfirmed() success == $success, dtmfBuffer== $dtmfBuffer"
        )
        // A confirmed send drops the head digit. A failure keeps it, so the same digit is sent
        // again below.
        if (success) {
            dtmfBuffer.removeFirst()
            dtmfRetryNum = 0
        } else {
            dtmfRetryNum ++
        }
        // Cleared before the retry check, so a later dialDtmf can start a new run after the buffer
        // has been dropped.
        dtmfSendingInProgress = false
        // Three failures in a row on one digit end the run. The first two failures resend the
        // digit; the third makes dtmfRetryNum 3, clears every queued digit and returns false.
        if (dtmfRetryNum >2 ) {
            dtmfBuffer.clear()
            return false
        }

        // Sends the next queued digit, or the same digit again after a failure. An empty buffer
        // leaves sending idle until the next dialDtmf.
        if (dtmfBuffer.isNotEmpty()) {
            dtmfSendingInProgress = true
            MediaManager.sendDtmf(oneCallInfo.strGuiCallID, dtmfBuffer[0])
        }
        return true
    }

    override fun handleInitiateHandoff(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(TAG, "FSM flow handleInitiateHandoff()")
        // Asks for a local offer with LOCAL_OFFER_HANDOFF, the only direction setOffer accepts in
        // this state. Returns true even if createOffer fails.
        MediaManager.createOffer(oneCallInfo.strGuiCallID, MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HANDOFF)
        return true
    }

    override fun setOffer(
        oneCallInfo: OneCallInfo,
        localSdpOffer: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
            SdkLog.i(TAG, "FSM flow setOffer() sdpTypeDirection == $sdpTypeDirection")
            // Only handoff offers are set in this state. Any other direction returns false without
            // calling MediaManager.
            return if (sdpTypeDirection == MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HANDOFF) {
                MediaManager.setOffer(oneCallInfo.strGuiCallID, localSdpOffer, sdpTypeDirection)
            } else false
    }

    override fun sendOfferHandoff(
        oneCallInfo: OneCallInfo,
        localSdp: String
    ): Boolean {
        SdkLog.i(TAG, "FSM flow sendOfferHandoff() localSdp == $localSdp")
        // The handoff offer is reported with the same Connected and 200 values as the connected
        // answer. The two differ only in the HANDOFF request type.
        CallUtils.sendCallStatus(
            oneCallInfo,
            "Connected",
            200, localSdp,
            DaasCallingResult.CallStatusRequestType.HANDOFF
        )
        return true
    }

    override fun receivedAnswer(
        oneCallInfo: OneCallInfo,
        remoteSdp: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
            SdkLog.i(TAG, "FSM flow receivedAnswer() sdpTypeDirection == $sdpTypeDirection, remoteSdp == $remoteSdp")
            // Any direction is passed on unchanged, and the state stays CallActive.
            return MediaManager.processReceivedAnswer(oneCallInfo.strGuiCallID, remoteSdp, sdpTypeDirection)
    }

    override fun switchDevice(oneCallInfo: OneCallInfo, instanceId: String): Boolean {
        SdkLog.i(TAG, "FSM flow switchDevice()")
        // A new correlator is stored on the call and also placed in the body, so each switch
        // request carries its own id.
        val clientCorrelator = UUID.randomUUID().toString()
        oneCallInfo.strClientCorrelator = clientCorrelator
        // HTML escaping is off, so characters such as < > & = in names or ids are written as they
        // are rather than as unicode escapes.
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val switchDevice = DaasCallingBody.VoipSessionSwitchDevice(oneCallInfo.getOwnPhoneNumber(), oneCallInfo.getOwnName(), oneCallInfo.getRemotePhoneNumber(), oneCallInfo.getRemoteName(),
            "Push", instanceId, clientCorrelator)
        val switchDeviceBody = DaasCallingBody.VoipSessionSwitchDeviceRoot(switchDevice)
        SdkLog.i(TAG, "switchDevice() $switchDeviceBody")

        // The request runs in a new coroutine on the Default dispatcher, and switchDevice returns
        // true at once. CallManager is passed to transferCall as the result listener.
        CoroutineScope(Dispatchers.Default).launch {
            val jsonBody = gson.toJson(switchDeviceBody).toString()
            // With no resource URL, nothing is sent and no failure result is reported.
            oneCallInfo.strResourceURL?.let { resourceURL ->
                if (!oneCallInfo.daasCallingApis.transferCall(
                        oneCallInfo.strGuiCallID,
                        CallManager,
                        jsonBody,
                        resourceURL,
                        DaasCallingResult.CallTransferRequestType.SWITCH_DEVICE)
                ) {
                    // A request that transferCall refuses is reported to CallManager as a failed
                    // SWITCH_DEVICE transfer with zero codes and a null response, together with
                    // the URL and the body.
                    CallManager.onCallTransferResult(
                        oneCallInfo.strGuiCallID,
                        DaasCallingResult.CallTransferRequestType.SWITCH_DEVICE,
                        false,
                        0,
                        0L,
                        null,
                        oneCallInfo.strResourceURL,
                        jsonBody)
                }
            }
        }

        return true
    }

    override fun isActiveCall(): Boolean {
        SdkLog.d(TAG, "FSM flow isActiveCall() == true")
        return true
    }

    companion object {
        private const val TAG = "CallActive"
    }
}
