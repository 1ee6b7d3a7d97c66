/*
 * Serializable payload pairing a title with an id whose serial name is objectid.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class GreetingTitleUpdateRequest(
    val title: String,
    @SerialName("objectid")
    val objectId:String
)
