/*
 * Carries a language and an object id, and serializes the id under the JSON key objectid.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VMTranscriptUpdateRequest(val language: String, @SerialName("objectid") val objectId: String)
