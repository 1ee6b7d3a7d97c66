/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the Calling SDK calls. No audio is captured, sent or played.
 */
package org.webrtc;

/** Accepts the tones the engine would play in-band; with no audio they are only checked. */
public class DtmfSender {
    private final RtpSender sender;

    DtmfSender(RtpSender sender) {
        this.sender = sender;
    }

    public boolean canInsertDtmf() {
        return sender.track() != null && sender.track().enabled();
    }

    public boolean insertDtmf(String tones, int duration, int interToneGap) {
        return canInsertDtmf() && tones != null && tones.matches("[0-9A-Da-d*#,]+")
                && duration >= 40 && duration <= 6000 && interToneGap >= 30;
    }
}
