/*
 * Holds one message record for kotlinx.serialization, including an optional list of Recipient
 * entries.
 */
package com.valsaro.android.sdk.vvm.pns

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so keys absent from the input decode as null; messageTime and
 * messageId map to the hyphenated keys message-time and message-id.
 */
@Serializable
data class Message (
     val id: String? = null,
     val store: String? = null,
     val objectURL: String? = null,
     val direction: String? = null,
     @SerialName("message-time") val messageTime: String? = null,
     @SerialName("message-id") val messageId: String? = null,
     val status: String? = null,
     val sender: String? = null,
     val recipients: List<Recipient>? = null,
     val pin: String? = null
)
