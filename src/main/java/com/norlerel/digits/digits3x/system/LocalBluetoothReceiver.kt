/*
 * Routes call audio when Bluetooth connection broadcasts arrive. It listens for two action
 * strings, one for device connection changes and one for SCO audio connection changes, and updates
 * CallInteractor to match. A device connect sends audio to Bluetooth. A device disconnect falls
 * back to the wired headset, then the speaker, then the earpiece. register() must run with a
 * Context before any broadcast is delivered. The shared instance is created lazily, and the
 * optional callback is told of every device change but only of SCO disconnections.
 */
package com.norlerel.digits.digits3x.system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat

import com.norlerel.digits.callingsdk.MediaAgent
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils

import javax.inject.Singleton

@Singleton
class LocalBluetoothReceiver : BroadcastReceiver() {

    interface BluetoothStateCallback {
        fun updateBluetoothStateChange(isConnected: Boolean)
    }

    /**
     * Set by the code that wants connection updates; while it is null, audio routing and the
     * CallInteractor flag still change but nobody is notified.
     */
    var callback: BluetoothStateCallback? = null

    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        val action = intent.action
        AppLog.d(TAG, "onReceive() intent=${intent}")
        // Actions are compared as exact strings and must match those added in register(); any
        // other action is ignored.
        if (action == "BluetoothService.ActionDeviceConnectionChanged") {
            // A broadcast without the state extra reads as false, so it is handled as a disconnect
            // and triggers the fallback routing below.
            val isConnected = intent.getBooleanExtra("BluetoothService.ExtraState", false)
            AppLog.d(
                TAG,
                "onReceive() action=ACTION_DEVICE_CONNECTION_CHANGED, connected:$isConnected"
            )
            if (isConnected) {
                CallInteractor.setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_BLUETOOTH)
                CallInteractor.isCallConnectedToBluetooth = true
                callback?.updateBluetoothStateChange(true)
            } else {
                CallInteractor.isCallConnectedToBluetooth = false
                // Fallback order on disconnect: a plugged wired headset wins, then the speaker if
                // the device has no earpiece, otherwise the earpiece.
                if (HeadsetReceiver.instance.headSetState ==
                    HeadsetReceiver.HeadSetState.HEADSET_PLUGGED.ordinal
                )
                    CallInteractor.setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_WIRED_HEADSET)
                else
                    if (!Utils.isSupportEarPiece(BaseApplication.getApplicationContext()))
                        CallInteractor.setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_SPEAKER)
                    else
                        CallInteractor.setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_EAR_PIECE)
                callback?.updateBluetoothStateChange(false)
            }
        } else if (action == "BluetoothService.ActionScoAudioConnectionChanged") {
            val isConnected = intent.getBooleanExtra(
                "BluetoothService.ExtraState",
                false
            )
            AppLog.d(
                TAG,
                "onReceive() action=ACTION_SCO_AUDIO_CONNECTION_CHANGED, connected:$isConnected"
            )
            // An SCO connect reports nothing. An SCO loss only notifies the callback, leaving the
            // audio device and isCallConnectedToBluetooth unchanged.
            if (!isConnected)
                callback?.updateBluetoothStateChange(false)
        }
    }

    fun register(context: Context) {
        AppLog.d(TAG, "register()")
        val filter = IntentFilter()
        filter.addAction("BluetoothService.ActionDeviceConnectionChanged")
        filter.addAction("BluetoothService.ActionScoAudioConnectionChanged")
        // From Android 13 the platform call takes the export flag directly; older versions go
        // through ContextCompat. In both cases the receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    private object HOLDER {
        val INSTANCE = LocalBluetoothReceiver()
    }

    companion object {
        val instance: LocalBluetoothReceiver by lazy { HOLDER.INSTANCE }

        private const val TAG = "LocalBluetoothReceiver"
    }
}
