/*
 * Logs the outcome of starting the manage session. Only on an explicit true, and only when not
 * following a new bearer connection, it launches an IO coroutine that checks the setup values and
 * then corrects lines.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InitManageSessionCallback  (private val isAfterNewBearerConnected: Boolean,private val isAfterAppRestart: Boolean) :
    (Boolean?) -> Unit {

    override fun invoke(success: Boolean?) {

        SdkLog.d(RegistrationManager.TAG, "onInitManageSession() == event result :$success")
        // Both null and false skip the follow-up work.
        if (success == true && !isAfterNewBearerConnected) {
            CoroutineScope(Dispatchers.IO).launch {
                RegistrationManager.checkForSetupValuesNeedRefresh(isAfterAppRestart)
                RegistrationManager.manageLinesToBeCorrected()
            }
        }
    }
}
