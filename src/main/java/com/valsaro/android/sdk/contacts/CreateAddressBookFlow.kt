/*
 * Sends a map keyed by the address-book name to contactRepo.createAddressBook, along with the
 * device id and token from prefs, and collects that flow through a CreateAddressBookCollector that
 * feeds the caller's collector.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

internal class CreateAddressBookFlow(
    private val addrBookName: String,
    private val contactManager: ContactManagerImpl,
) {
    suspend operator fun invoke(collector: FlowCollector<Result<Boolean>>) {
        val addressBooks: HashMap<String, List<String>> = HashMap(2)
        // A blank name adds no entry, so an empty map is sent.
        if (addrBookName.isNotBlank()) {
            addressBooks[addrBookName] = emptyList()
        }
        contactManager.contactRepo.createAddressBook(
            addressBooks, contactManager.prefs.deviceId, contactManager.prefs.daasToken
        )
            .collect(
                CreateAddressBookCollector(
                    addrBookName,
                    collector,
                    contactManager
                )
            )
    }
}
