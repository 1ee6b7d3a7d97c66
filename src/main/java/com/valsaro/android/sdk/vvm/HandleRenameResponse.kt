/*
 * After a greeting rename succeeds, this clears the line's cached greetings, deletes the
 * greeting's local audio file and calls getGreetings with the same device and token arguments to
 * reload the list. Any status other than success leaves the cache and file as they are.
 * renameGreetingFlow runs it in its own IO coroutine.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.android.sdk.vvm.util.FileUtil

internal fun VoicemailRepo.handleRenameResponse(
    response: Result<String>,
    msisdn: MSISDN,
    greeting: Greeting,
    deviceId: String,
    daasToken: String?,
    authTokenOverride: String?
) {
    if (response.status == Status.SUCCESS) {
        // drop the cached greetings and the local file, then fetch the greetings again
        VVMDb.greetingDao().deleteGreetings(msisdn.lineNumber)
        FileUtil.deleteFile(greeting.fileName)
        getGreetings(
            msisdn,
            deviceId = deviceId,
            daasToken = daasToken,
            authTokenOverride = authTokenOverride
        )
    }
}
