/*
 * Wraps the system AudioManager to move call audio between speaker, earpiece, wired headset and
 * Bluetooth, and to switch the audio mode between normal and in-communication as a call starts and
 * stops. The constructor snapshots the device's speaker state, mode and voice-call volume so
 * revertToUserSettings can restore part of it. mSpeakerOn caches the speaker state this class last
 * read so revertToAppSettings can reapply it. Routing methods read live AudioManager state before
 * acting and refresh mSpeakerOn afterwards.
 */
package com.norlerel.sdk.call.media;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.norlerel.sdk.api.interfaces.IMedia;
import com.norlerel.sdk.logger.Log;

final class AudioDeviceManager {

    public static final String TAG = AudioDeviceManager.class.getSimpleName();
    private AudioManager mAudioManager;
    /**
     * Speaker state last read by setAudioRoute, setAudioDevice or isSpeakerphoneOn;
     * revertToAppSettings writes it back.
     */
    private boolean mSpeakerOn = false;
    /**
     * Set whenever setAudioMode changes the mode; a later call for an inactive call clears it and
     * overrides isDirectModeChange so the mode gets reset.
     */
    private boolean audioModeSet = false;

    /**
     * Snapshot taken once at construction and never refreshed, so it reflects the device as it was
     * before this instance existed.
     */
    private boolean USER_DEVICE_SPEAKER_PHONE_ON;
    private int USER_DEVICE_MODE;
    private int USER_DEVICE_VOLUME_CALL;

    public AudioDeviceManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        captureUserSettings();
    }

    private void captureUserSettings() {
        USER_DEVICE_SPEAKER_PHONE_ON = mAudioManager.isSpeakerphoneOn();
        USER_DEVICE_MODE = mAudioManager.getMode();
        USER_DEVICE_VOLUME_CALL = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public void revertToAppSettings() {
        Log.d(TAG, "revertToAppSettings mSpeakerOn:" + mSpeakerOn);
        // Applies the cached value instead of reading the current state, so the result is whatever
        // routing was last recorded here.
        mAudioManager.setSpeakerphoneOn(mSpeakerOn);
        if (mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    public void revertToUserSettings(boolean ringing) {
        Log.d(TAG, "revertToUserSettings ringing:" + ringing + ", speaker:" + USER_DEVICE_SPEAKER_PHONE_ON);
        // While ringing, the speaker is forced on if off; if already on and the snapshot says it
        // was off, it is switched off. Example: snapshot false, speaker true, ringing true goes to
        // the else branch and sets false. When not ringing the speaker is left as is.
        if (ringing) {
            if (!mAudioManager.isSpeakerphoneOn()) {
                mAudioManager.setSpeakerphoneOn(true);
            } else if (mAudioManager.isSpeakerphoneOn() != USER_DEVICE_SPEAKER_PHONE_ON) {
                mAudioManager.setSpeakerphoneOn(USER_DEVICE_SPEAKER_PHONE_ON);
            }
        }
        // The voice-call volume is restored in every case, with flags 0 so no volume UI is shown.
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, USER_DEVICE_VOLUME_CALL, 0);

    }

    public void setMicrophoneMute(boolean isMute) {
        Log.d(TAG, "setMicrophoneMute isMute:" + isMute);
        mAudioManager.setMicrophoneMute(isMute);
    }

    private void setAudioRoute(String from, boolean isNeededSpeaker) {
        Log.d(TAG, "setAudioRoute" +
                " type:" + from +
                ", forceToSpeaker:" + isNeededSpeaker +
                ", mode:" + mAudioManager.getMode() +
                ", speaker:" + mAudioManager.isSpeakerphoneOn() +
                ", bt:" + mAudioManager.isBluetoothA2dpOn()
        );

        // For a tone, a speaker request is dropped while A2DP or a wired headset is active so the
        // tone stays on that device; any other source, or a tone without a speaker request, first
        // switches the mode to in-communication.
        if (from.equals("tone") && isNeededSpeaker) {
            if (mAudioManager.isBluetoothA2dpOn() || mAudioManager.isWiredHeadsetOn()) {
                isNeededSpeaker = false;
            }
        } else {
            if (mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }

        mSpeakerOn = mAudioManager.isSpeakerphoneOn();

        if (isNeededSpeaker) {
            if (mAudioManager.isBluetoothA2dpOn()) {
                mAudioManager.setBluetoothScoOn(false);
            }
            if (!mSpeakerOn) {
                mAudioManager.setSpeakerphoneOn(true);
            }
        } else {

            // Without the speaker, an active A2DP device is moved to Bluetooth SCO; otherwise the
            // speaker is only switched off if it was on.
            if (mAudioManager.isBluetoothA2dpOn()) {
                mAudioManager.setSpeakerphoneOn(false);
                mAudioManager.setBluetoothScoOn(true);
                mAudioManager.startBluetoothSco();
            } else if (mSpeakerOn) {
                mAudioManager.setSpeakerphoneOn(false);
            }
        }

        mSpeakerOn = mAudioManager.isSpeakerphoneOn();
        showMode();
    }

    public boolean setAudioDevice(IMedia.AUDIO_DEVICE_TYPE type) {
        // A null type returns false without reading or changing any state.
        if (type == null) {
            return false;
        }
        showMode();

        mSpeakerOn = mAudioManager.isSpeakerphoneOn();

        switch (type) {
            case AUDIO_SPEAKER:
                // Bluetooth SCO is stopped first so the speaker is not overridden by a headset
                // link.
                if (mAudioManager.isBluetoothA2dpOn() || mAudioManager.isBluetoothScoOn()) {
                    mAudioManager.setBluetoothScoOn(false);
                    mAudioManager.stopBluetoothSco();
                }
                if (!mSpeakerOn) {
                    mAudioManager.setSpeakerphoneOn(true);
                }
                break;

            case AUDIO_BLUETOOTH:
                // Succeeds when SCO is already on, or when A2DP is on so SCO can be started; with
                // neither it returns false and leaves routing unchanged.
                if (mAudioManager.isBluetoothScoOn()) {
                    // Bluetooth SCO is already active
                } else {
                    if (mAudioManager.isBluetoothA2dpOn()) {
                        mAudioManager.setSpeakerphoneOn(false);
                        mAudioManager.setBluetoothScoOn(true);
                        mAudioManager.startBluetoothSco();
                    } else {
                        return false;
                    }
                }
                break;

            case AUDIO_WIRED_HEADSET:
                // Returns false when no wired headset is plugged in, leaving routing untouched.
                if (mAudioManager.isWiredHeadsetOn()) {
                    if (mSpeakerOn) {
                        mAudioManager.setSpeakerphoneOn(false);
                    }
                    if (mAudioManager.isBluetoothA2dpOn()) {
                        mAudioManager.setBluetoothScoOn(false);
                        mAudioManager.stopBluetoothSco();
                    }
                } else {
                    return false;
                }
                break;

            case AUDIO_EAR_PIECE:
            // The earpiece and any other type take the same path: speaker off, and SCO stopped if
            // A2DP is on.
            default:
                if (mSpeakerOn) {
                    mAudioManager.setSpeakerphoneOn(false);
                }
                if (mAudioManager.isBluetoothA2dpOn()) {
                    mAudioManager.setBluetoothScoOn(false);
                    mAudioManager.stopBluetoothSco();
                }
                break;
        }
        mSpeakerOn = mAudioManager.isSpeakerphoneOn();
        return true;
    }

    public boolean isSpeakerphoneOn() {
        mSpeakerOn = mAudioManager.isSpeakerphoneOn();
        return mSpeakerOn;
    }

    private void showMode() {

        StringBuffer sb = new StringBuffer();
        sb.append("showMode");
        sb.append(" speaker:").append(mAudioManager.isSpeakerphoneOn());
        sb.append(", bt:").append(mAudioManager.isBluetoothA2dpOn());
        sb.append(", headset:").append(mAudioManager.isWiredHeadsetOn());
        sb.append(", music:").append(mAudioManager.isMusicActive());
        sb.append("\n");
        sb.append("mode(").append(mAudioManager.getMode()).append("):");

        switch (mAudioManager.getMode()) {
            case AudioManager.MODE_NORMAL:
                sb.append("MODE_NORMAL");
                break;

            case AudioManager.MODE_RINGTONE:
                sb.append("MODE_RINGTONE");
                break;

            case AudioManager.MODE_IN_CALL:
                sb.append("MODE_IN_CALL");
                break;

            case 3:
                sb.append("MODE_IN_COMMUNICATION");
                break;

            default:
                sb.append("Unknown");
                break;
        }
        Log.d(TAG, sb.toString());
    }

    public void setVolumeControlStream(Activity mActivity, boolean mIsVoiceCallActive) {
        Log.d(TAG, "setVolumeControlStream isCallActive:" + mIsVoiceCallActive);
        // A null activity is ignored; otherwise the volume keys act on the voice-call stream
        // during a call and on the ring stream outside one.
        if (mActivity == null) {
            return;
        }
        if (mIsVoiceCallActive) {
            mActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        } else {
            mActivity.setVolumeControlStream(AudioManager.STREAM_RING);
        }
    }

    public void setAudioMode(boolean mIsVoiceCallActive, boolean isDirectModeChange) {

        Log.d(TAG, "setAudioMode Mode : " + mAudioManager.getMode());
        //if call is inactive then SPEAKER and BLUETOOTH needs to be set off.
        if (!mIsVoiceCallActive) {
            if (mAudioManager.isSpeakerphoneOn()) {
                mAudioManager.setSpeakerphoneOn(false);
            }
            if (mAudioManager.isBluetoothScoOn()) {
                mAudioManager.setBluetoothScoOn(false);
                mAudioManager.stopBluetoothSco();
            }
            if (audioModeSet) {
                audioModeSet = false;
                isDirectModeChange = false;
            }
        }
        int mode = (mIsVoiceCallActive) ? AudioManager.MODE_IN_COMMUNICATION :
                AudioManager.MODE_NORMAL;

        // When isDirectModeChange stays true, the mode is left as it is and only the speaker and
        // SCO changes above take effect.
        if (!isDirectModeChange) {
            if (mAudioManager.getMode() != mode) {
                Log.d(TAG, "setAudioMode Mode: " + mode + "isSpeakerOn" + mAudioManager.isSpeakerphoneOn());
                audioModeSet = true;
                mAudioManager.setMode(mode);
            }
        }
    }

    public void audioRouteForTone(boolean isAlertingTone, boolean speakerPhone, boolean isBluetoothConnected) {
    }

    public void audioRouteForVoiceCall(boolean isSpeaker) {
    }

    public void audioRouteForDefault() {
    }
}
