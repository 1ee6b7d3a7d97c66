/*
 * Adapts emitted contact source lists into successful results, copying each ArrayList into a
 * read-only list before forwarding it downstream.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

internal class ContactSourcesCollector(
    private val downStreamFlow: FlowCollector<Result<List<ContactSource>>>
) : FlowCollector<ArrayList<ContactSource>> {

    /**
     * This method publishes the result to down stream collectors
     */
    override suspend fun emit(value: ArrayList<ContactSource>) {
        // Never emits an error or loading result.
        downStreamFlow.emit(Result.success(value.toList()))
    }
}
