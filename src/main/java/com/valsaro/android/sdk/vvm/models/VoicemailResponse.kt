/*
 * Serializable wrapper around a list of voicemail bodies.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.Serializable

/**
 * The default makes the field optional, so decoding without it yields an empty list.
 */
@Serializable
data class VoicemailResponse(val voicemails: List<VoicemailBody> = emptyList())
