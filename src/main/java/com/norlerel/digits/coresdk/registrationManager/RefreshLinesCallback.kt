/*
 * Logs the refresh-lines response and reports only its first flag to result. The second flag is
 * used only in the log.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import kotlin.Pair

class RefreshLinesCallback (
    private val result: (success: Boolean) -> Unit
) : (Pair<Boolean, Boolean>) -> Unit {

    override fun invoke(response: Pair<Boolean, Boolean>) {
        SdkLog.d(RegistrationManager.TAG, "refreshLines() == event result :$response")

        result.invoke(response.first == true)
    }

}
