/*
 * Publishes an update notification only for a successful voicemail result whose data has the
 * objectId given at construction; every other result is dropped.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import kotlinx.coroutines.flow.FlowCollector

internal class VoiceMailUpdateCollector(private val objectId: String) : FlowCollector<Result<Voicemail>> {
    override suspend fun emit(value: Result<Voicemail>) {
        // The null-safe comparison means null data never matches, so no null voicemail is
        // published.
        if (value.status == Status.SUCCESS && value.data?.objectId == objectId) {
            VVMEventManager.publishVoiceMailUpdateNotification(value.data)
        }
    }
}
