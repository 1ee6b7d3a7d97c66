/*
 * Drives the alerts for calls: a looping per-line ringtone with vibration for incoming calls, a
 * call-waiting tone when a call or communication mode is already active, and a ringback tone for
 * outgoing calls. One lazily created instance keeps a flag per alert, so repeated start and stop
 * calls do nothing extra. stopPlayingRingtone is the common teardown: it also stops vibration and
 * any call-waiting tone, and undoes a speaker it forced on. Without the telecom framework,
 * starting the ringtone registers a settings observer and a screen-off receiver, and either of
 * them can later stop the ringtone.
 */
package com.valsaro.digits.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.norlerel.sdk.api.interfaces.IMedia;
import com.valsaro.digits.domain.dataaccess.sdk.CallManager;
import com.valsaro.digits.util.DigitsCallUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

public class CallNotifier {

    private static final String TAG = "CallNotifier";
    /**
     * Created on the first getInstance call and never cleared in this class.
     */
    private static CallNotifier sInstance;

    /**
     * Milliseconds passed to ToneGenerator.startTone for the timed call-waiting burst.
     */
    public static final int BUSY_TONE_DURATION = 500;
    /**
     * Volume on ToneGenerator's 0 to 100 scale, shared by the call-waiting and ringback
     * generators.
     */
    public static final int TONE_INITIAL_VOLUME = 80;
    private ToneGenerator mBusyToneGenerator;
    private ToneGenerator mRingbackToneGenerator;

    private AudioManager mAudioManager = null;
    private MediaPlayer mRingtoneMediaPlayer = null;
    private Vibrator mVibrator = null;
    private boolean mIsRingbackTonePlaying = false;
    private boolean mRingtonePlayerStarted = false;
    private boolean mVibratorStarted = false;
    private MediaPlayer mCallWaitingMediaPlayer = null;
    private boolean mCallWaitingTonePlayingStarted = false;
    /**
     * True only when this class turned the speaker on itself, so that stopPlayingRingtone turns
     * off only a speaker it enabled.
     */
    private boolean mForceSpeaker = false;
    /**
     * When true, stopPlayingRingtone leaves a forced speaker on.
     */
    private boolean mVideoCall = false;
    /**
     * Audio mode captured just before ringing, restored by pausePlayingRingtone.
     */
    private int mPreviousAudioMode = AudioManager.MODE_NORMAL;
    private SettingsContentObserver mSettingsObserver;
    private Handler mHandler;
    private MyBroadcastReceiver mReceiver;

    private CallNotifier() {
        mAudioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // The main-looper handler runs the settings observer callbacks and the delayed speaker
        // check on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * method to return singleton instance
     *
     * @return singleton instance of this class
     */
    public static CallNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new CallNotifier();
        }
        return sInstance;
    }

    /**
     * method to initialize ringtone media player with the ringtone configured for the given phone number's line
     */
    private void initializeRingtonePlayer(boolean looping, String phoneNumber) throws Exception {
        try {
            // formatNumberToE164 returns null when the number cannot be parsed for the US region,
            // and the raw number is then used. For example, "(201) 555-0100" becomes
            // "+12015550100" and the line key becomes "12015550100".
            String e164Number = PhoneNumberUtils.formatNumberToE164(phoneNumber, "US");
            FileLogUtils.d(TAG, "e164Number : " + e164Number);
            String lineNumber = e164Number != null ? e164Number.replace("+", "") : phoneNumber;

            Uri alertSound = UCCMainApp.getInstance().getRingToneUriForLine(lineNumber);

            if (mRingtoneMediaPlayer == null) {
                mRingtoneMediaPlayer = new MediaPlayer();
            } else {
                // reset returns a reused player to the idle state, so setDataSource can be called
                // on it again.
                mRingtoneMediaPlayer.reset();
            }

            if (mRingtoneMediaPlayer != null) {
                mRingtoneMediaPlayer.setDataSource(UCCMainApp.getInstance(), alertSound);
                // Both branches keep the legacy STREAM_RING type, so the ring volume still
                // controls loudness. Only the usage changes when accessibility is on.
                if (Utils.isAccessibilitySettingsOn(UCCMainApp.getInstance())) {
                    AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).setLegacyStreamType(AudioManager.STREAM_RING).build();
                    mRingtoneMediaPlayer.setAudioAttributes(attr);
                } else {
                    AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setLegacyStreamType(AudioManager.STREAM_RING).build();
                    mRingtoneMediaPlayer.setAudioAttributes(attr);
                }
                // prepare is synchronous and must finish before start can be called in
                // startPlayingRingtone.
                mRingtoneMediaPlayer.prepare();
                mRingtoneMediaPlayer.setLooping(looping);
                FileLogUtils.d(TAG, "initializeRingtonePlayer(): initialized");
            }
            // Volume and screen-off listeners are registered only when the telecom framework is
            // not used.
            if (!DigitsCallUtils.useTelecomFramework()) {
                registerVolumeChangeObserver();
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "initializeRingtonePlayer(): Unable to initialize: " + e);
            // Rethrown so that startPlayingRingtone's catch leaves mRingtonePlayerStarted false.
            throw e;
        }
    }

    private void initializeRingbackPlayer() {
        // A fresh generator is made on each start; stopPlayingRingback releases it and nulls the
        // field.
        mRingbackToneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, TONE_INITIAL_VOLUME);
        FileLogUtils.i(TAG, "initializeRingbackPlayer(): Ringback player is started!");
    }

    public boolean isRingtonePlaying() {
        return mRingtonePlayerStarted;
    }

    public void startPlayingRingtone(String number, boolean videoCall) {
        try {
            if (!mRingtonePlayerStarted) {
                // The mode is saved before it is switched to MODE_RINGTONE, so pause can restore
                // it.
                mPreviousAudioMode = mAudioManager.getMode();
                // If a call is already active, or more than one call exists, an untimed
                // call-waiting tone plays instead. The early return also skips audio focus and
                // vibration.
                if (mPreviousAudioMode == AudioManager.MODE_IN_COMMUNICATION || mPreviousAudioMode == AudioManager.MODE_IN_CALL || CallManager.getCallCount() > 1) {
                    startPlayingCallWaitingTone(false);
                    return;
                }
                // With a silent ringer no ringtone is played, but execution still reaches the
                // audio-focus request and startVibrator, which decides for itself.
                if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    initializeRingtonePlayer(true, number);
                    mAudioManager.setMode(AudioManager.MODE_RINGTONE);

                    FileLogUtils.d(TAG, "startPlayingRingtone() ==>> TelecomFramework: " + DigitsCallUtils.useTelecomFramework() + " isSpeakerphoneOn: " + mAudioManager.isSpeakerphoneOn());
                    if (!DigitsCallUtils.useTelecomFramework()) {
                        IMedia.AUDIO_DEVICE_TYPE deviceType = null;

                        // Bluetooth is preferred over a wired headset. Only when neither is
                        // connected is the speaker forced on, and only if it was off.
                        if (Utils.isBluetoothHeadsetConnected()) {
                            deviceType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH;
                        } else if (Utils.isHeadphonesPlugged()) {
                            deviceType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET;
                        }

                        FileLogUtils.d(TAG, "startPlayingRingtone() ==>> deviceType: " + deviceType);
                        if (deviceType != null) {
                            UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Calls.getSetAudioOutputDeviceReqIntent(deviceType));
                        } else {
                            if (!mAudioManager.isSpeakerphoneOn()) {
                                mAudioManager.setSpeakerphoneOn(true);
                                mForceSpeaker = true;
                            }
                        }
                    }else{
                        // On the telecom path the speaker is forced only when shouldForceSpeaker
                        // allows it and no headset is connected.
                        if(shouldForceSpeaker()){
                            if (!mAudioManager.isSpeakerphoneOn() && !Utils.isBluetoothHeadsetConnected() && !Utils.isHeadphonesPlugged()) {
                                mAudioManager.setSpeakerphoneOn(true);
                                mForceSpeaker = true;
                            }
                        }
                    }

                    mVideoCall = videoCall;
                    mRingtoneMediaPlayer.start();
                    mRingtonePlayerStarted = true;

                    FileLogUtils.d(TAG, "startPlayingRingtone(): ringtone started");
                    FileLogUtils.d(TAG, "startPlayingRingtone() ==>> crossCheckSpeaker()");
                    // The speaker state is checked again one second later, because it can be
                    // changed after routing was set here.
                    crossCheckSpeaker();
                }
            }
        } catch (Exception e) {
            // Any failure, including one rethrown from initializeRingtonePlayer, leaves the flag
            // false, so a later call tries again.
            mRingtonePlayerStarted = false;
            FileLogUtils.e(TAG, "startPlayingRingtone(): Unable to start ringtone: " + e);
        }

        // This runs whether the ringtone started, was already playing, was skipped for a silent
        // ringer, or failed.
        UCCMainApp.getInstance().requestAudioFocus();
        startVibrator();
    }

    public void stopPlayingCallWaitingTone() {
        if (mCallWaitingTonePlayingStarted) {
            try {
                // The generator is stopped but kept for reuse by the next
                // startPlayingCallWaitingTone.
                mBusyToneGenerator.stopTone();
            } catch (IllegalStateException ex) {
                Log.e(TAG, "stopPlayingCallWaitingTone(): " + ex);
            } finally {
                try {
                    if (mCallWaitingMediaPlayer != null) {
                        mCallWaitingMediaPlayer.release();
                        mCallWaitingMediaPlayer = null;
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "stopPlayingCallWaitingTone(): unable to release resources: " + ex);
                }
            }
            // The flag is cleared even if stopTone threw, so a second stop call only logs.
            mCallWaitingTonePlayingStarted = false;
        } else {
            Log.e(TAG, "stopPlayingCallWaitingTone(): Failed since not started itself!");
        }
    }

    public void startPlayingCallWaitingTone(boolean vocallyDefined) {
        try {
            // If the generator could not be created it stays null, startTone throws, and the catch
            // leaves the flag false.
            initializeBusyToneGenerator();
            // true plays a single BUSY_TONE_DURATION burst; false plays until stopTone is called.
            if (vocallyDefined) {
                mBusyToneGenerator.startTone(ToneGenerator.TONE_SUP_CALL_WAITING, BUSY_TONE_DURATION);
            } else {
                mBusyToneGenerator.startTone(ToneGenerator.TONE_SUP_CALL_WAITING);
            }
            Log.d(TAG, "startPlayingCallWaitingTone(): started!");
            mCallWaitingTonePlayingStarted = true;
        } catch (Exception ex) {
            mCallWaitingTonePlayingStarted = false;
            ex.printStackTrace();
        }
    }

    private void initializeBusyToneGenerator() {
        if (mBusyToneGenerator == null) {
            try {
                mBusyToneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, TONE_INITIAL_VOLUME);
                Log.d(TAG, "initializeBusyToneGenerator(): initialized");
            } catch (RuntimeException e) {
                Log.e(TAG, "initializeBusyToneGenerator(): unable to initialize: " + e);
                mBusyToneGenerator = null;
            }
        }
    }

    public void pausePlayingRingtone() {
        try {
            if (mRingtonePlayerStarted) {
                // The saved mode is restored, but the started flag stays true so that resume and
                // stop still act on the paused player.
                mAudioManager.setMode(mPreviousAudioMode);
                mRingtoneMediaPlayer.pause();
                mRingtonePlayerStarted = true;
                FileLogUtils.d(TAG, "pausePlayingRingtone(): ringtone paused");
            }
        } catch (Exception e) {
            mRingtonePlayerStarted = false;
        }
    }

    public void resumePlayingRingtone() {
        try {
            if (mRingtonePlayerStarted) {
                // The player restarts from the paused position, and MODE_RINGTONE is set again.
                mRingtoneMediaPlayer.start();
                mAudioManager.setMode(AudioManager.MODE_RINGTONE);
                mRingtonePlayerStarted = true;
                FileLogUtils.d(TAG, "resumePlayingRingtone(): ringtone resumed");
            }
        } catch (Exception e) {
            mRingtonePlayerStarted = false;
        }
    }

    public void stopPlayingRingtone() {
        if (mRingtonePlayerStarted && mRingtoneMediaPlayer != null) {
            try {
                mRingtoneMediaPlayer.stop();
                FileLogUtils.d(TAG, "stopPlayingRingtone(): ringtone stopped");
                // A speaker turned on by this class is turned off, except during a video call,
                // where it stays on. mForceSpeaker is cleared either way.
                if (mForceSpeaker) {
                    if(!mVideoCall)
                        mAudioManager.setSpeakerphoneOn(false);
                    mForceSpeaker = false;
                }
            } catch (IllegalStateException ex) {
                FileLogUtils.e(TAG, "Unable to stop playing ringtone - " + ex);
            } finally {
                // The listeners are unregistered and the player is released even when stop throws.
                // The next ringtone start therefore builds a new player.
                unregisterVolumeChangeObserver();
                try {
                    if (mRingtoneMediaPlayer != null) {
                        mRingtoneMediaPlayer.release();
                        mRingtoneMediaPlayer = null;
                    }
                } catch (Exception ex) {
                    FileLogUtils.e(TAG, "stopPlayingRingtone(): unable to release resources: " + ex);
                }
                mRingtonePlayerStarted = false;
            }
        }
        // These run whatever the ringtone state, so one call clears every incoming-call alert.
        stopVibrator();
        if (mCallWaitingTonePlayingStarted) {
            stopPlayingCallWaitingTone();
        }
    }

    public void startPlayingRingback() {
        if (mIsRingbackTonePlaying) {
            return;
        }
        try {
            initializeRingbackPlayer();
            if (mRingbackToneGenerator != null) {
                // Plays until stopPlayingRingback calls stopTone.
                mRingbackToneGenerator.startTone(ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK);
                mIsRingbackTonePlaying = true;
            }
            FileLogUtils.i(TAG, "startPlayingRingback(): started");
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "startPlayingRingback(): unable to start");
        }
    }

    /**
     * Returns true only when a playing tone was stopped without error. On an exception the flag is
     * still reset and false is returned.
     */
    public boolean stopPlayingRingback() {
        try {
            if (mIsRingbackTonePlaying) {
                FileLogUtils.i(TAG, "stopPlayingRingback(): stopped");
                mRingbackToneGenerator.stopTone();
                mRingbackToneGenerator.release();
                mRingbackToneGenerator = null;
                mIsRingbackTonePlaying = false;
                return true;
            }
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "stopPlayingRingback(): unable to stop ringback: " + ex);
        }
        mIsRingbackTonePlaying = false;
        return false;
    }

    public void startVibrator() {
        // Nothing happens when settings forbid vibration or vibration is already running.
        if (!shouldVibrate() || mVibratorStarted) {
            return;
        }

        mVibrator = (Vibrator) UCCMainApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // get audio attributes
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .build();
        if (mVibrator != null) {
            long[] pattern = { 0, 1000, 1000 };    //start immediately, vibrate for 1000 milliseconds, pause for 1000 milliseconds
            // Repeat index 0 loops the whole pattern until cancel. The pre-API-26 overload takes
            // the same pattern and index.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mVibrator.vibrate(VibrationEffect.createWaveform(pattern, 0), attributes);
            } else {
                mVibrator.vibrate(pattern, 0, attributes);
            }
            mVibratorStarted = true;
            FileLogUtils.i(TAG, "startVibrator(): started!");
        } else {
            mVibratorStarted = false;
            FileLogUtils.e(TAG, "startVibrator(): Unable to start vibrator!");
        }
    }

    public void stopVibrator() {
        if (mVibrator != null && mVibratorStarted) {
            mVibrator.cancel();
            mVibratorStarted = false;
            FileLogUtils.i(TAG, "stopVibrator(): stopped!");
        }
    }

    public boolean shouldPlayRingtone() {
        int mode = mAudioManager.getRingerMode();
        FileLogUtils.d(TAG, "shouldPlayRingtone(): Ringer mode: " + getRingerModeName(mode));
        // Only RINGER_MODE_NORMAL counts; vibrate and silent both return false.
        return (mode == AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * Vibrates only when zen_mode is 0, and either the ringer is on vibrate or it is normal with
     * vibrate-when-ringing set to 1. For example, normal mode with vibrate-when-ringing 0 gives
     * false, and vibrate mode with zen_mode 1 gives false.
     */
    public boolean shouldVibrate() {
        int ringerMode = mAudioManager.getRingerMode();
        int zenModever = 0;
        try {
            // If the setting is missing, zenModever stays 0, which is the value for Do Not Disturb
            // off.
            zenModever = Settings.Global.getInt(UCCMainApp.getInstance().getContentResolver(), "zen_mode");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        FileLogUtils.i(TAG, "shouldVibrate(): Ringer mode: " + getRingerModeName(ringerMode));

        if ((ringerMode == AudioManager.RINGER_MODE_NORMAL
                && Settings.System.getInt(UCCMainApp.getInstance().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0) == 1
                && zenModever == 0)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE && zenModever == 0))
            return true;
        return false;
    }


    public void checkAndEnableSpeaker(){
        FileLogUtils.d(TAG, "checkAndEnableSpeaker()");
        // With a headset connected, the speaker is left as it is.
        if (!Utils.isBluetoothHeadsetConnected() && !Utils.isHeadphonesPlugged()) {

            FileLogUtils.d(TAG, "checkAndEnableSpeaker() ==>> isSpeakerOn: " + mAudioManager.isSpeakerphoneOn()
                    + ", Mode: " + mAudioManager.getMode()+" mForceSpeaker: "+mForceSpeaker);

            // The speaker is turned back on only if this class had forced it, something has since
            // turned it off, and the device is still in ringtone mode.
            if (mForceSpeaker && !mAudioManager.isSpeakerphoneOn() && mAudioManager.getMode() == AudioManager.MODE_RINGTONE)
                mAudioManager.setSpeakerphoneOn(true);
        }
    }

    public void crossCheckSpeaker(){
        if (!shouldForceSpeaker()) return;
        FileLogUtils.d(TAG, "crossCheckSpeaker() ==>> Initiate :: isSpeakerOn: " + mAudioManager.isSpeakerphoneOn()
                + ", Mode: " + mAudioManager.getMode()+" mForceSpeaker: "+mForceSpeaker);
        // Nothing cancels this post, so the mode check in checkAndEnableSpeaker is what keeps it
        // from acting after ringing ends.
        mHandler.postDelayed(() -> {
            FileLogUtils.d(TAG, "crossCheckSpeaker() ==>> Execute :: isSpeakerOn: " + mAudioManager.isSpeakerphoneOn()
                    + ", Mode: " + mAudioManager.getMode()+" mForceSpeaker: "+mForceSpeaker);
            checkAndEnableSpeaker();
        }, 1000);
    }


    public boolean shouldForceSpeaker(){
        // On Android 11 (API 30) with the telecom framework, forcing is refused and mForceSpeaker
        // is cleared as a side effect, so a later stop will not turn the speaker off.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R && DigitsCallUtils.useTelecomFramework()) {
            mForceSpeaker = false;
            return false;
        }
        return true;
    }

    private void registerVolumeChangeObserver() {
        // Any earlier observer is removed first, so repeated ringtone starts do not stack
        // observers.
        if (mSettingsObserver != null) {
            UCCMainApp.getInstance().getContentResolver().unregisterContentObserver(mSettingsObserver);
        }
        mSettingsObserver = new SettingsContentObserver(mHandler);
        // With descendants included, a change to any system setting calls onChange, which then
        // compares only the ring volume.
        UCCMainApp.getInstance().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true,
                mSettingsObserver);
        FileLogUtils.d(TAG, "registerVolumeChangeObserver(): Listening for volume change");

        // The receiver is registered only once; unregisterVolumeChangeObserver nulls the field to
        // allow registering again.
        if(mReceiver == null) {
            mReceiver = new MyBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            UCCMainApp.getInstance().registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterVolumeChangeObserver() {
        if (mSettingsObserver != null) {
            UCCMainApp.getInstance().getContentResolver().unregisterContentObserver(mSettingsObserver);
            FileLogUtils.d(TAG, "unregisterVolumeChangeObserver(): Stopped listening for volume change");
        }
        if(mReceiver != null) {
            UCCMainApp.getInstance().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Remembers the ring-stream volume when it is created, and compares later values against that
     * starting level.
     */
    private class SettingsContentObserver extends ContentObserver {

        private int mPreviousVolume;

        public SettingsContentObserver(Handler handler) {
            super(handler);
            mPreviousVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            FileLogUtils.d(TAG, "SettingsContentObserver(): initial volume: " + mPreviousVolume);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            FileLogUtils.d(TAG, "onChange(): new volume: " + currentVolume + "self change : " + selfChange);
            // Any difference stops the ringtone. For example, 5 to 4 gives a delta of 1, while
            // changes to other settings give 0.
            int delta = mPreviousVolume - currentVolume;
            if (delta != 0) {
                stopPlayingRingtone();
            }
        }
    }

    /**
     * Re-registers the listeners only while a ringtone is flagged as playing.
     */
    public void registerVolumeChangeListenerOnConnectionFailure() {
        if (mRingtonePlayerStarted) {
            registerVolumeChangeObserver();
        }
    }

    /**
     * Changes whether stopPlayingRingtone keeps a forced speaker on.
     */
    public void updateVideoCallFlag(boolean videoCall) {
        mVideoCall = videoCall;
    }

    private String getRingerModeName(int mode) {
        if (mode == AudioManager.RINGER_MODE_SILENT) {
            return "SILENT";
        } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
            return "VIBRATE";
        } else {
            // Any value other than silent or vibrate is labelled NORMAL.
            return "NORMAL";
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
                FileLogUtils.d(TAG, "screen off stop playing ringtone");
                // The screen state is checked again through Utils before the ringtone is stopped.
                if(Utils.isScreenOff())
                    stopPlayingRingtone();
            }
        }
    }
}
