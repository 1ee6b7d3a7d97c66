package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.Serializable

/**
 * One voicemail of a VoicemailResponse, with the server's field names; objectaudio carries the
 * Base64 audio. Every field may be missing from the payload.
 */
@Serializable
data class VoicemailBody(
    val objectid: String? = null,
    val date: String? = null,
    val duration: Int? = null,
    val expirydate: String? = null,
    val flag: String? = null,
    val returnnumber: String? = null,
    val transcription: Transcription? = null,
    val objectaudio: Objectaudio? = null,
)
