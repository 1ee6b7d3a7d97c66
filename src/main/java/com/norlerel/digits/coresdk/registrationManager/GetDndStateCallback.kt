/*
 * Logs the DND-state event and passes the value that retVal holds at call time to result.
 * eventResult only appears in the log.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import kotlin.jvm.internal.Ref

class GetDndStateCallback(
    private val result: (retVal: Boolean) -> Unit,
    private val retVal: Ref.BooleanRef
) : (Boolean) -> Unit {
    override fun invoke(eventResult: Boolean) {


        SdkLog.d(RegistrationManager.TAG, "onGetDndState() == event result: $eventResult")

        result.invoke (retVal.element)


    }

}
