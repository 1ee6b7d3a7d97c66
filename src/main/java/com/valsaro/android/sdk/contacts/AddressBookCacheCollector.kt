package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Internal class to handle the response of the get all address books API. Once the remote API
 * responded successfully this class will store the address books that are not yet known
 * into local db.
 */
internal class AddressBookCacheCollector(
    private val contactManager: ContactManagerImpl,
    private val scope: ProducerScope<Result<List<AddressBook>>>
) : FlowCollector<Result<List<AddressBookResponseBody>>> {
    /**
     * On success nothing is sent to the scope; only errors reach it.
     */
    override suspend fun emit(value: Result<List<AddressBookResponseBody>>) {
        when (value.status) {
            Status.SUCCESS -> {
                // Known names are read before filtering, so only books not yet stored are created.
                val addressBookNameList = contactManager.contactDBRepo.getAllAddressBookNameList()
                // Null data skips the DB write entirely.
                value.data?.map { AddressBook(it.name) }
                    ?.toMutableList()
                    ?.filter {
                        // Books already in the local list are skipped, so repeated fetches don't
                        // store them twice.
                        !addressBookNameList.contains(it.address_book_id)
                    }
                    ?.let {
                        // Also called with an empty list when every book is already known.
                        contactManager.contactDBRepo.createAddressBook(it)
                    }
            }
            Status.ERROR -> scope.send(
                Result.error(
                    value.error,
                    value.errorInfo,
                    value.httpStatusCode
                )
            )
            else -> {
                /* nothing to do */
            }
        }
    }
}
