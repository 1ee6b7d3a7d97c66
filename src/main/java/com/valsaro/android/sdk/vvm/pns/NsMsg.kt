/*
 * Serializable envelope pairing an integer message id with its PushMessage content.
 */
package com.valsaro.android.sdk.vvm.pns

import kotlinx.serialization.Serializable

@Serializable
internal data class NsMsg(
    val msgId: Int,
    val content: PushMessage,
)
