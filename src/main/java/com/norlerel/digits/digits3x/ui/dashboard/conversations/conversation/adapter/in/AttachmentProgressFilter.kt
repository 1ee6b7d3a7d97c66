/*
 * Predicate that accepts a download-progress event only when its attachment id and message id both
 * equal the wrapped attachment's; an event with no attachment id is always rejected.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents.OnFileDownloadProgress

/**
 * Matches progress events for a specific attachment.
 */
internal class AttachmentProgressFilter(
    private val attachment: AttachmentEntity,
) : (OnFileDownloadProgress) -> Boolean {
    override fun invoke(it: OnFileDownloadProgress) =
        it.attachmentId?.let { id -> id == attachment.id } == true &&
            it.messageId == attachment.messageId
}
