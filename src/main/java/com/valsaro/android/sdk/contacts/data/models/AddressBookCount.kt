package com.valsaro.android.sdk.contacts.data.models

import androidx.room.ColumnInfo

/**
 * count defaults to null, so an unset count stays distinguishable from zero. The id is null in the
 * row AddressBookDao.getHiddenAddressBook gives when no hidden book exists.
 */
data class AddressBookCount(
        var address_book_id: String? = "",
        @ColumnInfo(name = "contacts") var count: Int? = null
)
