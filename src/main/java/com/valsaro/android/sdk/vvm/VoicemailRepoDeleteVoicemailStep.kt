/*
 * Deletes one voicemail on the server and sorts it into the caller's success or failure list. The
 * caller owns both lists and later acts on them in bulk.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Status

internal suspend fun VoicemailRepo.deleteVoicemailStep(
    voicemail: Voicemail,
    deviceId: String,
    daasToken: String?,
    fromPNS: Boolean,
    authTokenOverride: String?,
    successfullyDeleted: MutableList<Voicemail>,
    unsuccessfullyDeleted: MutableList<Voicemail>,
): Boolean {
    val delResult = voicemailService.deleteVoicemail(
        msisdn = MSISDN(voicemail.msisdn),
        objectId = voicemail.objectId,
        deviceId = deviceId,
        daasToken = daasToken,
        fromPNS = fromPNS,
        authTokenOverride = authTokenOverride,
    )
    // The returned Boolean is just the result of add on whichever list received the voicemail, not
    // the server outcome. The outcome shows in which list grew.
    return when (delResult.status) {
        Status.SUCCESS -> successfullyDeleted.add(voicemail)
        Status.ERROR -> {
            val code = delResult.httpStatusCode
            val sysMsg = delResult.errorInfo?.systemMessage
            // A 404 means the voicemail no longer exists on the server, so it counts as deleted.
            if (code == 404 || sysMsg?.contains(STATUS_CODE_404) == true) {
                successfullyDeleted.add(voicemail)
            } else {
                unsuccessfullyDeleted.add(voicemail)
            }
        }
    }
}
