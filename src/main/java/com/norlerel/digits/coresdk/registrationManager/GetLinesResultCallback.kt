/*
 * Turns a pair-of-booleans result into one boolean callback. When the first value is true, it
 * first runs RegistrationManager's lines-and-devices handling on a new IO coroutine.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetLinesResultCallback(private val result: (Boolean) -> Unit) : (Pair<Boolean, Boolean>) -> Unit {
    override fun invoke(getLinesResult: Pair<Boolean, Boolean>) {
        SdkLog.d(RegistrationManager.TAG, "initGetLinesOnManageSession() == event result :$getLinesResult")
        CoroutineScope(Dispatchers.IO).launch {
            // Only the first element decides success, and the second is ignored.
            val res = getLinesResult.first == true
            if (res) {
                RegistrationManager.onGetLinesAndDevicesResult()
            }
            result.invoke(res)
        }
    }
}
