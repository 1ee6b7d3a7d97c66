/*
 * Wraps the profile body, which is read from or written to JSON under the key vmprofile.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VMProfileResponse(@SerialName("vmprofile") val vmProfileBody: VMProfileBody)
