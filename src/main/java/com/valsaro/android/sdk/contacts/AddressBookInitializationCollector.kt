package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow Collector that ignores the result of ADB initialization
 */
internal object AddressBookInitializationCollector : FlowCollector<Result<Boolean>> {

    /**
     * Collecting with this object still runs the flow to completion. Every status, including
     * ERROR, is dropped.
     */
    override suspend fun emit(value: Result<Boolean>) {
        // do nothing with the result
    }
}
