/*
 * Forwards WebRTC's internal log messages to SdkLog and drops any message that has no text or no
 * tag.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc.factory

import com.norlerel.digits.callingsdk.SdkLog
import org.webrtc.Loggable
import org.webrtc.Logging

class DigitsPeerConnectionLogger : Loggable {
    private val TAG_INTERNAL = "WebRTC Internal"

    /**
     * Severity is ignored, so every message is logged at debug level, prefixed with WebRTC's own
     * tag.
     */
    override fun onLogMessage(message: String?, severity: Logging.Severity?, tag: String?) {
        message?.let{
            tag?.let {
                SdkLog.d(
                    TAG_INTERNAL,
                    "$tag:$message"
                )
            }
        }

    }
}
