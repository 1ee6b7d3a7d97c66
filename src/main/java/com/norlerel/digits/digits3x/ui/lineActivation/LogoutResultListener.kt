/*
 * A callback for a logout result that logs the result and then calls handler.onLogout on a new IO
 * coroutine, passing the foreground flag given at construction and the event's shouldNotify.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LogoutResultListener(
    private val handler: RegistrationUiEventsHandler,
    private val appInForeground: Boolean,
    private val event: CoreUiEvents
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        AppLog.d(handler.TAG, "OnSignoutPNSReceived() == event result :$result")
        // The cast to OnSignoutPNSReceived happens inside this coroutine, so a wrong event type
        // fails there, not at construction.
        CoroutineScope(Dispatchers.IO).launch {
            handler.onLogout(appInForeground, (event as CoreUiEvents.OnSignoutPNSReceived).shouldNotify)
        }
    }
}
