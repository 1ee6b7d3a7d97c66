/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the older SDK (com.norlerel.sdk.webrtc) calls. No video is captured, sent or shown.
 */
package org.webrtc;

/** Receives the legacy statistics reports of a peer connection. */
public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
