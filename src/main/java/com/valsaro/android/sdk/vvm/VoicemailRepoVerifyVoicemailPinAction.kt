/*
 * Checks a voicemail PIN with the voicemail service and emits the service's result unchanged, one
 * result per call.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import kotlinx.coroutines.flow.FlowCollector

suspend fun VoicemailRepo.verifyVoicemailPinAction(
    msisdn: MSISDN,
    vmPin: String,
    deviceId: String,
    daasToken: String?,
    authTokenOverride: String?,
    flow: FlowCollector<Result<Unit>>
) {
    // The PIN is sent as given, with no local check first.
    flow.emit(voicemailService.verifyVoicemailPin(msisdn, vmPin, deviceId, daasToken, false, authTokenOverride))
}
