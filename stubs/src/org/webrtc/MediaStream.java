/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the Calling SDK and the older SDK call. No audio is captured, sent or played.
 */
package org.webrtc;

public class MediaStream {
    private final String id;
    public final java.util.List<AudioTrack> audioTracks = new java.util.ArrayList<>();
    public final java.util.List<VideoTrack> videoTracks = new java.util.ArrayList<>();

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() { return id; }
}
