/*
 * Reduces each sync result to a status-only Result for the caller.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector

internal class SyncContactsResultCollector(
    private val flow: FlowCollector<Result<Unit>>
) : FlowCollector<Result<List<DigitsContact>>> {

    override suspend fun emit(value: Result<List<DigitsContact>>) {
        // Any other status is dropped, so the caller receives nothing for it.
        when (value.status) {
            // The synced contact list is dropped; the success carries null as its payload.
            Status.SUCCESS -> flow.emit(Result.success(null))
            // Errors keep their error, details and HTTP code.
            Status.ERROR -> flow.emit(
                Result.error(value.error, value.errorInfo, value.httpStatusCode)
            )
            else -> Unit
        }
    }
}
