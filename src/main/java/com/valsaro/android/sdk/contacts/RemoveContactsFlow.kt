/*
 * Removes contacts from a named address book, first on the server and then in the local database,
 * and emits the outcome into the calling flow. Results of the remote call pass through an
 * anonymous collector. A success starts the local removal, whose results go to
 * RemoveContactsFromAddressBookCollector, while an error is forwarded at once.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<List<DigitsContact>>>.removeContactsFlow(contacts: List<DigitsContact>, contactManager : ContactManagerImpl, addrBookName: String) {
    // The same id list is sent to both the server and the database, so both sides remove the same
    // contacts.
    val contactIds = contacts.map { it.contact_id}.toMutableList()

    val response = contactManager.contactRepo.removeContactsFromAddressBook(addrBookName,
        contactIds, contactManager.prefs.deviceId, contactManager.prefs.daasToken)
    // Keeps a reference to the outer flow collector, because inside the anonymous object below
    // 'this' means that object.
    val collector = this
    response.collect(object : FlowCollector<Result<List<AddressBookResponseBody>>> {
        override suspend fun emit(value: Result<List<AddressBookResponseBody>>) {
            when (value.status) {
                Status.SUCCESS -> {
                    // The local removal runs only after the server reported success, so a failed
                    // remote call leaves the database untouched.
                    contactManager.contactDBRepo.removeContactsFromAddressBook(addrBookName, contactIds).collect(RemoveContactsFromAddressBookCollector(collector, contactManager, addrBookName))
                }
                Status.ERROR -> {
                    collector.emit(Result.error(value.error, value.errorInfo))
                }
            }
        }
    })
}
