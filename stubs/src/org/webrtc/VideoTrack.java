/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the Calling SDK and the older SDK call. No audio is captured, sent or played.
 */
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
    VideoTrack(String id) {
        super(id, VIDEO_TRACK_KIND);
    }

    private final java.util.List<VideoSink> sinks = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addSink(VideoSink sink) {
        if (!sinks.contains(sink)) sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }
}
