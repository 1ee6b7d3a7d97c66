/*
 * Every method of this Hilt-injected view model forwards to the shared DigitsAudioManager object,
 * so voicemail screens reach audio routing, focus, speaker and headset state only through it.
 * Arguments and results pass through unchanged, and some calls are logged first. The view model
 * keeps no audio state of its own.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import android.app.Application
import android.content.BroadcastReceiver

import androidx.lifecycle.LiveData

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.onboarding.ObservableAndroidViewModel

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MediaViewModel @Inject constructor(application: Application) : ObservableAndroidViewModel(application) {
    companion object {
        private const val TAG = "MediaViewModel"
    }

    /**
     * The application context is taken rather than an activity's, so the context given to
     * initAudioManager does not pin a screen that has been destroyed.
     */
    private val context = getApplication<Application>().applicationContext
    var setPlayer: Boolean = false

    fun initAudioManager() {
        DigitsAudioManager.initAudioManager(context)
    }

    fun setAudioManagerMode(mode: Int) {
        AppLog.d(TAG, "setAudioManagerMode() mode=$mode")
        DigitsAudioManager.setAudioManagerMode(mode)
    }

    /**
     * The nullable result is returned exactly as the manager gives it, so callers must handle null
     * as well as a focus result code.
     */
    fun setAudioManagerFocus(type: Int, focus: Int): Int?{
        return DigitsAudioManager.setAudioManagerFocus(type, focus)
    }

    /**
     * Observers of this LiveData see focus changes reported by the manager, not just the value at
     * call time.
     */
    fun getAudioManagerState(): LiveData<Int> {
        return  DigitsAudioManager.getAudioManagerFocus()
    }

    fun abandonAudioFocus(){
        DigitsAudioManager.abandonAudioFocus()
    }

    fun isHeadsetConnected(): Boolean {
        AppLog.d(TAG,"isHeadsetConnected()")
        return DigitsAudioManager.isHeadsetOn()
    }

    fun setSpeaker(enabled: Boolean){
        DigitsAudioManager.setSpeaker(enabled)
    }

    fun bluetoothState(): LiveData<DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE> {
        return DigitsAudioManager.vmBluetoothState
    }

    /**
     * The receiver comes from the manager; this view model never registers it, so registering and
     * unregistering it with a context is left to the caller.
     */
    fun getBroadcastReceiver(): BroadcastReceiver {
        return  DigitsAudioManager.getBroadcastReceiver()
    }

    fun setAudioMode(req: DigitsAudioManager.VOICEMAIL_AUDIO_DEVICE_TYPE) {
        AppLog.d(TAG,"setAudioMode() req=$req")
        DigitsAudioManager.setAudioMode(req)
    }

    fun isBluetoothHeadsetConnected(): Boolean {
        AppLog.d(TAG,"isBluetoothHeadsetConnected()")
        return DigitsAudioManager.isBluetoothHeadsetConnected()
    }

    /**
     * Despite the name, this only passes the muted flag on to the manager and returns nothing.
     */
    fun isSpeakerMuted(muted : Boolean) {
        AppLog.d(TAG, "isSpeakerMuted() muted=$muted")
        DigitsAudioManager.isSpeakerMuted(muted)
    }
}
