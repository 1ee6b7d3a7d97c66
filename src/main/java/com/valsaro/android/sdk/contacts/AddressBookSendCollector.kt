package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Internal class to send the address books to the channel flow as a successful result.
 */
internal class AddressBookSendCollector(
    private val scope: ProducerScope<Result<List<AddressBook>>>
) : FlowCollector<List<AddressBook>> {
    /**
     * Each list is wrapped as a success; this collector never sends an error.
     */
    override suspend fun emit(value: List<AddressBook>) {
        scope.send(Result.success(value))
    }
}
