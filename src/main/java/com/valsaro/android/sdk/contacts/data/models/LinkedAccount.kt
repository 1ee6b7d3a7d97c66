/*
 * Serializable pairing of an email with a FedType, whose field is read and written under the key
 * "type".
 */
package com.valsaro.android.sdk.contacts.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LinkedAccount(
    val email: String,
    @SerialName("type")
    val fedType: FedType
)
