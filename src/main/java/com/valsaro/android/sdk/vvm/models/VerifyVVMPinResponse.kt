/*
 * Holds the single Boolean decoded from a serialized PIN check reply.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.Serializable

@Serializable
internal data class VerifyVVMPinResponse(
    val verified: Boolean
)
