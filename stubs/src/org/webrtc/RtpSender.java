/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the Calling SDK and the older SDK call. No audio is captured, sent or played.
 */
package org.webrtc;

public class RtpSender {
    private final MediaStreamTrack track;
    private final DtmfSender dtmf;

    RtpSender(MediaStreamTrack track) {
        this.track = track;
        this.dtmf = new DtmfSender(this);
    }

    public MediaStreamTrack track() { return track; }

    public DtmfSender dtmf() { return dtmf; }

    private RtpParameters parameters = new RtpParameters();

    public RtpParameters getParameters() { return parameters; }

    public boolean setParameters(RtpParameters parameters) {
        this.parameters = parameters;
        return true;
    }
}
