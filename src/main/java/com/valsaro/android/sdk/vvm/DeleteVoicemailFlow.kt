/*
 * Deletes a voicemail, removing its local database row either directly or after the voicemail
 * service confirms. Ids that are not all digits, and expired entries, skip the server and are
 * deleted locally with a success result. Otherwise the service call runs inside checkToken. A
 * success, or an error that means 404, deletes the row locally and emits success. Any other error
 * is forwarded with its error, errorInfo and HTTP code. A null from checkToken emits an
 * INVALID_AUTH_TOKEN error.
 */
package com.valsaro.android.sdk.vvm

import android.text.TextUtils
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.android.sdk.vvm.util.DateParserUtils
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun VoicemailRepo.deleteVoicemailFlow(
    collector: FlowCollector<Result<Unit>>,
    voicemail: Voicemail,
    daasToken: String?,
    authTokenOverride: String?,
    msisdn: MSISDN,
    deviceId: String?,
    fromPNS: Boolean
) {
    if (!TextUtils.isDigitsOnly(voicemail.objectId) || DateParserUtils.isExpired(voicemail.expiryDate)) {
        deleteVoicemailDB(voicemail)
        collector.emit(Result.success())
    } else {
        val result = checkToken(daasToken, authTokenOverride) {
            // This result shadows the outer one, which holds checkToken's return value rather than
            // the service response.
            val result = voicemailService.deleteVoicemail(
                msisdn,
                voicemail.objectId,
                deviceId,
                daasToken,
                fromPNS,
                authTokenOverride
            )

            // Statuses other than SUCCESS and ERROR emit nothing, so the collector receives no
            // value for this call.
            when (result.status) {
                Status.SUCCESS -> {
                    deleteVoicemailDB(voicemail)
                    collector.emit(Result.success())
                }
                Status.ERROR -> {
                    if (result.httpStatusCode == 404 || result.errorInfo?.systemMessage?.contains(
                            STATUS_CODE_404
                        ) == true
                    ) {
                        // 404 should be treated like success
                        deleteVoicemailDB(voicemail)
                        collector.emit(Result.success())
                    } else {
                        collector.emit(
                            Result.error(
                                result.error,
                                result.errorInfo,
                                httpStatusCode = result.httpStatusCode
                            )
                        )
                    }
                }
                else -> Unit
            }
        }

        if (result == null) {
            collector.emit(Result.error(errorInfo = ErrorInfo(systemMessage = INVALID_AUTH_TOKEN)))
        }
    }
}
