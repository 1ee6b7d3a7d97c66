/*
 * Holds one push recipient's uri, which is empty when the key is absent.
 */
package com.valsaro.android.sdk.vvm.pns

import kotlinx.serialization.Serializable

@Serializable
data class Recipient(
    val uri: String = "",
)
