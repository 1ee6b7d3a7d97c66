/*
 * Attaches its address books and the favorite and hidden flags to each joined row's contact, then
 * emits only the contacts whose hidden flag matches isHiddenAddressBook, wrapped in a success
 * Result.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitContactWithAddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

internal class AllContactsFromAddressBookCollector(private val collector: FlowCollector<Result<MutableList<DigitsContact>>>, private val isHiddenAddressBook : Boolean) : FlowCollector<MutableList<DigitContactWithAddressBook>> {
    override suspend fun emit(value: MutableList<DigitContactWithAddressBook>) {
        // The filter runs after the flags are set, so with isHiddenAddressBook false a contact in
        // hidden is dropped, and with true only such contacts remain.
        collector.emit(Result.success(value.map {
            it.digitContact.addressBook = it.addressBook
            it.digitContact.isFavorite = it.addressBook.contains(AddressBook("favorites"))
            it.digitContact.isHidden = it.addressBook.contains(AddressBook("hidden"))
            it.digitContact
        }.filter { it.isHidden == isHiddenAddressBook }.toMutableList()))
    }
}
