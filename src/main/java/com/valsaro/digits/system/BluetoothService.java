package com.valsaro.digits.system;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches Bluetooth headsets while a call screen is bound to it, and tells the app through the
 * broadcasts "BluetoothService.ActionDeviceConnectionChanged" and
 * "BluetoothService.ActionScoAudioConnectionChanged" (boolean extra "BluetoothService.ExtraState").
 * getInstance() is the running service, or null while none is bound.
 */
public class BluetoothService extends Service {

    public static final String ACTION_DEVICE_CONNECTION_CHANGED = "BluetoothService.ActionDeviceConnectionChanged";
    public static final String ACTION_SCO_AUDIO_CONNECTION_CHANGED = "BluetoothService.ActionScoAudioConnectionChanged";
    public static final String EXTRA_STATE = "BluetoothService.ExtraState";

    private static BluetoothService sInstance;

    private final IBinder mBinder = new Binder();
    private BluetoothAdapter mAdapter;
    private BluetoothHeadset mHeadset;

    private final BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                mHeadset = (BluetoothHeadset) proxy;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                mHeadset = null;
            }
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                if (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED) {
                    notifyApp(ACTION_DEVICE_CONNECTION_CHANGED, state == BluetoothProfile.STATE_CONNECTED);
                }
            } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED || state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    notifyApp(ACTION_SCO_AUDIO_CONNECTION_CHANGED, state == AudioManager.SCO_AUDIO_STATE_CONNECTED);
                }
            }
        }
    };

    public static BluetoothService getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null) {
            try {
                mAdapter.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);
            } catch (SecurityException e) {
                // no Bluetooth permission: no headset information
            }
        }
        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        registerReceiver(mReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        if (mAdapter != null && mHeadset != null) {
            mAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
        }
        mHeadset = null;
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    private void notifyApp(String action, boolean connected) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_STATE, connected);
        sendBroadcast(intent);
    }

    public boolean isBluetoothSupported() {
        return mAdapter != null;
    }

    public boolean isBluetoothEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    /** The headsets connected now (empty without Bluetooth or permission). */
    public List<BluetoothDevice> getConnectedDevices() {
        List<BluetoothDevice> devices = new ArrayList<>();
        if (mHeadset != null) {
            try {
                devices.addAll(mHeadset.getConnectedDevices());
            } catch (SecurityException e) {
                // no permission
            }
        }
        return devices;
    }

    /** The name of the first connected headset, "" when none. */
    public String getBluetoothHeadsetName() {
        for (BluetoothDevice device : getConnectedDevices()) {
            try {
                String name = device.getName();
                if (name != null) {
                    return name;
                }
            } catch (SecurityException e) {
                // no permission
            }
        }
        return "";
    }

    /** Routes call audio to the headset (SCO) when it is one of the connected devices. */
    public void connectToBluetoothDevice(BluetoothDevice device) {
        if (device == null || !getConnectedDevices().contains(device)) {
            return;
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
    }
}
