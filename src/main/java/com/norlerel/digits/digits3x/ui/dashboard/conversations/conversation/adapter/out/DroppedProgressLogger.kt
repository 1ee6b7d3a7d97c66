/*
 * Logs each upload progress event it is given at debug level under the OutgoingImageItem tag, with
 * the message marking the event as dropped.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents.OnFileUploadProgress

object DroppedProgressLogger : (OnFileUploadProgress) -> Unit {

    override fun invoke(progress: OnFileUploadProgress) {
        AppLog.d("OutgoingImageItem", "dropped: event $progress")
    }
}
