/*
 * Marks the given voicemails as seen in the database on an IO coroutine the caller does not wait
 * for. This happens when the flag update succeeded or signals a 404.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.models.Flag
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun VoicemailRepo.updateVoiceMailFlagSideEffect(

    response: Result<Unit>,
    listOfObjectIds: List<String>

) {
    CoroutineScope(Dispatchers.IO).launch {

        // A null errorInfo or systemMessage makes this false, so only a message containing
        // STATUS_CODE_404 counts.
        val isError404 = response.errorInfo?.systemMessage?.contains(STATUS_CODE_404) == true

        // A 404 response is treated like a success and the voicemails are marked as seen
        when {

            // For example, a failed response with httpStatusCode 500 and no matching message fits
            // no branch, so the stored flags stay unchanged.
            response.status == Status.SUCCESS || (response.httpStatusCode == 404) || isError404 -> {

                VVMDb.voiceMailDao().updateVoiceMailflags(listOfObjectIds, Flag.SEEN.displayName)

            }
        }

    }
}
