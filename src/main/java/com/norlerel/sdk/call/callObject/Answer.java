/*
 * Holds the answer half of an SDP negotiation as plain string fields plus an array of
 * per-media-line indicators, each carrying its own array of payload entries. MediaIndicator is an
 * inner (non-static) class of Answer, and Payload is an inner class of MediaIndicator. Building
 * them by hand therefore needs an enclosing instance, as in answer.new MediaIndicator() and then
 * indicator.new Payload(). The toString methods nest, giving one readable line for logs.
 */
package com.norlerel.sdk.call.callObject;

import java.util.Arrays;

/**
 * The SDP answer of a call session notification: type, SDP (plain and Base64), whether a video
 * upgrade is allowed, and a media indicator per media line with its direction and payloads.
 */
public class Answer {
    private String type;
    private String sdp;
    private String sdpBase64;
    /**
     * Kept as a String, not a boolean, so callers compare the text themselves; a value that is
     * never set stays null.
     */
    private String allowVideoUpgrade;
    /**
     * May be null; toString then prints mediaIndicator=null, because Arrays.toString returns
     * "null" for a null array.
     */
    private MediaIndicator[] mediaIndicator;

    /**
     * Only direction has a getter here; type, entryIdx and payload can be set, but they are read
     * back only through toString.
     */
    public class MediaIndicator {
        private String type;
        private String direction;
        private String entryIdx;
        private Payload[] payload;

        public class Payload {
            private String payloadType;
            private String encoding;

            public void setPayloadType(String payloadType) {
                this.payloadType = payloadType;
            }

            public void setEncoding(String encoding) {
                this.encoding = encoding;
            }

            @Override
            public String toString() {
                return "{payloadType=" + payloadType + ", encoding=" + encoding + "}";
            }
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public void setEntryIdx(String entryIdx) {
            this.entryIdx = entryIdx;
        }

        public void setPayload(Payload[] payload) {
            this.payload = payload;
        }

        @Override
        public String toString() {
            return "{type=" + type + ", direction=" + direction + ", entryIdx=" + entryIdx
                    + ", payload=" + Arrays.toString(payload) + "}";
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSdp() {
        return sdp;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public String getSdpBase64() {
        return sdpBase64;
    }

    public void setSdpBase64(String sdpBase64) {
        this.sdpBase64 = sdpBase64;
    }

    public String getAllowVideoUpgrade() {
        return allowVideoUpgrade;
    }

    public void setAllowVideoUpgrade(String allowVideoUpgrade) {
        this.allowVideoUpgrade = allowVideoUpgrade;
    }

    public MediaIndicator[] getMediaIndicator() {
        return mediaIndicator;
    }

    public void setMediaIndicator(MediaIndicator[] mediaIndicator) {
        this.mediaIndicator = mediaIndicator;
    }

    @Override
    public String toString() {
        return "Answer{type=" + type + ", sdp=" + sdp + ", sdpBase64=" + sdpBase64 + ", allowVideoUpgrade="
                + allowVideoUpgrade + ", mediaIndicator=" + Arrays.toString(mediaIndicator) + "}";
    }
}
