package com.valsaro.android.sdk.contacts.data.models

/**
 * Mutable fields with defaults allow empty construction, then filling field by field.
 */
data class AddressBookLookup(
        var address_book_id: String = "",
        var contact_id: String = ""
)
