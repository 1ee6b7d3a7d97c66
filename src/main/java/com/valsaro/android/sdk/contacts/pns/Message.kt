/*
 * Holds one contact push payload for kotlinx.serialization; hyphenated and underscored JSON keys
 * map to these properties, and every field defaults to null, so absent keys decode as null.
 */
package com.valsaro.android.sdk.contacts.pns

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Message(
    @SerialName("change-time")
    val changeTime: String? = null,
    @SerialName("contact-id")
    val contactId: String? = null,
    val actions: String? = null,
    @SerialName("ab_name")
    val addrBookName: String? = null,
    @SerialName("ab_new_name")
    val newAddrBookName: String? = null,
    @SerialName("contact-ids")
    val contactIds: List<String>? = null
)
