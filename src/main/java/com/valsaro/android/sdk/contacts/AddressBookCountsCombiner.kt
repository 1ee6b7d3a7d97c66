package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.AddressBookCount

internal class AddressBookCountsCombiner() {

    /**
     * Lookup counts come first, then the single count from the contacts. Either input may be null
     * and is then skipped, as is a count without a book.
     */
    fun combine(fromLookup: List<AddressBookCount>?, fromContact: AddressBookCount?): MutableList<AddressBook> {
        val list = mutableListOf<AddressBook>()
        fromLookup?.let {
            list.addAll(
                it.mapNotNull { c -> c.address_book_id?.let { id -> AddressBook(id, c.count) } }
            )
        }
        fromContact?.address_book_id?.let {
            list.add(AddressBook(it, fromContact.count))
        }

        return list
    }
}
