/*
 * Room query result that pairs a DigitsContact with its address books, linked many-to-many through
 * the AddressBookLookup table.
 */
package com.valsaro.android.sdk.contacts.data.models

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

/**
 * Room takes the contact's contact_id, finds the AddressBookLookup rows with that id, and loads
 * the AddressBook rows whose address_book_id they hold; with no links the list is empty.
 */
data class DigitContactWithAddressBook(
    @Embedded val digitContact: DigitsContact,
    @Relation(
        parentColumn = "contact_id",
        entityColumn = "address_book_id",
        associateBy = Junction(AddressBookLookup::class, parentColumn = "contact_id", entityColumn = "address_book_id")
    )
    val addressBook: List<AddressBook>
)
