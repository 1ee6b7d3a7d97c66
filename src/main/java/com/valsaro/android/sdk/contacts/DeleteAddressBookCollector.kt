/*
 * Turns each incoming result into at most one outer emission: a success triggers a local delete of
 * the named address book, errors pass through unchanged, and any other status emits nothing.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteAddressBookCollector(
    private val outerCollector: FlowCollector<Result<Boolean>>,
    private val contactManager: ContactManagerImpl,
    private val addrBookName: String
) : FlowCollector<Result<Boolean>> {
    override suspend fun emit(value: Result<Boolean>) {
        when (value.status) {
            Status.SUCCESS -> {
                val deferredDelete = CoroutineScope(Dispatchers.IO).async {
                    contactManager.contactDBRepo.deleteAddressBook(addrBookName)
                }
                // Emits the local delete's Boolean and drops the incoming value; await holds this
                // emit until the delete ends.
                outerCollector.emit(Result.success(deferredDelete.await()))
            }

            Status.ERROR -> outerCollector.emit(value)
            else -> {
                // Do nothing
            }
        }
    }
}
