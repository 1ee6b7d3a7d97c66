/*
 * Reacts to a manage-session result. If the pair's first flag is true, it goes on to
 * InitManageSessionWaiter on an IO coroutine, which carries the callback forward. Otherwise it
 * reports false at once, on the calling thread.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManageSessionResultHandler(
    private val result: ((Boolean) -> Unit),
    private val mSISDN: String?
) : Function1<Pair<Boolean, Boolean>, Unit> {
    override fun invoke(manageSessionResult: Pair<Boolean, Boolean>) {
        SdkLog.d(RegistrationManager.TAG, "initManageSessionOnGetToken() == Event Result :" + manageSessionResult)
        if (manageSessionResult.first == true)
            CoroutineScope(Dispatchers.IO).launch {
                InitManageSessionWaiter(mSISDN, result).run()
            }
        else
            result.invoke(false)
    }
}
