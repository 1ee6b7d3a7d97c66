/*
 * Picks the call's audio route from headset plug events. The plugged state selects the wired
 * headset. Any other state selects the ear piece, unless a Bluetooth headset is connected, in
 * which case the route is left unchanged. The microphone value and headset name are only logged.
 */
package com.norlerel.digits.digits3x.ui.calling.model

import com.norlerel.digits.callingsdk.MediaAgent
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.HeadsetReceiver
import com.norlerel.digits.digits3x.util.Utils

class RegisterAudioDevicesCallback internal constructor() : HeadsetReceiver.HeadsetReceiverCallback {

    override fun updateHeadSetStateChangeInfo(state: Int, microPhone: Int, headsetName: String?) {
        AppLog.d(
            "ConnectedCallViewModel", "updateHeadSetStateChangeInfo state : $state microPhone : $microPhone" +
                    " headsetName : $headsetName"
        )
        // State is compared by ordinal, so it must line up with HeadSetState's declaration order.
        if (state == HeadsetReceiver.HeadSetState.HEADSET_PLUGGED.ordinal) {
            CallInteractor.setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_WIRED_HEADSET)
        } else {
            // Unplugging falls back to the ear piece unless a Bluetooth headset takes over.
            if (!Utils.isBluetoothHeadsetConnected()) {
                CallInteractor.setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_EAR_PIECE)
            }
        }
    }

}
