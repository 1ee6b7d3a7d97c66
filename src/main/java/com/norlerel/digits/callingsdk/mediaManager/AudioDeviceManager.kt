/*
 * Switches the phone's audio mode and output device for calls through one shared system
 * AudioManager, which is fetched from CallingSdk.context when the object is first used.
 * setAudioMode puts the phone in communication mode for an active call. For an ended call, it
 * first clears the speakerphone and Bluetooth SCO routing, then sets normal mode. setAudioDevice
 * logs the current state, then sends audio to the speaker, Bluetooth SCO, wired headset or
 * earpiece by switching the speakerphone and SCO flags on or off. Tests can swap in their own
 * AudioManager through setUnitTestingInstances before calling either method.
 */
package com.norlerel.digits.callingsdk.mediaManager

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager

import com.norlerel.digits.callingsdk.CallingSdk
import com.norlerel.digits.callingsdk.MediaAgent
import com.norlerel.digits.callingsdk.SdkLog

internal object AudioDeviceManager {

    private val TAG = AudioDeviceManager::class.java.simpleName
    /**
     * Kotlin runs this initializer on the object's first access, so CallingSdk.context must
     * already be set by then.
     */
    private var mAudioManager = CallingSdk.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager


    /**
     * This replaces the manager for every later call, so it must run before the methods under
     * test.
     */
    fun setUnitTestingInstances(audioManagerMock: AudioManager){
        mAudioManager = audioManagerMock
    }

    @SuppressLint("WrongConstant")
    fun setAudioMode(isCallActive: Boolean) {

        SdkLog.d(TAG, "setAudioMode Mode current : ${mAudioManager.mode}")
        // Speaker and SCO routing are cleared before the mode returns to normal, so routing chosen
        // during the call does not carry over.
        if (!isCallActive) { // revert from VoIP mode to Normal
            mAudioManager.isSpeakerphoneOn = false
            if (mAudioManager.isBluetoothScoOn) {
                mAudioManager.isBluetoothScoOn = false
                mAudioManager.stopBluetoothSco()
            }
        }
        val expectedMode = if (isCallActive) {
            AudioManager.MODE_IN_COMMUNICATION
        } else {
            AudioManager.MODE_NORMAL
        }

        // The mode is written only when it differs, so calling setAudioMode(true) twice sets
        // MODE_IN_COMMUNICATION and logs the change only once.
        if (mAudioManager.mode != expectedMode) {
            mAudioManager.mode = expectedMode
            SdkLog.d(TAG, "setAudioMode Mode changed to : ${mAudioManager.mode}")
        }

    }

    fun setAudioDevice(audioDeviceType: MediaAgent.AudioDeviceType) {
        printCurrentAudioStatus()
        // The speaker state is read once, before the branch, so each case compares against the
        // state at entry; for example, AUDIO_SPEAKER with the speaker already on skips the write.
        val defaultDeviceAvailable = mAudioManager.isSpeakerphoneOn

        when(audioDeviceType){
            MediaAgent.AudioDeviceType.AUDIO_SPEAKER -> {
                // Disable BT
                if(mAudioManager.isBluetoothA2dpOn || mAudioManager.isBluetoothScoOn) {
                    // SCO is stopped when either A2DP or SCO reports on, so a connected A2DP
                    // device without SCO still gets a stopBluetoothSco call.
                    mAudioManager.isBluetoothScoOn = false
                    mAudioManager.stopBluetoothSco()
                }
                if(!defaultDeviceAvailable){ // enable speaker only if it is not already on
                    mAudioManager.isSpeakerphoneOn = true
                }
            }

            MediaAgent.AudioDeviceType.AUDIO_BLUETOOTH -> {
                if(mAudioManager.isBluetoothScoOn){ // bluetooth SCO is already on
                    // Returning here skips the A2DP check and leaves the speakerphone state as it
                    // is.
                    return // nothing to do
                }

                // Enable BT
                if(mAudioManager.isBluetoothA2dpOn) {
                    // SCO is started only when A2DP reports on; otherwise this request changes
                    // nothing.
                    mAudioManager.isSpeakerphoneOn = false
                    mAudioManager.isBluetoothScoOn = true
                    mAudioManager.startBluetoothSco()
                }
            }


            MediaAgent.AudioDeviceType.AUDIO_WIRED_HEADSET -> {
                // Without a wired headset reported, this case leaves all routing unchanged.
                if( mAudioManager.isWiredHeadsetOn){
                    if(defaultDeviceAvailable ){
                        mAudioManager.isSpeakerphoneOn = false
                    }

                    if(mAudioManager.isBluetoothA2dpOn) {
                        mAudioManager.isBluetoothScoOn = false
                        mAudioManager.stopBluetoothSco()
                    }
                }
            }

            // This takes the same steps as the wired case but without the headset check.
            MediaAgent.AudioDeviceType.AUDIO_EAR_PIECE -> {
                if(defaultDeviceAvailable ){
                    mAudioManager.isSpeakerphoneOn = false
                }

                if(mAudioManager.isBluetoothA2dpOn) {
                    mAudioManager.isBluetoothScoOn = false
                    mAudioManager.stopBluetoothSco()
                }
            }
        }
    }

    private fun printCurrentAudioStatus(){
        val sbMsg = StringBuffer("printCurrentAudioStatus")
        sbMsg.append(" speaker:").append(mAudioManager.isSpeakerphoneOn)
            .append(", bt:").append(mAudioManager.isBluetoothA2dpOn)
            .append(", headset:").append(mAudioManager.isWiredHeadsetOn)
            .append(", music:").append(mAudioManager.isMusicActive)

        sbMsg.append("\nmode(").append(mAudioManager.mode).append("):")
        // Only these four modes get a name; any other value is logged as its number followed by
        // Unknown.
        when(mAudioManager.getMode()){
            AudioManager.MODE_NORMAL -> sbMsg.append("MODE_NORMAL")
            AudioManager.MODE_IN_CALL -> sbMsg.append("MODE_IN_CALL")
            AudioManager.MODE_RINGTONE -> sbMsg.append("MODE_RINGTONE")
            AudioManager.MODE_IN_COMMUNICATION -> sbMsg.append("MODE_IN_COMMUNICATION")
            else -> sbMsg.append("Unknown")
        }
        SdkLog.d(TAG, sbMsg.toString())
    }

}
