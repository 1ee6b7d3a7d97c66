/*
 * Stand-in for the legacy voice engine of org.webrtc:google-webrtc (not served; the served
 * io.github.webrtc-sdk:android no longer has it). The OpenSL ES choice is for the legacy native
 * engine, which is not there, so the setting has nothing to act on.
 */
package org.webrtc.voiceengine;

public final class WebRtcAudioManager {

    private WebRtcAudioManager() {
    }

    public static void setBlacklistDeviceForOpenSLESUsage(boolean enable) {
    }
}
