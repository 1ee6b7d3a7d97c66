/*
 * Serializable wrapper for contact search results, whose list may be null.
 */
package com.valsaro.android.sdk.contacts.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SearchContactsResponseBody(
    val results: List<SearchContactsResponse>?
)
