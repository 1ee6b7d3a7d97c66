/*
 * Routes voicemail playback audio between Bluetooth SCO, speakerphone, wired headset and earpiece,
 * holds transient voice-call audio focus, and republishes focus changes and Bluetooth adapter
 * state through LiveData. The object keeps one AudioManager reference. Until initAudioManager
 * runs, every AudioManager call is skipped through null-safe calls. Callers register the two
 * receivers returned by the getters. The local receiver turns connection broadcasts into a route
 * through setAudioMode, and its fallback route depends on the muted and isTablet flags.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import androidx.lifecycle.LiveData
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.logging.AppLog

@SuppressLint("MissingPermission")
object DigitsAudioManager: AudioManager.OnAudioFocusChangeListener {

    private val TAG = "DigitsAudioManager"
    /**
     * Stays null until initAudioManager; every method below tolerates null by skipping the call.
     */
    private var mAudioManager: AudioManager? = null
    /**
     * Non-null means a focus request has been built and not yet abandoned; requestAudioFocus uses
     * it as a guard against requesting twice.
     */
    private var audioFocusRequest: AudioFocusRequest?=null
    /**
     * Fed only by onAudioFocusChange with the raw focus-change code from the system.
     */
    private val _audiManagerFocus = SingleLiveEvent<Int>()
    val audiManagerFocus:LiveData<Int> = _audiManagerFocus
    private var isTablet = false
    /**
     * Starts true and is changed only by isSpeakerMuted. Together with isTablet it picks earpiece
     * or speaker when a Bluetooth connection drops.
     */
    private var muted = true
    enum class VOICEMAIL_AUDIO_DEVICE_TYPE {
        VOICEMAIL_AUDIO_BLUETOOTH,
        VOICEMAIL_AUDIO_SPEAKER,
        VOICEMAIL_AUDIO_WIRED_HEADSET,
        VOICEMAIL_AUDIO_EAR_PIECE
    }

    /**
     * The first AudioManager obtained is kept, but isTablet is re-read from resources on every
     * call.
     */
    fun initAudioManager(context: Context) {
        if(mAudioManager==null) {
            mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }

        isTablet = context.resources.getBoolean(R.bool.is_tablet)
    }


    fun setAudioManagerMode(mode:Int) {
        AppLog.d(TAG, "setAudioManagerMode() mode=$mode")
        // Mode is written only when it differs from the current one; with no AudioManager the
        // comparison is null != mode, and the set is skipped anyway.
        if (mAudioManager?.getMode() != mode)
            mAudioManager?.setMode(mode)
    }

    /**
     * Legacy focus request with this object as listener; returns null when initAudioManager has
     * not run.
     */
    fun setAudioManagerFocus(type:Int, focus:Int):Int?
    {
        AppLog.d(TAG, "setAudioManagerFocus() type=$type, focus=$focus")
        return mAudioManager?.requestAudioFocus(this, type, focus)
    }

    /**
     * The request is built and sent only while audioFocusRequest is null. While one is held, later
     * calls return null without asking again. If the AudioManager is missing, the request is still
     * stored, so later calls also return null until abandonAudioFocusRequest clears it.
     */
    fun requestAudioFocus():Int?
    {
        AppLog.d(TAG, "requestAudioFocus")
        var res:Int? =null
        if(audioFocusRequest==null) {
            val playbackAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                .build()

            audioFocusRequest =
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setOnAudioFocusChangeListener(this)
                    .setAudioAttributes(playbackAttributes)
                    .build()
            audioFocusRequest?.let {
                res = mAudioManager?.requestAudioFocus(it)
            }
        }
        return res
    }

    fun abandonAudioFocusRequest()
    {
        AppLog.d(TAG, "abandonAudioFocusRequest")
        audioFocusRequest?.let{
            mAudioManager?.abandonAudioFocusRequest(it)
        }
        // Clearing the field lets the next requestAudioFocus build and send a fresh request.
        audioFocusRequest=null
    }

    val _bluetoothState = SingleLiveEvent<Int>()
    val bluetoothState: LiveData<Int> = _bluetoothState

    // create new variable for vm audio mode specifically.
    val _vmBluetoothState = SingleLiveEvent<VOICEMAIL_AUDIO_DEVICE_TYPE>()
    val vmBluetoothState: LiveData<VOICEMAIL_AUDIO_DEVICE_TYPE> = _vmBluetoothState

    fun getAudioManagerFocus() = audiManagerFocus

    /**
     * Legacy counterpart to setAudioManagerFocus, releasing focus held by this listener.
     */
    fun abandonAudioFocus() {
        mAudioManager?.abandonAudioFocus(this)
    }

    fun setBluetoothSCO(enabled: Boolean) {
        mAudioManager?.setBluetoothScoOn(enabled)
    }


    fun setSpeaker(enabled: Boolean) {
        mAudioManager?.isSpeakerphoneOn = enabled
    }

    fun stopBluetoothSCO()
    {
        AppLog.d(TAG, "stopBluetoothSCO() isBluetoothScoAvailableOffCall=" + mAudioManager?.isBluetoothScoAvailableOffCall + ", isBluetoothScoOn=" + mAudioManager?.isBluetoothScoOn)
        // SCO is torn down only when the AudioManager reports it on, so calling this repeatedly is
        // harmless.
        if(mAudioManager?.isBluetoothScoOn==true) {
            AppLog.d(TAG, "stopBluetoothSCO() stopping Bluetooth SCO")
            mAudioManager?.setBluetoothScoOn(false)
            mAudioManager?.stopBluetoothSco()
        }
    }

    private fun startBluetoothSCO()
    {
        AppLog.d(TAG, "startBluetoothSCO() isBluetoothScoAvailableOffCall=" + mAudioManager?.isBluetoothScoAvailableOffCall + ", isBluetoothScoOn=" + mAudioManager?.isBluetoothScoOn)
        mAudioManager?.setBluetoothScoOn(true)
        mAudioManager?.startBluetoothSco()
    }

    /**
     * Returns the same receiver instance each time; the caller must register it for the two
     * BluetoothService action strings tested in onReceive.
     */
    fun getBroadcastReceiver(): BroadcastReceiver {
        return mLocalBluetoothReceiver
    }

    private val mLocalBluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            AppLog.d(TAG, "onReceive() intent=$intent")

            if (action == "BluetoothService.ActionDeviceConnectionChanged") {
                val connected = intent.getBooleanExtra("BluetoothService.ExtraState", false)

                AppLog.d(TAG, "LocalBluetoothReceiver::ACTION_DEVICE_CONNECTION_CHANGED connected:$connected")
                if (connected) {
                    setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH)
                    _vmBluetoothState.value= VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH
                } else {
                    // For example, a phone with muted true routes to earpiece; a tablet, or any
                    // device with muted false, routes to speaker. The chosen route is also posted
                    // to vmBluetoothState.
                    if (muted && !isTablet) {
                        setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_EAR_PIECE)
                        _vmBluetoothState.value= VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_EAR_PIECE
                    } else {
                        setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_SPEAKER)
                        _vmBluetoothState.value= VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_SPEAKER
                    }
                }
            }else if (action == "BluetoothService.ActionScoAudioConnectionChanged") {
                // SCO audio changes use the same routing and publishing as device connection
                // changes; the extra defaults to false, so a missing extra counts as disconnected.
                val connected = intent.getBooleanExtra("BluetoothService.ExtraState", false)

                AppLog.d(TAG, "LocalBluetoothReceiver::ACTION_DEVICE_CONNECTION_CHANGED connected:$connected")
                if (connected) {
                    setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH)
                    _vmBluetoothState.value= VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH
                } else {
                    if (muted && !isTablet) {
                        setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_EAR_PIECE)
                        _vmBluetoothState.value= VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_EAR_PIECE
                    } else {
                        setAudioMode(VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_SPEAKER)
                        _vmBluetoothState.value= VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_SPEAKER
                    }
                }
            }
        }
    }



    /**
     * Returns true as soon as any output device is a wired headset, wired headphones or a USB
     * headset. It returns false when there is no AudioManager or no such device.
     */
    fun isHeadsetOn(): Boolean {
        if (mAudioManager == null)
            return false
        val audioDevices: Array<AudioDeviceInfo>? =
            mAudioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        audioDevices?.let {
            for (device in audioDevices) {
                if (device.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || device.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.type == AudioDeviceInfo.TYPE_USB_HEADSET)
                    return true
            }
        }
        return false
    }

    fun isBluetoothHeadsetConnected(): Boolean {
        // Returns false when the device has no Bluetooth adapter. A2DP is checked first and the
        // HEADSET profile only if A2DP is not connected.
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        var isHeadSet = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
        if (!isHeadSet) {
            isHeadSet = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
        }
        AppLog.d(TAG, "isBluetoothHeadsetConnected() :"+ isHeadSet)
        return isHeadSet
    }

    /**
     * Only stores the flag; routing changes only on the next connection broadcast.
     */
    fun isSpeakerMuted(speakerMuted: Boolean) {
        muted = speakerMuted
    }

    fun getCallBroadcastReceiver(): BroadcastReceiver {
        return CallBroadcastReceiver
    }
    private val CallBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {

            val action = intent.action
            if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // A missing extra yields BluetoothAdapter.ERROR, which is still published before
                // the state is matched for logging.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)

                _bluetoothState.value= state

                when (state) {
                    BluetoothAdapter.STATE_OFF -> {
                        AppLog.d(TAG, "STATE_OFF")
                    }
                    BluetoothAdapter.STATE_TURNING_OFF -> {
                        AppLog.d(TAG, "STATE_TURNING_OFF")
                    }
                    BluetoothAdapter.STATE_ON -> {
                        AppLog.d(TAG, "STATE_ON")
                    }
                    BluetoothAdapter.STATE_TURNING_ON -> {
                        AppLog.d(TAG, "STATE_TURNING_ON")
                    }
                }
            }
        }
    }


    /**
     * Returns false only for a wired-headset request when isHeadsetOn finds no headset, leaving
     * the route unchanged; every other request returns true.
     */
    fun setAudioMode(reqMode: VOICEMAIL_AUDIO_DEVICE_TYPE): Boolean {
        AppLog.d(TAG, "setAudioMode() reqMode=" + reqMode)

        when (reqMode) {
            VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_BLUETOOTH -> {
                // Stopping before starting restarts an SCO link that is already on, and
                // speakerphone is switched off first so audio goes to the headset.
                stopBluetoothSCO()
                mAudioManager?.isSpeakerphoneOn = false
                startBluetoothSCO()
            }
            VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_SPEAKER -> {
                stopBluetoothSCO()
                mAudioManager?.isSpeakerphoneOn = true
            }
            VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_WIRED_HEADSET -> {
                if (!isHeadsetOn()) {
                    return false
                }
                mAudioManager?.isSpeakerphoneOn = false
                stopBluetoothSCO()
            }
            VOICEMAIL_AUDIO_DEVICE_TYPE.VOICEMAIL_AUDIO_EAR_PIECE-> {
                // Earpiece and wired headset use the same steps; the headset is chosen by the
                // system once speaker and SCO are off.
                mAudioManager?.isSpeakerphoneOn = false
                stopBluetoothSCO()
            }
            else -> {
            }
        }
        return true
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // Posts the raw AUDIOFOCUS_* code; observers of audiManagerFocus, also returned by
        // getAudioManagerFocus, decide how to react.
        _audiManagerFocus.value= focusChange
    }


}
