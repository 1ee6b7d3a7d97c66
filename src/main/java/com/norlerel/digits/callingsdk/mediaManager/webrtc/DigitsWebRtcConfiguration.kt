/*
 * Collects fixed WebRTC media defaults for audio, video, DTMF and logging in one singleton, read
 * directly as constants.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

import org.webrtc.Logging

object DigitsWebRtcConfiguration
{
	const val AUDIO_JITTER_BUFFER_MAX_PACKETS = 80
	const val ENABLE_SOFT_AEC = "false"
	const val DEFAULT_AUDIO_BITRATE = 55
	const val DTMF_RETRY_NUM = 2
	const val RFC2833_DTMF_INTER_TONE_GAP = 80
	const val RFC2833_DTMF_DURATION = 300
	// A plain val, since const allows only primitives and strings, not this enum value.
	val LOGGING_LEVEL = Logging.Severity.LS_INFO
	
	const val DEFAULT_VIDEO_WIDTH = 320
	const val DEFAULT_VIDEO_HEIGHT = 240
	const val DEFAULT_VIDEO_FPS = 15
	const val DEFAULT_MAXIMUM_VIDEO_BITRATE = 416
	const val DEFAULT_AUDIO_STARTING_BITRATE = 40
	const val DEFAULT_VIDEO_CODEC = "H264"
	
	const val AMR_WB_DEFAULT_FMTP = "octet-align=0; mode-set=0,1,2; mode-change-capability=2"
	const val DEFAULT_AUDIO_CODEC = "opus"

	const val DEFAULT_AUDIO_PTIME = 20
	
	// Audio codec names that are allowed, including the value of DEFAULT_AUDIO_CODEC.
	val ALLOWED_AUDIO_CODECS = listOf("opus", "AMR-WB")
}
