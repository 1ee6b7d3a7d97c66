/*
 * Serializes a list of FlagUpdateRequest entries under the voicemails key.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.Serializable

@Serializable
data class VMFlagUpdateRequest(
    val voicemails: List<FlagUpdateRequest>,
)
