/*
 * Handles the result of deleting all address books: a success runs deleteAllAddressBook on the IO
 * dispatcher and emits its Boolean once it finishes, an error passes through as is, and other
 * statuses emit nothing.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteAddressBooksCollector(
    private val outerCollector: FlowCollector<Result<Boolean>>,
    private val contactManager: ContactManagerImpl
) : FlowCollector<Result<Boolean>> {
    override suspend fun emit(value: Result<Boolean>) {
        when (value.status) {
            Status.SUCCESS -> {
                // Runs in a new scope on IO, and the await below suspends this emit until it ends.
                val deferredDelete = CoroutineScope(Dispatchers.IO).async {
                    contactManager.contactDBRepo.deleteAllAddressBook()
                }
                outerCollector.emit(Result.success(deferredDelete.await()))
            }

            Status.ERROR -> outerCollector.emit(value)
            else -> {
                // Do Nothing
            }
        }
    }
}
