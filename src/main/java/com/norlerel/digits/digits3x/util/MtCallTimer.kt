/*
 * Ends a call that is not responded to in time. Each instance launches a coroutine that waits 32
 * seconds and then asks CallInteractor to reject the call by its id. cancelTimer cancels that
 * coroutine, so the rejection is skipped if it runs first.
 */
package com.norlerel.digits.digits3x.util

import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MtCallTimer(callId: String) {
    private val job = SupervisorJob()
    /**
     * job and scope must be declared above timer, because property initializers run top to bottom
     * and timer's initializer launches in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + job)
    /**
     * scope.launch starts at once by default, so the countdown begins when the instance is
     * constructed.
     */
    private val timer: Job = startCoroutineTimer(CALL_INVITATION_TIMEOUT, 0, action = {
        AppLog.d(TAG, "Call not responded within time == End the call: $callId")
        CallInteractor.rejectCallOnTimeout(callId)
    })

    private fun startCoroutineTimer(delayMillis: Long = 0L, repeatMillis: Long = 0L, action: () -> Unit) =
        scope.launch(Dispatchers.IO) {
            AppLog.d(
                TAG,
                "startCoroutineTimer() == delayMillis: $delayMillis repeatMillis: $repeatMillis"
            )
            delay(delayMillis)
            action()
        }

    fun startTimer() {
        AppLog.d(TAG, "startTimer()")
        timer.start()
    }

    fun cancelTimer() {
        AppLog.d(TAG, "cancelTimer()")
        timer.cancel()
    }

    companion object {
        internal const val TAG = "MtCallTimer"
        private const val CALL_INVITATION_TIMEOUT: Long = 32_000
    }
}
