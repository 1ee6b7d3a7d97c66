/*
 * Deletes a batch of voicemails and reports one overall result. Voicemails with a non-numeric
 * objectId or a past expiry date skip the server. The rest go through deleteVoicemailStep, which
 * fills two shared lists that are then applied to the database.
 */
package com.valsaro.android.sdk.vvm

import android.text.TextUtils
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.Flag
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.util.DateParserUtils

internal suspend fun VoicemailRepo.deleteVoicemailsFlow(
    voicemails: List<Voicemail>,
    daasToken: String?,
    authTokenOverride: String?,
    deviceId: String,
    fromPNS: Boolean,
    emit: suspend (Result<Unit>) -> Unit,
) {
    val toDeleteFromDB = ArrayList<Voicemail>()
    val toUpdatePending = ArrayList<Voicemail>()
    voicemails.forEach { voicemail ->
        if (!TextUtils.isDigitsOnly(voicemail.objectId) || DateParserUtils.isExpired(voicemail.expiryDate)) {
            // objectId is not a number or the voicemail has expired. Just delete
            // it from the database.
            toDeleteFromDB.add(voicemail)
        } else {
            // A voicemail that fails the token check lands in neither list, so its row is left
            // unchanged. Its error is emitted before the final result, so one call can emit more
            // than once.
            checkToken(daasToken, authTokenOverride) {
                deleteVoicemailStep(
                    voicemail,
                    deviceId,
                    daasToken,
                    fromPNS,
                    authTokenOverride,
                    successfullyDeleted = toDeleteFromDB,
                    unsuccessfullyDeleted = toUpdatePending,
                )
            }
                ?: // A null result means the auth token could not be validated.
                emit(Result.error(errorInfo = ErrorInfo(reasonCode = INVALID_AUTH_TOKEN)))
        }
    }
    // Database work finishes before the final emit, so a collector sees the rows already changed.
    if (toDeleteFromDB.isNotEmpty()) {
        deletedVoicemailsFromDB(toDeleteFromDB)
    }
    if (toUpdatePending.isNotEmpty()) {
        updateVoiceMailDBFlag(toUpdatePending, Flag.DELETED)
        emit(Result.error(
            errorInfo = ErrorInfo(systemMessage = "Unable to delete some voicemails. Marked as deleted locally")
        ))
    } else {
        emit(Result.success(null))
    }
}
