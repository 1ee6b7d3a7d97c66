package com.valsaro.android.sdk.contacts.data.models

/**
 * count defaults to null, so an unset count stays distinguishable from zero.
 */
data class AddressBookCount(
        var address_book_id: String = "",
        var count: Int? = null
)
