/*
 * Serializable record pairing an id, name, count and photo URL with a list of contact requests;
 * only contacts has no default, so every caller must pass it.
 */
package com.valsaro.android.sdk.contacts.data.models

import kotlinx.serialization.Serializable

@Serializable
data class GContact(
    val getgId: String? = "",
    val getgName: String? = "",
    val totalContacts: Int = 0,
    val photoUrl: String? = "",
    val contacts: List<ContactRequestModel>?
)
