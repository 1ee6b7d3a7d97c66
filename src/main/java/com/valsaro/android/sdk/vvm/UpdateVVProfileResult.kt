/*
 * Pushes a voicemail profile to the service and stores the same profile locally only when the call
 * succeeds. A profile the server rejects is therefore not written by this call.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.VoicemailProfile
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.android.sdk.vvm.models.VMProfileHelper
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun VoicemailRepo.updateVVProfileResult(
    msisdn: MSISDN,
    deviceId: String,
    daasToken: String?,
    voicemailProfile: VoicemailProfile,
    authTokenOverride: String?,
    emitter: FlowCollector<Result<Unit>>
) {
    val response = voicemailService.updateVMProfile(
        msisdn,
        deviceId,
        daasToken,
        VMProfileHelper.createInstance(voicemailProfile),
        authTokenOverride = authTokenOverride
    )

    if (response.status == Status.SUCCESS) {
        VVMDb.vmProfileDao().updateVMProfile(voicemailProfile)
    }

    // The response is emitted on success and failure alike, after any database write made earlier
    // in this same coroutine.
    emitter.emit(response)
}
