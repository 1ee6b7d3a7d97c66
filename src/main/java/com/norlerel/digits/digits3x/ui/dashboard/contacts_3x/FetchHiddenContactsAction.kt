/*
 * Fetches the address-book contacts for the given address through ContactsSDK directly, not the
 * view model's contactsSDK, and routes every result to FetchHiddenContactsCollector.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.ContactSource

class FetchHiddenContactsAction(private val address: String, private val viewModel: ContactsViewModel) {
    suspend operator fun invoke() {
        ContactsSDK.fetchContacts(ContactSource.AddressBook(address))
            .collect(FetchHiddenContactsCollector(viewModel))
    }
}
