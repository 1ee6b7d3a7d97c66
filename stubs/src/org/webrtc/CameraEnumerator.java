/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the older SDK (com.norlerel.sdk.webrtc) calls. No video is captured, sent or shown.
 */
package org.webrtc;

/** Lists the device's cameras and creates a capturer for one of them. */
public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
