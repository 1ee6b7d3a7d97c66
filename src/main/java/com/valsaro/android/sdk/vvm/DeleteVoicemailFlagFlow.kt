/*
 * Clears a voicemail's seen flag, locally only or through the voicemail service and then locally.
 * Entries whose id is not all digits, or whose expiry has passed, get the RECENT flag in the
 * database and a success result. Otherwise the server call runs inside checkToken, and its result
 * is emitted to the collector unchanged. A null from checkToken emits an INVALID_AUTH_TOKEN error
 * instead.
 */
package com.valsaro.android.sdk.vvm

import android.text.TextUtils
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.Flag
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.android.sdk.vvm.util.DateParserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal suspend fun VoicemailRepo.deleteVoicemailFlagFlow(
    collector: FlowCollector<Result<Unit>>,
    voicemail: Voicemail,
    daasToken: String?,
    authTokenOverride: String?,
    msisdn: MSISDN,
    deviceId: String?
) {
    if (!TextUtils.isDigitsOnly(voicemail.objectId) || DateParserUtils.isExpired(voicemail.expiryDate)) {
        // Local-only or expired voicemail: update the flag without a server call
        voicemail.flag = Flag.RECENT.displayName
        VVMDb.voiceMailDao().updateVoiceMail(voicemail)
        collector.emit(Result.success())
    } else {
        val result = checkToken(daasToken, authTokenOverride) {
            val deleteFlagResult = voicemailService.deleteVoicemailFlag(
                msisdn,
                deviceId,
                daasToken,
                voicemail.objectId,
                Flag.SEEN.displayName,
                authTokenOverride = authTokenOverride
            )

            // This coroutine runs in a new IO scope and is not joined, so the emit below can reach
            // the collector before the database row changes.
            CoroutineScope(Dispatchers.IO).launch {
                // A 404 counts like success, whether it comes as the HTTP code or as
                // STATUS_CODE_404 inside the system message, so the local flag is still reset to
                // RECENT.
                if (deleteFlagResult.status == Status.SUCCESS ||
                    deleteFlagResult.httpStatusCode == 404 ||
                    deleteFlagResult.errorInfo?.systemMessage?.contains(STATUS_CODE_404)
                    == true
                ) {
                    voicemail.flag = Flag.RECENT.displayName
                    VVMDb.voiceMailDao().updateVoiceMail(voicemail)
                }
            }

            collector.emit(deleteFlagResult)
        }

        if (result == null) {
            collector.emit(Result.error(errorInfo = ErrorInfo(systemMessage = INVALID_AUTH_TOKEN)))
        }
    }
}
