/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the older SDK (com.norlerel.sdk.webrtc) calls. No video is captured, sent or shown.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** The sending parameters of an RtpSender, one encoding per stream. */
public class RtpParameters {
    public static class Encoding {
        public boolean active = true;
        public Integer maxBitrateBps;
        public Integer minBitrateBps;
    }

    public final List<Encoding> encodings = new ArrayList<>();
}
