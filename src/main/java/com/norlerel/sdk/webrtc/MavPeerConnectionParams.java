/*
 * Holds the peer-connection settings as public final fields fixed at construction, so a params
 * object never changes after it is built and callers read the fields directly. The nested
 * DataChannelParameters groups the data-channel options the same way and is kept by reference in
 * the outer object.
 */
package com.norlerel.sdk.webrtc;

/**
 * Settings of a peer connection: video on/off and codec, audio codec and start bitrate, the
 * audio-processing switches, event logging and the optional data channel.
 */
public class MavPeerConnectionParams {

    /** Settings of the data channel opened with the connection. */
    public static class DataChannelParameters {
        public final boolean ordered;
        public final int maxRetransmitTimeMs;
        public final int maxRetransmits;
        public final String protocol;
        public final boolean negotiated;
        public final int id;

        /**
         * Stores every value exactly as given, with no range or consistency check. For example, a
         * negative id, or both a retransmit time and a retransmit count, is kept unchanged for
         * whoever builds the channel from it.
         */
        public DataChannelParameters(boolean ordered, int maxRetransmitTimeMs, int maxRetransmits,
                                     String protocol, boolean negotiated, int id) {
            this.ordered = ordered;
            this.maxRetransmitTimeMs = maxRetransmitTimeMs;
            this.maxRetransmits = maxRetransmits;
            this.protocol = protocol;
            this.negotiated = negotiated;
            this.id = id;
        }
    }

    public final boolean videoCallEnabled;
    public final boolean loopback;
    public final String videoCodec;
    public final boolean videoCodecHwAcceleration;
    public final boolean videoFlexfecEnabled;
    public final int audioStartBitrate;
    public final String audioCodec;
    public final boolean noAudioProcessing;
    public final boolean aecDump;
    public final boolean useOpenSLES;
    /**
     * There is a field for turning off built-in AEC and NS, but none for built-in AGC, although
     * the constructor takes that switch.
     */
    public final boolean disableBuiltInAEC;
    public final boolean disableBuiltInNS;
    public final boolean enableLevelControl;
    public final boolean disableWebRtcAGCAndHPF;
    public final boolean enableRtcEventLog;
    /**
     * Stored as the caller's reference, so the caller and this object share one instance. Its
     * fields are all final, so neither side can alter it.
     */
    public final DataChannelParameters dataChannelParameters;

    /**
     * The capture size, frame rate, maximum video bitrate, built-in AGC switch and last flag are
     * taken but not kept: the capture settings come from Configuration.
     */
    public MavPeerConnectionParams(boolean videoCallEnabled, boolean loopback, boolean tracing,
                                   int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate,
                                   String videoCodec, boolean videoCodecHwAcceleration,
                                   boolean videoFlexfecEnabled, int audioStartBitrate, String audioCodec,
                                   boolean noAudioProcessing, boolean aecDump, boolean useOpenSLES,
                                   boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                   boolean disableBuiltInNS, boolean enableLevelControl,
                                   boolean disableWebRtcAGCAndHPF, boolean enableRtcEventLog,
                                   DataChannelParameters dataChannelParameters, boolean unused) {
        // Only the values that have fields are copied. Besides the ignored values named in the
        // constructor's comment, tracing is also read nowhere, so changing it has no effect on the
        // built object.
        this.videoCallEnabled = videoCallEnabled;
        this.loopback = loopback;
        this.videoCodec = videoCodec;
        this.videoCodecHwAcceleration = videoCodecHwAcceleration;
        this.videoFlexfecEnabled = videoFlexfecEnabled;
        this.audioStartBitrate = audioStartBitrate;
        this.audioCodec = audioCodec;
        this.noAudioProcessing = noAudioProcessing;
        this.aecDump = aecDump;
        this.useOpenSLES = useOpenSLES;
        this.disableBuiltInAEC = disableBuiltInAEC;
        this.disableBuiltInNS = disableBuiltInNS;
        this.enableLevelControl = enableLevelControl;
        this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
        this.enableRtcEventLog = enableRtcEventLog;
        this.dataChannelParameters = dataChannelParameters;
    }
}
