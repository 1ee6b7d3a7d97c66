/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the older SDK (com.norlerel.sdk.webrtc) calls. No video is captured, sent or shown.
 */
package org.webrtc;

import android.content.Context;

/** A source of video frames (camera, screen). */
public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
