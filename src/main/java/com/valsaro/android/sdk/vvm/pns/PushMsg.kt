/*
 * Models a serializable push message: recipients, an event list, and hyphen-named type, subtype
 * and time keys.
 */
package com.valsaro.android.sdk.vvm.pns

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields without defaults are required when decoding.
 */
@Serializable
internal data class PushMsg(
    val TTL: String? = null,
    val recipients: List<Recipient>,
    val channel: String = "",
    val serviceName: String = "",
    val nmsEventList: NmsEventList,
    @SerialName("pns-subtype") val pnsSubtype: String,
    @SerialName("pns-type") val pnsType: String,
    @SerialName("pns-time") val pnsTime: String? = null,
)
