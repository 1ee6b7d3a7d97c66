/*
 * Asks the voicemail service to set the transcript language for a single voicemail and emits the
 * service's result unchanged as the flow's only value.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.Result
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<Unit>>.setTranscriptFlow(
    repo: VoicemailRepo,
    language: String,
    voicemail: Voicemail,
    deviceId: String,
    daasToken: String?,
    authTokenOverride: String?
) {
    val response = repo.voicemailService.setTranscript(language,
        voicemail, deviceId, daasToken, false, authTokenOverride)

    emit(response)
}
