/*
 * Decides whether an upload progress event belongs to one attachment, as a predicate suited to
 * filtering a progress stream.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents.OnFileUploadProgress

class ProgressAttachmentFilter(
    private val attachment: AttachmentEntity
) : (OnFileUploadProgress) -> Boolean {

    /**
     * True only when both ids match, so an event for another attachment in the same message is
     * rejected.
     */
    override fun invoke(it: OnFileUploadProgress): Boolean =
        it.attachmentId == attachment.id && it.messageId == attachment.messageId
}
