/*
 * Follows up an address book call by reacting to its Result. On success it removes the contact
 * from the local "hidden" address book and passes that flow to UnHideContactCollector, which
 * stores the contact and emits to the caller's collector. On error it only relays the error.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles the remote removal from the hidden address book and then removes the contact
 * from the local hidden address book.
 */
internal class UnHideContactResultCollector(
    private val contactManager: ContactManagerImpl,
    private val contact: DigitsContact,
    private val collector: FlowCollector<Result<DigitsContact>>
) : FlowCollector<Result<List<AddressBookResponseBody>>> {

    /**
     * Sends at most one value to collector per result; any status other than SUCCESS or ERROR
     * emits nothing.
     */
    override suspend fun emit(it: Result<List<AddressBookResponseBody>>) {
        when (it.status) {
            Status.SUCCESS -> {
                // The contact is identified by contact_id only, and collect waits for the whole
                // local removal flow. The final success is emitted by the chained collector.
                contactManager.contactDBRepo.removeContactsFromAddressBook(
                    "hidden",
                    listOf(contact.contact_id)
                ).collect(UnHideContactCollector(contact,contactManager,collector))
            }

            // Copies error, errorInfo and httpStatusCode into a Result of the caller's type.
            // isHidden and local data stay unchanged.
            Status.ERROR -> collector.emit(
                Result.error(
                    it.error,
                    it.errorInfo,
                    it.httpStatusCode
                )
            )

            else -> {}
        }
    }
}
