/*
 * Serializable wrapper around a list of flag strings, which must be present when decoding.
 */
package com.valsaro.android.sdk.vvm.pns

import kotlinx.serialization.Serializable

@Serializable
data class Flag(
    val flag: List<String>
)
