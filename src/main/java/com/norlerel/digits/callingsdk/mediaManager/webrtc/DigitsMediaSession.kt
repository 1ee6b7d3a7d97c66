/*
 * Manages the media side of one call by wrapping a single DigitsPeerConnection. Construction
 * fetches the shared peer connection factory and builds the connection from the call ID and the
 * video flag. create hands in the event callback. Every other method forwards straight to that
 * connection: offer/answer SDP handling, audio control, DTMF and transceiver direction. close
 * hands teardown to a background coroutine.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.mediaManager.webrtc.factory.DigitsPeerConnectionFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.webrtc.PeerConnectionFactory

class DigitsMediaSession constructor(callIdVal: String, videoCallEnabledVal: Boolean,
        disablePlayOutEarlyVal: Boolean) {
    var callId: String = callIdVal
    private val videoCallEnabled = videoCallEnabledVal
    private val disablePlayOutEarly = disablePlayOutEarlyVal
    private val peerConnectionFactory: PeerConnectionFactory? = DigitsPeerConnectionFactory.getPeerConnectionFactoryInstance()
    /**
     * Built eagerly from callId's value at construction, so later reassigning callId does not
     * change the ID this connection holds.
     */
    private val digitsPeerConnection = DigitsPeerConnection(
        callId, videoCallEnabled)

    /**
     * The disablePlayOutEarly flag fixed at construction is passed in here, and the connection's
     * Boolean result is returned unchanged.
     */
    fun create(mediaEventsObserver: MediaEventCallback): Boolean {
       return digitsPeerConnection.create(mediaEventsObserver, disablePlayOutEarly)
    }

    /**
     * Returns at once, because teardown runs in a new IO-dispatcher scope that this session does
     * not keep, so callers cannot await or cancel it.
     */
    fun close() {
        // Closing the peer connection suspends, so it runs off the caller's thread
        CoroutineScope(Dispatchers.IO).launch {
            digitsPeerConnection.close()
        }
    }

    fun createOffer(sdpTypeDirection: MediaEventCallback.SdpTypeDirection) {
        digitsPeerConnection.createOffer(sdpTypeDirection)
    }

    fun createAnswer(sdpTypeDirection: MediaEventCallback.SdpTypeDirection) {
        digitsPeerConnection.createAnswer(sdpTypeDirection)
    }

    /**
     * Like the other SDP methods returning Boolean, this passes the connection's result through
     * untouched.
     */
    fun processRemoteOffer(remoteSdp: String, sdpTypeDirection: MediaEventCallback.SdpTypeDirection): Boolean {
        return digitsPeerConnection.processRemoteOffer(remoteSdp, sdpTypeDirection)
    }

    fun setLocalOffer(localSdp: String, sdpTypeDirection: MediaEventCallback.SdpTypeDirection): Boolean {
        return digitsPeerConnection.setLocalOffer(localSdp, sdpTypeDirection)
    }

    fun setLocalAnswer(localSdp: String, sdpTypeDirection: MediaEventCallback.SdpTypeDirection): Boolean {
        return digitsPeerConnection.setLocalAnswer(localSdp, sdpTypeDirection)
    }

    fun processRemoteAnswer(remoteSdp: String, sdpTypeDirection: MediaEventCallback.SdpTypeDirection): Boolean {
        return digitsPeerConnection.processRemoteAnswer(remoteSdp, sdpTypeDirection)
    }

    fun setAudioEnabled(enable: Boolean) {
        digitsPeerConnection.setAudioEnabled(enable)
    }

  /**
   * Takes separate flags for the local and remote audio directions, where setAudioEnabled takes a
   * single flag.
   */
  fun setAudioEnabledBidirectional(enableLocal: Boolean, enableRemote: Boolean) {
    digitsPeerConnection.setAudioEnabledBidirectional(enableLocal, enableRemote)
  }

  fun setAudioRecording(enable: Boolean) {
        // The function's declared type is Unit, so this return passes along only the forwarded
        // call's Unit.
        return  digitsPeerConnection.setAudioRecording(enable)
    }

    /**
     * Forwards to setAudioPlayout, whose name differs in case from this method's.
     */
    fun setAudioPlayOut(enable: Boolean) {
        return   digitsPeerConnection.setAudioPlayout(enable)
    }

    fun sendDtmf(dtmfTone: String) {
        return digitsPeerConnection.sendDtmf(dtmfTone)
    }

  /**
   * Forwards to recoverTransceiverDirection under a different session-level name.
   */
  fun recoverMediaDirection(transceiverDirection: MediaEventCallback.ForceTransceiverDirection) {
    return digitsPeerConnection.recoverTransceiverDirection(transceiverDirection)
  }
}
