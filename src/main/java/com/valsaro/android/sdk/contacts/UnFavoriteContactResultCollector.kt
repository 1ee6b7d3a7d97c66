/*
 * Follows up an address book call by reacting to its Result. On success it removes the contact
 * from the local "favorites" address book and hands that flow to UnFavoriteContactCollector, which
 * writes back the contact and emits to the caller's collector. On error it only passes the error
 * on.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles the remote removal from the favorites address book and then removes the contact
 * from the local favorites address book.
 */
internal class UnFavoriteContactResultCollector(
    private val contactManager: ContactManagerImpl,
    private val contact: DigitsContact,
    private val collector: FlowCollector<Result<DigitsContact>>
) : FlowCollector<Result<List<AddressBookResponseBody>>> {

    /**
     * Emits at most one value into collector per result, and only for SUCCESS or ERROR.
     */
    override suspend fun emit(it: Result<List<AddressBookResponseBody>>) {
        when (it.status) {
            Status.SUCCESS -> {
                // The contact is matched by contact_id alone, and collect suspends until the local
                // removal flow completes. The success value to the caller is sent by the chained
                // collector, not here.
                contactManager.contactDBRepo.removeContactsFromAddressBook(
                    "favorites",
                    listOf(contact.contact_id)
                ).collect(UnFavoriteContactCollector(contact,contactManager,collector))
            }

            // The error, errorInfo and httpStatusCode are copied into a Result of the caller's
            // type. The contact's isFavorite flag and the local address book are left untouched.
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
