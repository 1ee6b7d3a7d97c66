/*
 * Turns rows that join a contact with its address books into contacts, copying the books onto each
 * one and setting its favorite and hidden flags from them.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitContactWithAddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import kotlinx.coroutines.flow.FlowCollector

internal class AllContactsCollector(private val collector: FlowCollector<MutableList<DigitsContact>>) : FlowCollector<MutableList<DigitContactWithAddressBook>> {
    override suspend fun emit(value: MutableList<DigitContactWithAddressBook>) {
        collector.emit(value.map {
            // The contact objects from the rows are changed in place and then emitted, not copied.
            it.digitContact.addressBook = it.addressBook
            it.digitContact.isFavorite = it.addressBook.contains(AddressBook("favorites"))
            it.digitContact.isHidden = it.addressBook.contains(AddressBook("hidden"))
            it.digitContact
        }.toMutableList())
    }
}
