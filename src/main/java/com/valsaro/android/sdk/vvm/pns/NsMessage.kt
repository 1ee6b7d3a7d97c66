/*
 * Module-internal wrapper whose single nsMsg field is required when decoding.
 */
package com.valsaro.android.sdk.vvm.pns

import kotlinx.serialization.Serializable

@Serializable
internal data class NsMessage(
    val nsMsg: NsMsg
)
