/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the Calling SDK calls. No audio is captured, sent or played.
 */
package org.webrtc.audio;

import android.content.Context;

/** Records the chosen settings and error callbacks; with no device opened, no error is raised. */
public class JavaAudioDeviceModule implements AudioDeviceModule {
    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public enum AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    public static class Builder {
        private final Context context;
        private boolean useHardwareAcousticEchoCanceler = true;
        private boolean useHardwareNoiseSuppressor = true;
        private AudioRecordErrorCallback audioRecordErrorCallback;
        private AudioTrackErrorCallback audioTrackErrorCallback;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            useHardwareAcousticEchoCanceler = use;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            useHardwareNoiseSuppressor = use;
            return this;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            audioRecordErrorCallback = callback;
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
            audioTrackErrorCallback = callback;
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private final Builder settings;
    private boolean speakerMute;
    private boolean microphoneMute;

    private JavaAudioDeviceModule(Builder settings) {
        this.settings = settings;
    }

    @Override
    public long getNative(long webRtcEnvRef) {
        // Always 0 in this stub; the library's module builds its native audio device module here
        // and returns that handle.
        return 0;
    }

    @Override
    public void release() {
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }
}
