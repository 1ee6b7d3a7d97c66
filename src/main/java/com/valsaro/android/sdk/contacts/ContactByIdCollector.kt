/*
 * Turns one joined row of a contact and its address books into the bare contact for downstream. It
 * sets the contact's favorite and hidden flags from the books it belongs to, and a null row is
 * forwarded as null.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitContactWithAddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

import kotlinx.coroutines.flow.FlowCollector

internal class ContactByIdCollector(
    private val downstream: FlowCollector<DigitsContact?>
) : FlowCollector<DigitContactWithAddressBook?> {

    override suspend fun emit(value: DigitContactWithAddressBook?) {
        value?.run {
            this.digitContact.run {
                // Both flags are cleared first, so they reflect only the current membership checks
                // below.
                this.isFavorite = false
                this.isHidden = false
                this.addressBook = value.addressBook
                if (value.addressBook.contains(AddressBook("favorites"))) {
                    this.isFavorite = true
                }
                if (value.addressBook.contains(AddressBook("hidden"))) {
                    this.isHidden = true
                }
            }
            downstream.emit(this.digitContact)
        } ?: downstream.emit(null)
    }
}
