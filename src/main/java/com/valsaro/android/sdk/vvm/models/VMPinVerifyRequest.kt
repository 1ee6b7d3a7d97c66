/*
 * Carries one required PIN string, serialized under the key currentvmpin.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VMPinVerifyRequest(
    @SerialName("currentvmpin")
    val currentVMPin: String,
)
