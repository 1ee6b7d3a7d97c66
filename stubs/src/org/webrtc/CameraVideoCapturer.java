/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the older SDK (com.norlerel.sdk.webrtc) calls. No video is captured, sent or shown.
 */
package org.webrtc;

/** A camera capturer that can switch between the device's cameras. */
public interface CameraVideoCapturer extends VideoCapturer {

    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
