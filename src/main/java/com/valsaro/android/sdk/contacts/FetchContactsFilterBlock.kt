/*
 * Answers every filter request with an error Result saying the contact filter is undefined, and
 * fetches nothing.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

internal class FetchContactsFilterBlock {
    suspend operator fun invoke(collector: FlowCollector<Result<List<DigitsContact>>>) {
        collector.emit(Result.error(Throwable("Undefined contact filter")))
    }
}
