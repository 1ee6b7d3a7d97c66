/*
 * Passes the line number and result callback on to
 * RegistrationManager.initGetLinesOnManageSession, then logs that it now waits for that event.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog

class InitManageSessionWaiter(
    private val mSISDN: String?,
    private val result: ((Boolean) -> Unit),
) {
    suspend fun run() {
        RegistrationManager.initGetLinesOnManageSession(mSISDN, result)
        SdkLog.d(RegistrationManager.TAG, "initManageSessionOnGetToken() == wait for event :: InitGetLinesOnManageSession")
    }
}
