/*
 * Routes audio mode and audio device requests for calls to one of two paths. For a call id that
 * DigitsConnectionManager knows as a telecom connection, the route is set through that manager;
 * otherwise the media manager held here handles it, and tests can swap that instance. Choosing
 * Bluetooth also logs the transfer through CallManager on either path.
 */
package com.norlerel.digits.callingsdk

import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import com.norlerel.digits.callingsdk.mediaManager.MediaManager
import com.norlerel.digits.callingsdk.telecom.DigitsConnectionManager

object MediaAgent {
    enum class AudioDeviceType {
        AUDIO_BLUETOOTH,
        AUDIO_SPEAKER,
        AUDIO_WIRED_HEADSET,
        AUDIO_EAR_PIECE
    }

    private const val TAG = "MediaAgent"
    private var mediaManagerInstance: MediaManager = MediaManager

    /**
     * Replaces the media manager used by this agent, for unit tests.
     *
     * @param mediaManagerMock The media manager to use instead.
     */
    internal fun setUnitTestingInstances(mediaManagerMock: MediaManager) {
        mediaManagerInstance = mediaManagerMock
    }

    fun setAudioMode(isCallActive: Boolean) {
        mediaManagerInstance.setAudioMode(isCallActive)
    }

    fun setAudioDevice(audioDeviceType: MediaAgent.AudioDeviceType, callId: String?) {
        CallingSdkLog.d(TAG, "setAudioDevice() audioDeviceType=$audioDeviceType, callId=$callId")

        // When getConnection returns null for callId, the media manager sets the device instead.
        val telecomConnection = DigitsConnectionManager.getConnection(callId)
        if(telecomConnection != null)
            DigitsConnectionManager.setAudioRoute(CallingSdk.context, audioDeviceType)
        else
            mediaManagerInstance.setAudioDevice(audioDeviceType)

        if(audioDeviceType == MediaAgent.AudioDeviceType.AUDIO_BLUETOOTH)
            CallManager.logTransferToBluetooth()
    }
}
