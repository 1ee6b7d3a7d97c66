/*
 * Serializable pair of old and new PINs under serial names oldvmpin and newvmpin; both are
 * required when decoding.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VoicemailPins(
    @SerialName("oldvmpin")
    val oldPin: String,
    @SerialName("newvmpin")
    val newPin: String,
)
