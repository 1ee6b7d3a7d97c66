/*
 * Plays the sound and vibration cues for calls: a looping ringtone for an incoming call, a
 * call-waiting tone when another call is already active, a ringback tone for outgoing calls, and a
 * repeating vibration pattern. Public start and stop methods set and check boolean flags so that a
 * player is not started twice and a stop can tell what is running. The ringtone path reads a
 * per-line ringtone URI from persistence and prepares a MediaPlayer. It then switches the audio
 * mode to ringtone and registers a settings observer and a screen-off receiver, either of which
 * can call stopPlayingRingtone. stopPlayingRingtone also stops the vibrator and any call-waiting
 * tone, so one call silences all incoming-call cues.
 */
package com.norlerel.digits.digits3x.system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.ToneGenerator
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.telephony.PhoneNumberUtils

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.AndroidBuild
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CallNotifier @Inject constructor(@ApplicationContext private val context: Context, private val audioManager: AudioManager?, private val vibrator: Vibrator?, private val persistenceManager: PersistenceManager) {
    /**
     * True only after startTone succeeded on the ringback generator and until stopPlayingRingBack
     * runs. It stops a second ringback from being layered on the first.
     */
    private var mIsRingbackTonePlaying = false
    private var mRingbackToneGenerator: ToneGenerator? = null

    /**
     * Audio mode read at the start of startPlayingRingtone, before startPlayingTone switches the
     * mode to MODE_RINGTONE.
     */
    private var mPreviousAudioMode = 0
    private var mRingtoneMediaPlayer: MediaPlayer? = null
    private var mBusyToneGenerator: ToneGenerator? = null
    /**
     * Set once the MediaPlayer has been started. stopPlayingRingtone stops and releases the player
     * only while this is true, and startPlayingRingtone skips a second start.
     */
    private var mRingtonePlayerStarted = false
    private var mCallWaitingTonePlayingStarted = false
    /**
     * Set by every stopPlayingRingtone call and cleared at the top of startPlayingTone. It is
     * checked right after start() so that a stop arriving during preparation still silences the
     * player.
     */
    private var mRingtonePlayerStopped = false
    /**
     * Non-null only while the screen-off receiver is registered, so it is registered and
     * unregistered at most once per ringtone.
     */
    private var mReceiver: MyBroadcastReceiver? = null

    /**
     * Keeps repeated starts from restarting the waveform, and makes stopVibrator do nothing when
     * no vibration is running.
     */
    private var mVibratorStarted = false

    /**
     * A new observer is created on each registerVolumeChangeObserver call.
     * unregisterVolumeChangeObserver reads it, so that call needs a prior registration.
     */
    private lateinit var mSettingsObserver: SettingsContentObserver
    /**
     * Main-looper handler, so ContentObserver callbacks and the stops they trigger run on the main
     * thread.
     */
    private var mHandler: Handler = Handler(Looper.getMainLooper())



    /**
     * Any exception is logged and rethrown, so the catch in startPlayingTone sees it and clears
     * mRingtonePlayerStarted.
     */
    private fun initializeRingtonePlayer(looping: Boolean, lineId: String) {
        try {
            val lineIdFormatted = getFormattedLineId(lineId)

            AppLog.d(TAG, "initializeRingtonePlayer() lineId: ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())},lineIdFormatted: ${LoggingMaskUtil.maskMsisdn(lineIdFormatted, Logger.isDebugBuild())}")

            val ringForLine = persistenceManager.getRingtoneUri(lineIdFormatted)
            // The stored value is resolved to a Uri. A null result is only logged, and in that
            // case no data source is set below.
            val ringUri = Utils.getRingToneUriForLine(ringForLine, context)
            if(ringUri == null){
                AppLog.e(TAG, "initializeRingtonePlayer() ringUri is null" )
            }
           

            // A player left over from an earlier ring is reset to its idle state so setDataSource
            // can be called again. A new player is stored through initRingtoneMediaPlayer.
            if (mRingtoneMediaPlayer == null) {
                val mediaPlayer = MediaPlayer()
                initRingtoneMediaPlayer(mediaPlayer)
            } else {
                mRingtoneMediaPlayer?.reset()
            }

            if (mRingtoneMediaPlayer != null) {
                if (ringUri != null)
                    mRingtoneMediaPlayer!!.setDataSource(context, ringUri)
                // Audio attributes or the stream type must be set before prepare(). API 26+ uses
                // ringtone usage, and older releases use STREAM_RING.
                if (AndroidBuild.versionSdkInt >= Build.VERSION_CODES.O) {
                    val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
                    mRingtoneMediaPlayer!!.setAudioAttributes(audioAttributes)
                } else {
                    @Suppress("DEPRECATION")
                    mRingtoneMediaPlayer!!.setAudioStreamType(AudioManager.STREAM_RING)
                }
                // Synchronous prepare, so the player is ready to start when this method returns.
                mRingtoneMediaPlayer!!.prepare()
                mRingtoneMediaPlayer!!.isLooping = looping
                AppLog.d(TAG, "initializeRingtonePlayer(): initialized")
            }
            // The observer and receiver are registered just before playback, so that a ring-volume
            // change or the screen turning off ends the ringtone.
            registerVolumeChangeObserver()
        } catch (e: Exception) {
            AppLog.e(TAG, "initializeRingtonePlayer(): Unable to initialize", e)
            throw e
        }
    }



    /**
     * Created lazily on the voice-call stream, so repeated calls reuse one generator until
     * stopPlayingRingBack releases it.
     */
    private fun initializeRingbackPlayer() {
        AppLog.d(TAG, "initializeRingbackPlayer()")
        if (mRingbackToneGenerator == null) {
            val toneGenerator = ToneGenerator(AudioManager.STREAM_VOICE_CALL, TONE_INITIAL_VOLUME)
            initRingBackToneGenerator(toneGenerator)
            AppLog.i(TAG, "initializeRingbackPlayer(): Ringback player is started!")
        }
    }

    /**
     * If CallInteractor reports more than one call, a continuous call-waiting tone plays and the
     * method returns without vibrating. Otherwise the ringtone starts and the vibrator follows.
     * When the ringtone has already started, only startVibrator runs, and that call is guarded by
     * its own flag.
     */
    fun startPlayingRingtone(lineId: String) {
        AppLog.d(TAG, "startPlayingRingtone() lineId=${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}")
        if (audioManager != null) {
            if (!mRingtonePlayerStarted) {
                mPreviousAudioMode = audioManager.mode
                val callCount: Int = CallInteractor.getCallCount()
                AppLog.d(TAG, "startPlayingRingtone() mPreviousAudioMode=" + audioModeToString(mPreviousAudioMode) + ", callCount=" + callCount)
                if (callCount > 1) {
                    startPlayingCallWaitingTone(false)
                    return
                } else {
                    startPlayingTone(lineId)
                }
            } else {
                AppLog.d(TAG, "startPlayingRingtone(): ringtone player already started")
            }
        }
        startVibrator()
    }

    /**
     * In silent ringer mode no player is created and the flags are left as they are. Exceptions,
     * including those rethrown by initializeRingtonePlayer, are caught here and leave
     * mRingtonePlayerStarted false.
     */
    fun startPlayingTone(lineId: String) {
        AppLog.d(TAG, "startPlayingTone()")
        try {
            if (audioManager != null) {
                val isEnabled = Utils.isNotificationChannelEnabled(context, "com.valsaro.digits.CALLS")
                AppLog.d(TAG, "isNotificationChannelEnabled:- $isEnabled")
                if (AndroidBuild.versionSdkInt >= Build.VERSION_CODES.TIRAMISU) {
                    context.checkSelfPermission("android.permission.POST_NOTIFICATIONS")
                }
                if (audioManager.ringerMode != AudioManager.RINGER_MODE_SILENT) {
                    mRingtonePlayerStopped = false
                    initializeRingtonePlayer(true, lineId)
                    // Mode switched to MODE_RINGTONE before playback starts. resetAudioMode later
                    // returns it to MODE_NORMAL.
                    audioManager.mode = AudioManager.MODE_RINGTONE
                    mRingtoneMediaPlayer?.start()
                    mRingtonePlayerStarted = true
                    // A stop may have been requested while the player was starting
                    if (mRingtonePlayerStopped) {
                        stopPlayingRingtone()
                        return
                    }
                    AppLog.d(TAG, "startRingtone(): ringtone started")
                } else {
                    AppLog.d(TAG, "startRingtone(): ringer mode is silent")
                }
            }
        } catch (e: Exception) {
            mRingtonePlayerStarted = false
            AppLog.e(TAG, "startPlayingRingtone(): Unable to start ringtone: $e")
        }
    }

    /**
     * An IllegalStateException from stopTone is logged and the flag is still cleared. The
     * generator is kept for the next call-waiting tone.
     */
    fun stopPlayingCallWaitingTone() {
        AppLog.d(TAG, "stopPlayingCallWaitingTone()")
        if (mCallWaitingTonePlayingStarted) {
            try {
                mBusyToneGenerator?.stopTone()
            } catch (e: IllegalStateException) {
                AppLog.e(TAG, "stopPlayingCallWaitingTone(): $e")
            }
            mCallWaitingTonePlayingStarted = false
        } else {
            AppLog.e(TAG, "stopPlayingCallWaitingTone(): Failed since not started itself!")
        }
    }

    /**
     * With isShortTone the tone plays for BUSY_TONE_DURATION (500 ms) and then ends by itself.
     * Otherwise it plays until stopTone. If the generator could not be created, the ?. calls do
     * nothing but the flag is still set.
     */
    fun startPlayingCallWaitingTone(isShortTone: Boolean) {
        AppLog.d(TAG, "startPlayingCallWaitingTone()")
        try {
            initializeBusyToneGenerator()
            if (isShortTone) {
                mBusyToneGenerator?.startTone(ToneGenerator.TONE_SUP_CALL_WAITING, BUSY_TONE_DURATION)
            } else {
                mBusyToneGenerator?.startTone(ToneGenerator.TONE_SUP_CALL_WAITING)
            }
            AppLog.d(TAG, "startPlayingCallWaitingTone(): started!")
            mCallWaitingTonePlayingStarted = true
        } catch (e: Exception) {
            mCallWaitingTonePlayingStarted = false
            e.printStackTrace()
        }
    }

    /**
     * A RuntimeException from the ToneGenerator constructor leaves the generator null and is not
     * propagated, so the caller carries on.
     */
    private fun initializeBusyToneGenerator() {
        AppLog.d(TAG, "initializeBusyToneGenerator()")
        if (mBusyToneGenerator == null) {
            try {
                val toneGenerator = ToneGenerator(AudioManager.STREAM_VOICE_CALL, TONE_INITIAL_VOLUME)
                initBusyToneGenerator(toneGenerator)
                AppLog.d(TAG, "initializeBusyToneGenerator(): initialized")
            } catch (e: RuntimeException) {
                AppLog.e(TAG, "initializeBusyToneGenerator(): unable to initialize: $e")
                mBusyToneGenerator = null
                return
            }
        }
    }

    /**
     * The stopped flag is set first so that a start in progress sees it. The player is released in
     * finally even if stop() threw, and the observer is unregistered before release. The vibrator
     * and call-waiting tone are stopped even when no ringtone was playing.
     */
    fun stopPlayingRingtone() {
        AppLog.d(TAG, "stopPlayingRingtone()")
        mRingtonePlayerStopped = true
        if (mRingtoneMediaPlayer != null && mRingtonePlayerStarted) {
            try {
                mRingtoneMediaPlayer!!.stop()
                AppLog.d(TAG, "stopPlayingRingtone(): ringtone stopped")
            } catch (e: IllegalStateException) {
                AppLog.e(TAG, "Unable to stop playing ringtone - $e")
            } finally {
                unregisterVolumeChangeObserver()
                try {
                    mRingtoneMediaPlayer!!.release()
                    mRingtoneMediaPlayer = null
                } catch (e: Exception) {
                    AppLog.e(TAG, "stopPlayingRingtone(): unable to release resources: $e")
                }
            }
            mRingtonePlayerStarted = false
        }
        stopVibrator()
        if (mCallWaitingTonePlayingStarted) {
            stopPlayingCallWaitingTone()
            return
        }
    }

    /**
     * The flag is set only when a generator exists and startTone did not throw. After a failure
     * the flag stays false, so the next call tries again.
     */
    fun startPlayingRingBack() {
        AppLog.d(TAG, "startPlayingRingback()")
        if (!mIsRingbackTonePlaying) {
            try {
                initializeRingbackPlayer()
                if (mRingbackToneGenerator != null) {
                    mRingbackToneGenerator?.startTone(ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK)
                    mIsRingbackTonePlaying = true
                }
                AppLog.i(TAG, "startPlayingRingback(): started")
            } catch (e: Exception) {
                AppLog.e(TAG, "startPlayingRingback(): unable to start")
            }
        }
    }

    /**
     * Returns true only if a playing ringback was stopped. The generator is released and nulled,
     * so the next start builds a new one. On an exception the flag is cleared and false is
     * returned.
     */
    fun stopPlayingRingBack(): Boolean {
        AppLog.d(TAG, "stopPlayingRingback()")
        try {
            if (mIsRingbackTonePlaying) {
                AppLog.i(TAG, "stopPlayingRingback(): stopped")
                mRingbackToneGenerator?.stopTone()
                mRingbackToneGenerator?.release()
                mRingbackToneGenerator = null
                mIsRingbackTonePlaying = false
                return true
            }
        } catch (e: Exception) {
            AppLog.e(TAG, "stopPlayingRingback(): unable to stop ringback: $e")
        }
        mIsRingbackTonePlaying = false
        return false
    }

    private fun startVibrator() {
        if (shouldVibrate() && !mVibratorStarted) {
            val audioAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
            if (vibrator != null) {
                // Timings alternate off and on, with a repeat index of 0: no delay, vibrate 1000
                // ms, pause 1000 ms, then loop from the start until cancel().
                vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0L, 1000L, 1000L), 0), audioAttributes)
                mVibratorStarted = true
                AppLog.i(TAG, "startVibrator(): started!")
            }
        }
    }

    private fun stopVibrator() {
        if (vibrator != null && mVibratorStarted) {
            vibrator.cancel()
            mVibratorStarted = false
            AppLog.i(TAG, "stopVibrator(): stopped!")
        }
    }

    /**
     * Vibrates in normal ringer mode when VIBRATE_WHEN_RINGING is 1, or in vibrate ringer mode.
     * Both cases also need zen_mode equal to 0. A missing zen_mode setting leaves zenMode at 0.
     * Example: vibrate mode with zen_mode 1 returns false.
     */
    private fun shouldVibrate(): Boolean {
        if (audioManager != null) {
            val ringerMode: Int = audioManager.ringerMode
            var zenMode = 0
            try {
                zenMode = Settings.Global.getInt(context.contentResolver, "zen_mode")
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }
            AppLog.i(TAG, "shouldVibrate(): Ringer mode: ${getRingerModeName(ringerMode)}")
            return ringerMode == AudioManager.RINGER_MODE_NORMAL && Settings.System.getInt(context.contentResolver, Settings.System.VIBRATE_WHEN_RINGING, 0) == 1 && zenMode == 0 || ringerMode == AudioManager.RINGER_MODE_VIBRATE && zenMode == 0
        }
        return false
    }

    /**
     * Compares the ring-stream volume with the value captured at construction, which is never
     * updated. For example, initial 5 and current 3 give a delta of 2 and stop the ringtone, while
     * current 5 gives 0 and keeps ringing. A null initial volume stops the ringtone on any change.
     */
    private inner class SettingsContentObserver(handler: Handler?) : ContentObserver(handler) {

        private var mPreviousVolume: Int? = 0

        init {
            mPreviousVolume = audioManager?.getStreamVolume(AudioManager.STREAM_RING)
            AppLog.d(TAG, "SettingsContentObserver(): initial volume: $mPreviousVolume")
        }

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)

            val currentVolume = audioManager?.getStreamVolume(AudioManager.STREAM_RING)?:0

            AppLog.d(TAG, "onChange(): new volume: $currentVolume" + "self change : $selfChange")

            val delta = mPreviousVolume?.minus(currentVolume)

            // Fires for any Settings.System change, but only a changed ring volume, or an unknown
            // starting volume, stops the ringtone.
            if(delta == null || delta != 0)
                stopPlayingRingtone()
        }
    }

    private fun registerVolumeChangeObserver() {
        //read the current volume
        mSettingsObserver = SettingsContentObserver(mHandler)

        // notifyForDescendants is true, so changes under per-setting child URIs of Settings.System
        // are also delivered.
        context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsObserver)
        AppLog.d(TAG, "registerVolumeChangeObserver(): Listening for volume change")
        if (mReceiver == null) {
            mReceiver = MyBroadcastReceiver()
            val screenOffFilter = IntentFilter()
            screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF)
            context.registerReceiver(mReceiver, screenOffFilter)
        }
    }

    private fun unregisterVolumeChangeObserver() {
        context.contentResolver.unregisterContentObserver(mSettingsObserver)
        AppLog.d(TAG, "unregisterVolumeChangeObserver(): Stopped listening for volume change")
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver)
            mReceiver = null
        }
    }

    /**
     * The screen state is checked again through Utils.isScreenOff before stopping, not taken from
     * the broadcast alone.
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_SCREEN_OFF == intent.action) {
                AppLog.d(TAG, "screen off stop playing ringtone")
                if (Utils.isScreenOff())
                    stopPlayingRingtone()
            }
        }
    }

    companion object {
        private const val TAG = "CallNotifier"
        /**
         * Length of the short call-waiting tone in milliseconds.
         */
        const val BUSY_TONE_DURATION: Int = 500
        /**
         * ToneGenerator volume on its 0–100 scale, used for both the ringback and call-waiting
         * generators.
         */
        const val TONE_INITIAL_VOLUME = 80
    }

    /**
     * Stores the given player. initializeRingtonePlayer calls this after creating one, and a
     * caller can also supply its own player.
     */
    fun initRingtoneMediaPlayer(mediaPlayer: MediaPlayer) {
        mRingtoneMediaPlayer = mediaPlayer
    }

    fun initRingBackToneGenerator(toneGenerator: ToneGenerator) {
        mRingbackToneGenerator = toneGenerator
    }

    fun initBusyToneGenerator(toneGenerator: ToneGenerator) {
        mBusyToneGenerator = toneGenerator
    }

    /**
     * Example: "(555) 123-4567" with the US region becomes "+15551234567", which is returned as
     * "15551234567". If formatting yields null, the input is returned unchanged.
     */
    fun getFormattedLineId(lineId : String) : String{
        val e164Number = PhoneNumberUtils.formatNumberToE164(lineId, Locale.US.country)
        AppLog.d(TAG, "e164Number : $e164Number")
        return e164Number?.replace("+","")?:lineId
    }

    /**
     * Always sets MODE_NORMAL rather than the mode saved in mPreviousAudioMode. Does nothing when
     * audioManager is null.
     */
    fun resetAudioMode() {
        audioManager?.mode = AudioManager.MODE_NORMAL
    }

    private fun audioModeToString(audioMode: Int): String {
        return when (audioMode) {
            AudioManager.MODE_INVALID -> "MODE_INVALID"
            AudioManager.MODE_CURRENT -> "MODE_CURRENT"
            AudioManager.MODE_NORMAL -> "MODE_NORMAL"
            AudioManager.MODE_RINGTONE -> "MODE_RINGTONE"
            AudioManager.MODE_IN_COMMUNICATION -> "MODE_IN_COMMUNICATION"
            AudioManager.MODE_IN_CALL -> "MODE_IN_CALL"
            AudioManager.MODE_CALL_SCREENING -> "MODE_CALL_SCREENING"
            else -> "unknown"
        }
    }

    /**
     * Any unrecognised value is reported as NORMAL.
     */
    private fun getRingerModeName(audioMode: Int): String {
        return when (audioMode) {
            AudioManager.RINGER_MODE_NORMAL -> "NORMAL"
            AudioManager.RINGER_MODE_SILENT -> "SILENT"
            AudioManager.RINGER_MODE_VIBRATE -> "VIBRATE"
            else -> "NORMAL"
        }
    }
}
