/*
 * Requests the address book list from the remote repo and routes each response through
 * AddressBookCacheCollector, which writes unseen books to the local db and sends errors into the
 * producer scope.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.channels.ProducerScope

/**
 * Internal class to fetch all addressbooks from remote server.
 */
internal class AddressBookFetchBlock(
    private val contactManager: ContactManagerImpl,
    private val scope: ProducerScope<Result<List<AddressBook>>>
) {
    suspend operator fun invoke() {
        contactManager.contactRepo.getAllAddressBook(
            contactManager.prefs.deviceId,
            contactManager.prefs.daasToken
        ).collect(AddressBookCacheCollector(contactManager, scope))
    }
}
