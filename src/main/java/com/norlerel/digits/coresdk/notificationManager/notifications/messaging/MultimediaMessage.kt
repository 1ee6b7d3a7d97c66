/*
 * Holds optional text and an attachment; toString routes the text through LoggingMaskUtil with the
 * debug-build flag.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class MultimediaMessage(
    val text: String?,
    val attachment: Attachment?
) {
    override fun toString(): String {
        // A null text reaches maskText as an empty string.
        return "MultimediaMessage(text=${LoggingMaskUtil.maskText(text ?: "", Logger.isDebugBuild())}, attachment=$attachment)"
    }
}
