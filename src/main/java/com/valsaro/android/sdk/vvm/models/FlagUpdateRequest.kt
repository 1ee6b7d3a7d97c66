/*
 * Serializable body pairing a flag string with an object id, which is serialized under the key
 * "objectid".
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FlagUpdateRequest (
        val flag: String,
        @SerialName("objectid")
        val objectId: String)
