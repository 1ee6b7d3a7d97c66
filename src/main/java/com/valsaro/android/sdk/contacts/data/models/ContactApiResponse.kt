/*
 * Decoded contact API result holding one contact-id or a contact-ids list, defaulting to empty or
 * null.
 */
package com.valsaro.android.sdk.contacts.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContactApiResponse(
    @SerialName("contact-id") val contactID: String = "",
    @SerialName("contact-ids") val contactIDS: List<String>? = null,
)
