/*
 * Sends a rename request built from the greeting's current title and objectId, then emits the
 * service's response to the collector. The cache reset and reload in handleRenameResponse run in a
 * separately launched IO coroutine. The emit therefore does not wait for them, and the reloaded
 * greetings may arrive after the caller has already seen the rename result.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.models.GreetingTitleUpdateRequest
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal suspend fun FlowCollector<Result<String>>.renameGreetingFlow(
    repo: VoicemailRepo,
    msisdn: MSISDN,
    deviceId: String,
    daasToken: String?,
    greeting: Greeting,
    authTokenOverride: String?
)
{
    val response = repo.voicemailService.renameGreeting(
        msisdn,
        deviceId,
        daasToken,
        GreetingTitleUpdateRequest(greeting.title, greeting.objectId),
        authTokenOverride = authTokenOverride
    )

    CoroutineScope(Dispatchers.IO).launch {
        repo.handleRenameResponse(response, msisdn, greeting, deviceId, daasToken, authTokenOverride)
    }
    emit(response)
}
