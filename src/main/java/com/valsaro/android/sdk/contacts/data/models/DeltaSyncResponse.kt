/*
 * Carries one page of delta sync results: paging details, a more-pages flag and the page's
 * contacts.
 */
package com.valsaro.android.sdk.contacts.data.models

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding still succeeds when a key is missing from the input.
 */
@Serializable
data class DeltaSyncResponse(
    val totalDeltaContacts: Int = 0,
    val hasMoreContacts: Boolean = false,
    val currentPageNo: Int = 0,
    val currentPageSize: Int = 0,
    val contacts: List<ContactRequestModel>? = null
)
