package com.valsaro.digits.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import com.norlerel.sdk.api.interfaces.IMedia;
import com.valsaro.digits.domain.interactor.base.AbstractInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.valsaro.digits.system.BluetoothService;
import com.valsaro.digits.system.HeadSetStateChange;
import com.valsaro.digits.util.DigitsCallUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

public class UCCSDKCallInteractorImpl extends AbstractInteractor implements UCCSDKCallInteractor, HeadSetStateChange.HeadSetStateChangeListener {

    public static String TAG = UCCSDKCallInteractorImpl.class.getSimpleName();
    private boolean isCallConnectedToBlueTooth;
    private Context mContext;
    private UCCSDKCallInteractor.Callback mCallback;

    private BluetoothService mBluetoothService = null;

    /**
     * Receives BluetoothService broadcasts during a call, moves call audio to or away from
     * Bluetooth and reports the new Bluetooth state to the callback if one is set.
     */
    protected class LocalBluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (mBluetoothService == null)
                mBluetoothService = BluetoothService.getInstance();

            if (action.equals("BluetoothService.ActionDeviceConnectionChanged")) {
                // A broadcast without the state extra counts as a disconnect.
                boolean connected = intent.getBooleanExtra("BluetoothService.ExtraState", false);
                FileLogUtils.i(TAG, "LocalBluetoothReceiver::ACTION_DEVICE_CONNECTION_CHANGED connected:" + connected);
                if (connected) {
                    // Audio is rerouted before the flag and callback change, so the callback
                    // always sees the new route.
                    uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH);
                    isCallConnectedToBlueTooth = true;
                    if (mCallback != null) {
                        mCallback.uccOnBluetoothStateChange(true);
                    }
                } else {
                    isCallConnectedToBlueTooth = false;
                    HeadSetStateChange headSetStateChange = HeadSetStateChange.getInstance(mContext);
                    // Fallback order when Bluetooth drops: a wired headset (state 1) first, then
                    // speaker for video calls or devices without an earpiece, otherwise the
                    // earpiece.
                    if (headSetStateChange.getHeadSetState() == 1) {
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET);
                    } else if (isActiveCallVideo() || !Utils.isSupportEarPiece()) {
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
                    } else {
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
                    }
                    if (mCallback != null) {
                        mCallback.uccOnBluetoothStateChange(false);
                    }
                }
            } else if (action.equals("BluetoothService.ActionScoAudioConnectionChanged")) {
                // An SCO connect changes nothing here. Only a device connection routes audio to
                // Bluetooth.
                boolean connected = intent.getBooleanExtra("BluetoothService.ExtraState", false);
                FileLogUtils.i(TAG, "LocalBluetoothReceiver::ACTION_SCO_AUDIO_CONNECTION_CHANGED connected:" + connected);
                // SCO disconnects are only handled here outside the Telecom framework and below API level 27
                if (!connected && !DigitsCallUtils.useTelecomFramework() && Build.VERSION.SDK_INT < 27) {
                    // Uses the same fallback order as a device disconnect.
                    isCallConnectedToBlueTooth = false;
                    HeadSetStateChange headSetStateChange = HeadSetStateChange.getInstance(mContext);
                    if (headSetStateChange.getHeadSetState() == 1) {
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET);
                    } else if (isActiveCallVideo() || !Utils.isSupportEarPiece()) {
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
                    } else {
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
                    }
                    if (mCallback != null) {
                        mCallback.uccOnBluetoothStateChange(false);
                    }
                }
            }
        }
    }
}
