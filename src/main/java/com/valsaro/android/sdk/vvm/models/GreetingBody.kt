/*
 * Serializable greeting record: objectId, date and type have no defaults, so decoding fails
 * without them, while the other fields fall back when missing.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GreetingBody(
    @SerialName("objectid")
    val objectId: String,
    val date: String,
    val duration: Int = 0,
    val flag: String? = null,
    @SerialName("objectaudio")
    val objectAudio: Objectaudio? = null,
    val title: String? = null,
    val type: String
)
