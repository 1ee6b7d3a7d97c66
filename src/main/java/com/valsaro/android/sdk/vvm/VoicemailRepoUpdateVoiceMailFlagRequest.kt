/*
 * Sends a batch of flag updates to the voicemail service and passes the single result both to the
 * caller's flow and to a background side-effect step.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.models.FlagUpdateRequest
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.VMFlagUpdateRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

suspend fun VoicemailRepo.updateVoiceMailFlagRequest(
    msisdn: MSISDN,
    deviceId: String,
    daasToken: String?,
    flagUpdateRequests: List<FlagUpdateRequest>,
    authTokenOverride: String?,
    flow: FlowCollector<Result<Unit>>,
    listOfObjectIds: List<String>
) {
    // One request carries the whole batch, so one result stands for all of it.
    val result = voicemailService.updateVoicemailFlag(
        msisdn, deviceId, daasToken,
        VMFlagUpdateRequest(voicemails = flagUpdateRequests),
        authTokenOverride = authTokenOverride
    )
    // The result is processed in the background while it is emitted right away
    CoroutineScope(Dispatchers.IO).launch {
        // The new scope is not tied to the caller, so cancelling the caller does not stop this
        // step, and it may finish after the emit below.
        updateVoiceMailFlagSideEffect(result, listOfObjectIds)
    }
    // The result is emitted unchanged, whether success or error.
    flow.emit(result)
}
