/*
 * Forwards line-status and change-line-status response intents to the given handler.
 */
package app.fragment.observers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.common.log

class DeviceLineStatusReceiver(val eventHandler: IntentHandler) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        log("DeviceLineStatusReceiver onReceive, intent: $intent", "d")
        // A null intent or null action returns early, and any other action is ignored.
        when (intent?.action ?: return) {
            "action_response_change_line_status", "action_response_line_status" -> {
                this.eventHandler.handleIntent(intent)
            }
            else -> {}
        }
    }
}
