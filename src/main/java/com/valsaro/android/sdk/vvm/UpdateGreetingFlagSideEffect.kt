/*
 * Mirrors a successful greeting flag update into the database on an IO coroutine that the caller
 * does not wait for. Failed responses change nothing.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.models.Flag
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun VoicemailRepo.updateGreetingFlagSideEffect(
    response: Result<Unit>,
    greeting: Greeting
) {
    CoroutineScope(Dispatchers.IO).launch {
        if (response.status == Status.SUCCESS) {
            VVMDb.greetingDao().resetGreetingFlag()
            // Sets the flag on the caller's own Greeting object before saving it, so the caller
            // sees the new flag as well.
            greeting.flag = Flag.GREETING_ON.displayName
            VVMDb.greetingDao().updateGreeting(greeting)
        }
    }
}
