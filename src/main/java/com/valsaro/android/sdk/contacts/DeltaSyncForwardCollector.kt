/*
 * Passes each delta-sync result to the outer collector unchanged, with no filtering, saving or
 * status handling of its own.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

internal class DeltaSyncForwardCollector(
    private val outerCollector: FlowCollector<Result<List<DigitsContact>>>
) : FlowCollector<Result<List<DigitsContact>>> {
    override suspend fun emit(value: Result<List<DigitsContact>>) {
        outerCollector.emit(value)
    }
}
