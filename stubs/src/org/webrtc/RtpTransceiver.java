/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the Calling SDK and the older SDK call. No audio is captured, sent or played.
 */
package org.webrtc;

public class RtpTransceiver {
    public enum RtpTransceiverDirection {
        SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE;

        boolean sends() { return this == SEND_RECV || this == SEND_ONLY; }

        boolean receives() { return this == SEND_RECV || this == RECV_ONLY; }

        static RtpTransceiverDirection of(boolean send, boolean receive) {
            return send ? (receive ? SEND_RECV : SEND_ONLY) : (receive ? RECV_ONLY : INACTIVE);
        }

        String sdpAttribute() { return name().replace("_", "").toLowerCase(); }
    }

    private final MediaStreamTrack.MediaType mediaType;
    private final RtpSender sender;
    private final RtpReceiver receiver;
    private RtpTransceiverDirection direction = RtpTransceiverDirection.SEND_RECV;
    private RtpTransceiverDirection currentDirection;

    RtpTransceiver(MediaStreamTrack.MediaType mediaType, RtpSender sender, RtpReceiver receiver) {
        this.mediaType = mediaType;
        this.sender = sender;
        this.receiver = receiver;
    }

    public MediaStreamTrack.MediaType getMediaType() { return mediaType; }

    public RtpSender getSender() { return sender; }

    String mid;
    private boolean stopped;

    public String getMid() { return mid; }

    public void stop() {
        stopped = true;
        direction = RtpTransceiverDirection.INACTIVE;
    }

    public RtpReceiver getReceiver() { return receiver; }

    public RtpTransceiverDirection getDirection() { return direction; }

    public RtpTransceiverDirection getCurrentDirection() { return currentDirection; }

    /**
     * Always gives true in this stub, even after stop(); the library's version reports whether the
     * engine accepted the new direction.
     */
    public boolean setDirection(RtpTransceiverDirection direction) {
        this.direction = direction;
        return true;
    }

    void setCurrentDirection(RtpTransceiverDirection currentDirection) {
        this.currentDirection = currentDirection;
    }
}
