/*
 * Holds one chat message's report requests, resource URL and text, and masks the URL and text when
 * printed.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class ChatMessage(
    val reportRequest: List<String>,
    val resourceURL: String,
    val text: String
) {
    /**
     * reportRequest prints unmasked. resourceURL goes through maskUrl and text through maskText,
     * each given Logger.isDebugBuild().
     */
    override fun toString(): String {
        return "ChatMessage(" +
               "reportRequest=$reportRequest" +
               ", resourceURL='${LoggingMaskUtil.maskUrl(resourceURL, Logger.isDebugBuild())}'" +
               ", text='${LoggingMaskUtil.maskText(text, Logger.isDebugBuild())}'" +
               ")"
    }
}
