package com.norlerel.digits.callingsdk.mediaManager.webrtc.factory

/**
 * The media settings DigitsPeerConnectionFactory.getDefaultPeerConnectionParameters hands to the
 * factory and to each peer connection, in the order that call passes them.
 */
data class DigitsPeerConnectionParameters(
    val videoCallEnabled: Boolean,
    val loopback: Boolean,
    val tracing: Boolean,
    val videoWidth: Int,
    val videoHeight: Int,
    val videoFps: Int,
    val videoMaxBitrate: Int,
    val videoCodec: String,
    val videoCodecHwAcceleration: Boolean,
    val videoFlexFecEnabled: Boolean,
    val audioStartBitrate: Int,
    val audioCodec: String,
    val noAudioProcessing: Boolean,
    val aecDump: Boolean,
    val saveInputAudioToFile: Boolean,
    val useOpenSLES: Boolean,
    val disableBuiltInAEC: Boolean,
    val disableBuiltInAGC: Boolean,
    val disableBuiltInNS: Boolean,
    val disableWebRtcAGCAndHPF: Boolean,
    val enableLevelControl: Boolean,
    val dataChannelParameters: DigitsDataChannelParams?,
    val enableRtcEventLog: Boolean
)
