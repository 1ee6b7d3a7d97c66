/*
 * Prepares search results for downstream. Each contact gets its address books plus favorite and
 * hidden flags from membership in the favorites and hidden books. The showHidden flag given at
 * construction decides whether hidden contacts stay in the emitted list.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitContactWithAddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

import kotlinx.coroutines.flow.FlowCollector

internal class SearchContactsCollector(
    private val downstream: FlowCollector<List<DigitsContact>>,
    private val showHidden: Boolean
) : FlowCollector<List<DigitContactWithAddressBook>> {

    override suspend fun emit(value: List<DigitContactWithAddressBook>) {
        downstream.emit(value.map { contact ->
            contact.digitContact.run {
                this.addressBook = contact.addressBook
                this.isFavorite = contact.addressBook.contains(AddressBook("favorites"))
                this.isHidden = contact.addressBook.contains(AddressBook("hidden"))
            }
            contact.digitContact
        }.filter { contact ->
            if (!showHidden) {
                !contact.isHidden
            } else {
                true
            }
        }.toMutableList())
    }

}
