/*
 * Forwards a voicemail PIN change to the voicemail service and emits its result unchanged, with no
 * local state touched.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.VoicemailPins
import kotlinx.coroutines.flow.FlowCollector

suspend fun VoicemailRepo.updateVoicemailPinAction(
    msisdn: MSISDN,
    voicemailPins: VoicemailPins,
    deviceId: String,
    daasToken: String?,
    authTokenOverride: String?,
    flow: FlowCollector<Result<Unit>>
) {
    // Exactly one result is emitted per call.
    flow.emit(voicemailService.updateVoicemailPin(msisdn, voicemailPins, deviceId, daasToken, false, authTokenOverride))
}
