package com.norlerel.digits.callingsdk.mediaManager

import com.norlerel.digits.callingsdk.MediaAgent
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback.SdpTypeDirection
import com.norlerel.digits.callingsdk.mediaManager.webrtc.DigitsMediaSession

/**
 This class of following functionality:
  *  - Interacts with [DigitsMediaSession]
  *  - Provides public access methods to MediaSession methods, that are used
  *    by the [com.norlerel.digits.callingsdk.CallManager]
  *
 */

internal object MediaManager {

    private val TAG = MediaManager::class.java.simpleName

    /**
     * Holds list of active media sessions. One session per call
     */
    private val listOfMediaSessions: MutableList<DigitsMediaSession> = mutableListOf()

    /** Called by [com.norlerel.digits.callingsdk.CallManager] when new media session is
     * created at the time of new call.
     *
     * @param callId Unique call Id
     * @param isVideoCall Is video call flag
     * @param disablePlayOutEarly disable play out flag
     * @param mediaEventsObserver this is passed to [DigitsMediaSession],
     * which in turn used it to pass events that might affect the [com.norlerel.digits.callingsdk.CallManager]
     * immediately after processing it.
     * @return Returns the result of [DigitsMediaSession.create].
     */
    fun createDigitsMediaSession(
        callId: String,
        isVideoCall: Boolean,
        disablePlayOutEarly: Boolean,
        mediaEventsObserver: MediaEventCallback
    ): Boolean {

        // The session is added before create runs and stays in the list even when create returns
        // false, so callers must still release it by callId.
        val session = DigitsMediaSession(callId, isVideoCall, disablePlayOutEarly)
        listOfMediaSessions.add(session)

        return session.create(mediaEventsObserver)
    }

    fun releaseDigitsMediaSession(callId: String) {
        val session = findMediaSessionByCallID(callId)

        // The session is closed before it leaves the list. An unknown callId is ignored without
        // logging.
        session?.close()
        if (session != null) {
            listOfMediaSessions.remove(session)
        }
    }

    /** Internal helper to search for the media session by call id in the list
     *
     * @param callId unique call id which is matched with the val of callId of [DigitsMediaSession]
     * @return Returns [DigitsMediaSession] or null if no matched value found
     */
    private fun findMediaSessionByCallID(callId: String): DigitsMediaSession? {
        // Returns the first entry whose callId matches, so with duplicate ids any later session is
        // never reached.
        for (i in 0 until listOfMediaSessions.size) {
            if (callId == listOfMediaSessions[i].callId) return listOfMediaSessions[i]
        }
        return null
    }

    /**
     * Creates a offer SDP matching
     * @param sdpTypeDirection Used [SdpTypeDirection] of callback [MediaEventCallback]
     * @return Returns true if a session matching the call id was found
     */

    fun createOffer(callId: String, sdpTypeDirection: SdpTypeDirection):Boolean {
        val session = findMediaSessionByCallID(callId)
        // True only means a session was found. The outcome of session.createOffer is not returned
        // here.
        return if(session != null) {
            session.createOffer(sdpTypeDirection)
            true
        } else {
            SdkLog.d(TAG,"createOffer() not matched!")
            false
        }
    }

    /**
     * Creates a answer SDP matching
     * @param sdpTypeDirection Used [SdpTypeDirection] of callback [MediaEventCallback]
     * @return Returns true if a session matching the call id was found
     */
    fun createAnswer(callId: String, sdpTypeDirection: SdpTypeDirection):Boolean {
        val session = findMediaSessionByCallID(callId)
        // As with createOffer, true reports a match, not a successful answer.
        return if(session != null) {
            session.createAnswer(sdpTypeDirection)
            true
        } else {
            SdkLog.d(TAG,"createAnswer() not matched!")
            false
        }
    }

    /**
     * Sets local SDP offer extracted from [DigitsMediaSession]
     * @param localSdp String type local SDP string
     * @param sdpTypeDirection Used [SdpTypeDirection] of callback [MediaEventCallback]
     * @return Returns true if local offer was set successfully
     */
    fun setOffer(callId: String, localSdp: String, sdpTypeDirection: SdpTypeDirection):Boolean {
        val session = findMediaSessionByCallID(callId)
        // Unlike createOffer, this returns the session's own result, so false covers both no match
        // and a failed set.
        return if(session != null) {
            session.setLocalOffer(localSdp, sdpTypeDirection)
        } else {
            SdkLog.d(TAG,"setOffer() not matched!")
            false
        }
    }

    /**
     * Sets local SDP answer extracted from [DigitsMediaSession]
     * @param localSdp String type local SDP answer
     * @param sdpTypeDirection Used [SdpTypeDirection] of callback [MediaEventCallback]
     * @return Returns True if local answer was set successfully
     */
    fun setAnswer(callId: String, localSdp: String, sdpTypeDirection:SdpTypeDirection):Boolean {
        val session = findMediaSessionByCallID(callId)
        return if(session != null) {
            session.setLocalAnswer(localSdp, sdpTypeDirection)
        } else {
            SdkLog.d(TAG,"setAnswer() not matched!")
            false
        }
    }

    /**
     * Sets processed un-filtered and remote offer SDP into the [DigitsMediaSession]
     * @param remoteSdp Received offer in String type
     * @param sdpTypeDirection used [SdpTypeDirection] of callback [MediaEventCallback]
     * @return Returns true if remote offer was set successfully
     */
    fun processReceivedOffer(callId: String, remoteSdp: String, sdpTypeDirection: SdpTypeDirection):Boolean{
        val session = findMediaSessionByCallID(callId)
        // False means either no session for callId or the session rejected the remote offer. Only
        // the no-match case is logged here.
        return if(session != null) {
            session.processRemoteOffer(remoteSdp, sdpTypeDirection)
        } else {
            SdkLog.d(TAG,"processReceivedOffer() not matched!")
            false
        }
    }

    /**
     * Sets processed un-filtered remote answer SDP into [DigitsMediaSession]
     * @param remoteSdp Received offer in String type
     * @param sdpTypeDirection used [SdpTypeDirection] of callback [MediaEventCallback]
     * @return Returns true if remote answer was set successfully
     */
    fun processReceivedAnswer(callId: String, remoteSdp: String, sdpTypeDirection: SdpTypeDirection):Boolean{
        val session = findMediaSessionByCallID(callId)
        return if(session != null) {
            session.processRemoteAnswer(remoteSdp, sdpTypeDirection)
        } else {
            SdkLog.d(TAG,"processReceivedAnswer() not matched!")
            false
        }
    }

    fun setAudioEnabled(callId: String, enable: Boolean){
        val session = findMediaSessionByCallID(callId)
        // An unknown callId is only logged. The caller gets no indication that nothing was
        // changed.
        if(session != null) {
            session.setAudioEnabled(enable)
        } else {
            SdkLog.d(TAG,"setAudioEnabled() not matched!")
        }
    }

    fun setAudioEnabledBidirectional(callId: String, enableLocal: Boolean, enableRemote: Boolean){
        val session = findMediaSessionByCallID(callId)
        if(session != null) {
            session.setAudioEnabledBidirectional(enableLocal, enableRemote)
        } else {
            SdkLog.d(TAG,"setAudioEnabledBidirectional() not matched!")
        }
    }
    /**
     * Enables or disables audio recording of the call's media session
     * @param enable When false the recording is disabled
     * {@see setAudioEnabled}
     */
    fun setAudioRecording(callId: String, enable: Boolean){
        val session = findMediaSessionByCallID(callId)
        if(session != null) {
            session.setAudioRecording(enable)
        } else {
            SdkLog.d(TAG,"setAudioRecording() not matched!")
        }
    }

    /**
     * Enable audio play out
     * @param enable: When the enable parameter is true audio play out is set to true
     */
    fun setAudioPlayOut(callId: String, enable: Boolean){
        val session = findMediaSessionByCallID(callId)
        if(session != null) {
            session.setAudioPlayOut(enable)
        } else {
            SdkLog.d(TAG,"setAudioPlayOut() not matched!")
        }
    }

    /**
     * Used to send the DTMF tone to the user.
     * @param dtmfTone Sending DTMF tone
     */
    fun sendDtmf(callId: String,dtmfTone: String) {
        val session = findMediaSessionByCallID(callId)
        // The tone string is passed through unchanged; any validation happens in the session.
        if(session != null) {
            session.sendDtmf(dtmfTone)
        } else {
            SdkLog.d(TAG,"sendDtmf() not matched!")
        }
    }


    /**
     * Re-enables the media direction of the call's session
     * @param transceiverDirection direction to restore
     */
    fun recoverMediaDirection(callId: String, transceiverDirection: MediaEventCallback.ForceTransceiverDirection){
        val session = findMediaSessionByCallID(callId)
        if(session != null) {
            session.recoverMediaDirection(transceiverDirection)
        } else {
            SdkLog.d(TAG,"recoverTransceiverDirection() not matched!")
        }
    }

    /*************************Now Audio Device specific functions*****************/

    /**
     * Instead of having association with a particular session,
     * these two methods are expected to be used more as a SDK level controls
     */

    /**
     * Switches the audio mode for an active or ended call
     */
    fun setAudioMode(isCallActive: Boolean) {
        // Not tied to any session. AudioDeviceManager is a single shared object, so passing false
        // reverts mode and routing for every call in progress.
        AudioDeviceManager.setAudioMode(isCallActive)
    }

    /**
     * This method can be used to change the audio device while a call is in progress
     */
    fun setAudioDevice(audioDeviceType: MediaAgent.AudioDeviceType) {
        // Applies device-wide, whatever session is active. The effect depends on the current
        // speaker, Bluetooth and headset state read by AudioDeviceManager.
        AudioDeviceManager.setAudioDevice(audioDeviceType)
    }

}
