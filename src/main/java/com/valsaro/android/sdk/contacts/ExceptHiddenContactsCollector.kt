/*
 * Converts each emitted list of joined rows into contacts and passes on only those not in the
 * hidden address book. Each contact first receives its address book list, and isFavorite and
 * isHidden are derived from membership in the favorites and hidden books.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitContactWithAddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

import kotlinx.coroutines.flow.FlowCollector

internal class ExceptHiddenContactsCollector(
    private val downstream: FlowCollector<List<DigitsContact>>
) : FlowCollector<List<DigitContactWithAddressBook>> {
    override suspend fun emit(value: List<DigitContactWithAddressBook>) {
        downstream.emit(value.map { contact ->
            contact.digitContact.run {
                this.addressBook = contact.addressBook
                this.isFavorite = contact.addressBook.contains(AddressBook("favorites"))
                this.isHidden = contact.addressBook.contains(AddressBook("hidden"))
            }
            // The same contact instance, mutated in place above, is what reaches downstream.
            contact.digitContact
        }.filter { contact ->
            !contact.isHidden
        }.toMutableList())
    }

}
