/*
 * Publishes an update notification for the greeting whose objectId matches the id given at
 * construction, taken from each successful greeting-list result; other statuses are ignored.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import kotlinx.coroutines.flow.FlowCollector

internal class GreetingUpdateCollector(private val objectId: String) : FlowCollector<Result<List<Greeting>>> {
    override suspend fun emit(value: Result<List<Greeting>>) {
        if (value.status == Status.SUCCESS) {
            // A null list or a list without that id publishes nothing, and if the id occurs twice
            // only the first match is sent.
            val greeting = value.data?.find { it.objectId == objectId }
            greeting?.let {
                VVMEventManager.publishGreetingUpdateNotification(it)
            }
        }
    }
}
