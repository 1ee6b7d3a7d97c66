/*
 * Serializable wrapper whose single PushMsg field is encoded under the name push-message.
 */
package com.valsaro.android.sdk.vvm.pns

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PushMessage(
    @SerialName("push-message")
    val pushMsg: PushMsg,
)
