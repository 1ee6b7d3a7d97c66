package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Event handler for initiating the Migration Manage-session request,
 * only if the Migration API says that it was required
 */

internal class MigrationSessionEventHandler(
    private val result: (Boolean) -> Unit,
    private val mSISDN: String?,
) : (Pair<Boolean, Boolean>) -> Unit {

    override fun invoke(response: Pair<Boolean, Boolean>) {
        SdkLog.d(RegistrationManager.TAG, "StartMigrationManageSession() == event result :$response ManageSession")

        // Only the first value decides, and the second is logged but otherwise unused.
        if (response.first) {
            // The session call runs on IO, so result may arrive on another thread.
            CoroutineScope(Dispatchers.IO).launch {
                migrationManageSessionWait(mSISDN, result)
            }
        } else {
            // No session is needed, so false is reported straight away.
            result(response.first)
        }
    }
}
