/*
 * Holds the fixed strings the calling SDK uses with the WebRTC stack: codec names and codec
 * parameter keys, legacy media-constraint keys, field-trial switches, and the keys and type names
 * of getStats report entries. Each nested object is only a namespace of compile-time constants
 * with no state or behaviour. Changing a value here changes no logic in this file, only what the
 * strings match or enable wherever they are used.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc.factory

object WebRtcConstants {

    /**
     * Codec name strings, Opus and video fmtp parameter keys, and the goog-prefixed keys of the
     * legacy Google WebRTC media constraints.
     */
    object MediaInternal {
        const val AUDIO_CODEC_OPUS = "opus"
        /**
         * maxaveragebitrate and maxplaybackrate are parameter names defined for Opus in fmtp
         * lines.
         */
        const val AUDIO_CODEC_PARAM_MAX_AVG_BITRATE = "maxaveragebitrate"
        const val AUDIO_CODEC_PARAM_MAX_PLAYBACK_RATE = "maxplaybackrate"
        const val AUDIO_CODEC_ISAC = "ISAC"
        const val AUDIO_CODEC_AMR_WB = "AMR-WB"

        const val AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation"
        const val AUDIO_ECHO_CANCELLATION_SOFT1 = "googDAEchoCancellation"
        const val AUDIO_ECHO_CANCELLATION_SOFT2 = "googEchoCancellation2"
        const val AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl"
        const val AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression"
        const val AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter"
        const val AUDIO_LEVEL_CONTROL_CONSTRAINT = "levelControl"

        /**
         * OfferToReceiveAudio and OfferToReceiveVideo are the legacy offer constraints that ask
         * for receive-capable media sections.
         */
        const val MEDIA_CONSTRAINT_SDP_OFFER_AUDIO = "OfferToReceiveAudio"
        const val MEDIA_CONSTRAINT_SDP_OFFER_VIDEO = "OfferToReceiveVideo"
        const val MEDIA_CONSTRAINT_AUDIO_NETWORK_ADAPTOR = "googAudioNetworkAdaptorConfig"
        const val MEDIA_CONSTRAINT_USE_RTP_MUX = "googUseRtpMUX"

        const val DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement"
        const val KEY_CPU_OVERUSE_DETECTION = "googCpuOveruseDetection"

        const val VIDEO_CODEC_VP8 = "VP8"
        const val VIDEO_CODEC_H264 = "H264"
        const val VIDEO_CODEC_H264_BASELINE = "H264 Baseline"
        const val VIDEO_CODEC_H264_HIGH = "H264 High"
        const val VIDEO_CODEC_VP9 = "VP9"

        /**
         * The x-google bitrate parameters are fmtp parameters read by libwebrtc, with values in
         * kbps.
         */
        const val VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate"
        const val VIDEO_CODEC_PARAM_MAX_BITRATE = "x-google-max-bitrate"
        const val VIDEO_CODEC_PARAM_MIN_BITRATE = "x-google-min-bitrate"
    }

    /**
     * Each entry is a field-trial string in the Name/Group/ form. Because each one ends with a
     * slash, they can be concatenated into one trials string: VIDEO_FRAME_DROPPER_DISABLED plus
     * VIDEO_H264_HIGH_PROFILE gives WebRTC-FrameDropper/Disabled/WebRTC-H264HighProfile/Enabled/.
     */
    object FieldTrials {
        /**
         * This single constant carries two trials, so using it enables both the advertised and the
         * active FlexFEC trial.
         */
        const val VIDEO_FLEX_FEC = "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/"
        const val VIDEO_FRAME_DROPPER_DISABLED = "WebRTC-FrameDropper/Disabled/"
        const val VIDEO_H264_HIGH_PROFILE = "WebRTC-H264HighProfile/Enabled/"
        const val VIDEO_VP8_INTEL_HW_ENCODER = "WebRTC-IntelVP8/Enabled/"
        const val VIDEO_H264_MEDIATEK_HW_ENCODER = "WebRTC-MediaTekH264/Enabled/"
        const val VIDEO_H264_SPS_PPS_IS_H264_KEYFRAME = "WebRTC-SpsPpsIdrIsH264Keyframe/Enabled/"

        const val AUDIO_BITRATE_ADAPTATION = "WebRTC-Audio-BitrateAdaptation/Enabled/"
        /**
         * This trial carries parameters instead of Enabled, bounding audio allocation to between 6
         * kbps and 24 kbps.
         */
        const val AUDIO_ALLOCATION = "WebRTC-Audio-Allocation/min:6kbps,max:24kbps/"
        const val AUDIO_LINK_CAPACITY_ADAPTATION = "WebRTC-Audio-LinkCapacityAdaptation/Enabled/"
        const val AUDIO_FEC_ADAPTATION = "WebRTC-Audio-FecAdaptation/Enabled/"
        const val AUDIO_OPUS_MIN_PACKET_LOSS_RATE = "WebRTC-Audio-OpusMinPacketLossRate/Enabled/"
        const val AUDIO_SEND_SIDE_BWE = "WebRTC-Audio-SendSideBwe/Enabled/"
        const val AUDIO_OPUS_NEW_PACKET_LOSS_RATE_OPTIMIZATION =
            "WebRTC-Audio-NewOpusPacketLossRateOptimization/Enabled/"
        const val AUDIO_ADJUST_OPUS_BANDWIDTH = "WebRTC-AdjustOpusBandwidth/Enabled/"
        const val SEND_SIDE_BWE_WITH_OVERHEAD = "WebRTC-SendSideBwe-WithOverhead/Enabled/"
        const val DISABLE_WEBRTC_AGC = "WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/"

    }

    /**
     * These are member names of entries in a WebRTC stats report, such as packetsLost or jitter,
     * and they must keep the standard spelling.
     */
    object StatsKey {
        const val PACKETS_LOST = "packetsLost"
        const val PACKETS_SENT = "packetsSent"
        const val PACKETS_RECEIVED = "packetsReceived"
        const val BYTES_SENT = "bytesSent"
        const val BYTES_RECEIVED = "bytesReceived"
        const val JITTER = "jitter"
        const val RETRANSMITTED_PACKETS_SENT = "retransmittedPacketsSent"
        const val RETRANSMITTED_BYTES_SENT = "retransmittedBytesSent"
        const val TOTAL_AUDIO_ENERGY = "totalAudioEnergy"
        const val TOTAL_SAMPLES_DURATION = "totalSamplesDuration"
        const val IP = "ip"
        const val PORT = "port"
        const val SSRC = "ssrc"
    }

    /**
     * Values of the type field of stats report entries, which select inbound, outbound, track or
     * candidate records.
     */
    object StatsType {
        const val INBOUND_RTP = "inbound-rtp"
        const val OUTBOUND_RTP = "outbound-rtp"
        const val TRACK = "track"
        const val REMOTE_CANDIDATE = "remote-candidate"
        const val LOCAL_CANDIDATE = "local-candidate"

        /**
         * SENDER_ID and RECEIVER_ID are underscore-wrapped fragments rather than whole type names.
         */
        const val SENDER_ID = "_sender_"
        const val RECEIVER_ID = "_receiver_"
    }
}
