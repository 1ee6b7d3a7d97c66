/*
 * Join table linking address books to contacts, one row per pair; deleting either side removes the
 * row, and changing a book's id updates it.
 */
package com.valsaro.android.sdk.contacts.data.models

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The unique index reverses the key order, so queries filtering on contact_id alone can use an
 * index.
 */
@Entity(
    tableName = "address_book_lookup_data",
    primaryKeys = ["address_book_id", "contact_id"],
    foreignKeys = [
        ForeignKey(DigitsContact::class, ["contact_id"], ["contact_id"], onDelete = ForeignKey.CASCADE),
        ForeignKey(AddressBook::class, ["address_book_id"], ["address_book_id"], onUpdate = ForeignKey.CASCADE, onDelete = ForeignKey.CASCADE)
    ],
    indices = [Index(value = ["contact_id", "address_book_id"], unique = true)]
)
data class AddressBookLookup(
        var address_book_id: String = "",
        var contact_id: String = ""
)
