/*
 * Applies voicemail flag changes in two independent parts. Server updates in flagUpdateRequests
 * pass a token check and then updateVoiceMailFlagRequest. Entries in migratedOrExpiredList are
 * marked seen in the local database. Both parts emit to the same flow, so one call emits zero, one
 * or two results.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.Flag
import com.valsaro.android.sdk.vvm.models.FlagUpdateRequest
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import kotlinx.coroutines.flow.FlowCollector

suspend fun VoicemailRepo.updateVoiceMailFlagAction(
    flagUpdateRequests: List<FlagUpdateRequest>,
    daasToken: String?,
    authTokenOverride: String?,
    listOfObjectIds: List<String>,
    msisdn: MSISDN,
    deviceId: String,
    migratedOrExpiredList: List<String>,
    flow: FlowCollector<Result<Unit>>
) {
    // An empty request list skips the server part entirely, with no error emitted.
    if (flagUpdateRequests.isNotEmpty()) {
        // A null result from checkToken means the token was rejected
        checkToken(daasToken,authTokenOverride) {
            updateVoiceMailFlagRequest(msisdn,deviceId,daasToken,flagUpdateRequests,authTokenOverride,flow,listOfObjectIds)
        } ?: flow.emit(Result.error(errorInfo = ErrorInfo(systemMessage = INVALID_AUTH_TOKEN)))
    }

    // The local update runs even when the server part failed or was skipped.
    if(migratedOrExpiredList.isEmpty()){
        return
    }else{
        // These ids get the SEEN flag's display name locally, with no server request.
        VVMDb.voiceMailDao().updateVoiceMailflags(migratedOrExpiredList,Flag.SEEN.displayName)
        flow.emit(Result.success())
    }
}
