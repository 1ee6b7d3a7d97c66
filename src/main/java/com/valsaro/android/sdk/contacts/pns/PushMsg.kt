package com.valsaro.android.sdk.contacts.pns

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

//Incoming push message from the push network service.

@Serializable
data class PushMsg(
    val recipients: List<Recipient>,
    val channel: String = "",
    val serviceName: String = "",
    @SerialName("pns-subtype")
    val pnsSubtype: String,
    @SerialName("pns-type")
    val pnsType: String,
    val message: Message,
    @SerialName("pns-time")
    val pnsTime: String
)
