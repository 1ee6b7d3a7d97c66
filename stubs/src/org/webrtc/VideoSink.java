/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the older SDK (com.norlerel.sdk.webrtc) calls. No video is captured, sent or shown.
 */
package org.webrtc;

/** Receives the frames of a video track. */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
