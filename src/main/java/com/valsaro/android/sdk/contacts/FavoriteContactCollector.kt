/*
 * Reacts to the remote add-favorite response. On success the contact is added to the local address
 * book named "favorites", and FavoriteContactUpdateCollector handles that write's outcome; on
 * error the error is emitted downstream.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector

/**
 * Internal class to handle the response from add favorite contact.
 */
internal class FavoriteContactCollector(
    private val contactManager: ContactManagerImpl,
    private val contact: DigitsContact,
    private val collector: FlowCollector<Result<DigitsContact>>
) : FlowCollector<Result<List<AddressBookResponseBody>>> {

    override suspend fun emit(value: Result<List<AddressBookResponseBody>>) {
        when (value.status) {
            // The response body list is not read; success alone triggers the local write.
            Status.SUCCESS -> {
                contactManager.contactDBRepo.addContactsToAddressBook(
                    "favorites",
                    listOf(contact)
                ).collect(
                    FavoriteContactUpdateCollector(contact, contactManager, collector)
                )
            }
            // Only error and errorInfo are passed on; the HTTP status code is dropped.
            Status.ERROR -> collector.emit(Result.error(value.error, value.errorInfo))
            else -> {
                /* nothing to do */
            }
        }
    }
}
