/*
 * Holds contact search options; by default it asks for page 1 at page size 1000, with all and
 * includeImages off.
 */
package com.valsaro.android.sdk.contacts.data.models

data class SearchContactRequest (
     val searchType: String? = null,
     val searchVal: String? = "",
     val pageSize: Long=1000,
     val pageNo: Long=1L,
     val all: Boolean=false,
     val includeImages: Boolean=false,
     val cid: String=""
)
