/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the Calling SDK and the older SDK call. No audio is captured, sent or played.
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }

    /** Playout volume, 0..10; the stand-in plays nothing. */
    public void setVolume(double volume) {
    }
}
