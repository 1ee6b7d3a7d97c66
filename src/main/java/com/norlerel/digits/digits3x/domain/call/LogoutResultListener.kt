/*
 * Turns a Boolean result callback into a logout. On invoke it logs the received value, then runs
 * handler.onLogout with the foreground and notify flags fixed at construction. The value only
 * reaches the log and does not decide whether logout runs.
 */
package com.norlerel.digits.digits3x.domain.call

import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LogoutResultListener(
    private val handler: CallingEventsHandler,
    private val appInForeGround: Boolean,
    private val shouldNotify: Boolean
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        AppLog.d(CallingEventsHandler.TAG, "handleIfLogoutRequired() == event result :$value")
        // A fresh CoroutineScope is built on each call, so the launch is bound to no caller
        // lifecycle and invoke returns before onLogout finishes.
        CoroutineScope(Dispatchers.IO).launch {
            handler.onLogout(appInForeGround, shouldNotify)
        }
    }
}
