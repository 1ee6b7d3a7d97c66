/*
 * Wraps the event list, a required field with no default.
 */
package com.valsaro.android.sdk.vvm.pns

import kotlinx.serialization.Serializable

@Serializable
data class NmsEventList(
    val nmsEvent: List<NmsEvent>
)
