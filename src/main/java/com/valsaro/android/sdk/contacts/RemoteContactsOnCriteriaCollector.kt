/*
 * Forwards criteria-based contact results downstream without hidden contacts. For every joined row
 * it copies the address books onto the contact, and it derives isFavorite from the favorites book
 * and isHidden from the hidden book. The filter then drops every contact whose isHidden came out
 * true.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitContactWithAddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

import kotlinx.coroutines.flow.FlowCollector

internal class RemoteContactsOnCriteriaCollector(
    private val downstream: FlowCollector<List<DigitsContact>>
) : FlowCollector<List<DigitContactWithAddressBook>> {

    override suspend fun emit(value: List<DigitContactWithAddressBook>) {
        downstream.emit(value.map { contact ->
            contact.digitContact.run {
                this.addressBook = contact.addressBook
                this.isFavorite = contact.addressBook.contains(AddressBook("favorites"))
                this.isHidden = contact.addressBook.contains(AddressBook("hidden"))
            }
            // Returns the row's own contact object after mutation, not a copy made here.
            contact.digitContact
        }.filter { contact ->
            !contact.isHidden
        }.toMutableList())
    }

}
