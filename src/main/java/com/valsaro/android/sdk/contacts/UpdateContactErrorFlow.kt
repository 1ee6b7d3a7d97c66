/*
 * Emits a single error result whose message says update can be called only on digits contacts,
 * then returns.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

internal class UpdateContactErrorFlow : suspend (FlowCollector<Result<Unit>>) -> Unit {

    override suspend fun invoke(flow: FlowCollector<Result<Unit>>) {
        flow.emit(Result.error(Throwable("Update can be called only on digits contacts")))
    }
}
