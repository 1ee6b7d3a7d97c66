/*
 * Holds a single object identifier, read from the serialized key objectid.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GenericResponse(
    @SerialName("objectid")
    val objectId: String
)
