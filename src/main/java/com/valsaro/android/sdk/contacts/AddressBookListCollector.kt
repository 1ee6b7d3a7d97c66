/*
 * Forwards each address book list unchanged to the wrapped collector.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import kotlinx.coroutines.flow.FlowCollector

internal class AddressBookListCollector(private val collector: FlowCollector<MutableList<AddressBook>>) : FlowCollector<MutableList<AddressBook>> {
    override suspend fun emit(value: MutableList<AddressBook>) {
        // Nothing is copied or filtered; the same list instance passes through.
        collector.emit(value)
    }
}
