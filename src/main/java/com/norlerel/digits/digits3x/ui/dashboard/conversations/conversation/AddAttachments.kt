/*
 * Passes each media file in the list to addAttachment in list order, logging it first; an empty
 * list adds nothing.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.MediaFileData

internal suspend fun ConversationViewModel.addAttachments(files: ArrayList<MediaFileData>) {
    files.let {
        for (media in it) {
            AppLog.d("ConversationViewModel", "addAttachment path: $media")
            addAttachment(media)
        }
    }
}
