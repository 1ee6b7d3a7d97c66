/*
 * Holds one page of a contact search result for kotlinx.serialization, with paging counts and two
 * optional contact lists.
 */
package com.valsaro.android.sdk.contacts.data.models

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding a payload that omits a key yields zero or null instead
 * of failing.
 */
@Serializable
data class SearchContactsResponse(
    val totalContacts: Int = 0,
    val totalSearchResultCount: Int = 0,
    val currentPageNo: Int = 0,
    val totalPages: Int = 0,
    val lnAcctsCount: Int = 0,
    val contacts: List<ContactRequestModel>? = null,
    val fname: String? = null,
    val gcontacts: List<GContact>? = null,
)
