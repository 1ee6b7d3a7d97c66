/*
 * Stand-in for the Apptentive Android kit 6 (com.apptentive:apptentive-kit-android, not served). There
 * is no Apptentive service: events go nowhere, no message arrives, and the message center has nothing
 * to show; it counts as shown once an activity has registered to host it.
 */
package apptentive.com.android.feedback

import android.app.Activity

interface ApptentiveActivityInfo {
    fun getApptentiveActivityInfo(): Activity?
}

sealed class EngagementResult {
    data class InteractionShown(val interactionId: String) : EngagementResult()
    data class InteractionNotShown(val description: String) : EngagementResult()
    data class Error(val message: String) : EngagementResult()
    data class Exception(val error: Throwable) : EngagementResult()
}

object Apptentive {
    private var activityInfo: ApptentiveActivityInfo? = null

    @JvmStatic
    fun registerApptentiveActivityInfoCallback(info: ApptentiveActivityInfo) {
        activityInfo = info
    }

    @JvmStatic
    fun unregisterApptentiveActivityInfoCallback() {
        activityInfo = null
    }

    @JvmStatic
    fun engage(event: String) {
    }

    @JvmStatic
    fun sendAttachmentFile(uri: String) {
    }

    @JvmStatic
    fun getUnreadMessageCount(): Int = 0

    @JvmStatic
    fun showMessageCenter(callback: ((EngagementResult) -> Unit)? = null) {
        val result = if (activityInfo?.getApptentiveActivityInfo() != null) {
            EngagementResult.InteractionShown("message_center")
        } else {
            EngagementResult.InteractionNotShown("No activity registered to show the message center")
        }
        callback?.invoke(result)
    }
}
