/*
 * Stand-in for the legacy audio device module of org.webrtc:google-webrtc (not served; the served
 * io.github.webrtc-sdk:android no longer has it). It has no native module of its own: getNative gives
 * 0, which leaves the engine its built-in audio device, so there is nothing here to release or mute.
 */
package org.webrtc.audio;

public class LegacyAudioDeviceModule implements AudioDeviceModule {

    @Override
    public long getNative(long webRtcEnvRef) {
        return 0;
    }

    @Override
    public void release() {
    }

    @Override
    public void setSpeakerMute(boolean mute) {
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
    }
}
