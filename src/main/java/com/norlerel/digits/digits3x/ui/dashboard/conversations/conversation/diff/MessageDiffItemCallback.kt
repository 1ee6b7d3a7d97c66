/*
 * DiffUtil item callback for message lists: two messages are the same item when both id and
 * messageId match. Their contents are unchanged when status, text and every attachment are equal.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff

import androidx.recyclerview.widget.DiffUtil

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.model.Messages

class MessageDiffItemCallback : DiffUtil.ItemCallback<Messages>() {
    override fun areItemsTheSame(oldItem: Messages, newItem: Messages) =
        oldItem.messagesEntity.id == newItem.messagesEntity.id
                && oldItem.messagesEntity.messageId == newItem.messagesEntity.messageId

    override fun areContentsTheSame(oldItem: Messages, newItem: Messages) =
        oldItem.messagesEntity.messageStatus == newItem.messagesEntity.messageStatus
                && oldItem.messagesEntity.messageText == newItem.messagesEntity.messageText
                && isSameAttachmentStatus(oldItem.attachmentEntity, newItem.attachmentEntity)

    /**
     * Compares attachments pairwise in order using equals and returns at the first mismatch; [a,
     * b] against [b, a] gives false, and two empty lists give true.
     */
    private fun isSameAttachmentStatus(
        oldAttachment: List<AttachmentEntity>,
        newAttachment: List<AttachmentEntity>
    ): Boolean {
        // Lists of different sizes cannot match, and this check also keeps newAttachment[index] in
        // range below.
        if (oldAttachment.size != newAttachment.size) {
            return false
        }
        var isSame = true
        oldAttachment.forEachIndexed { index, attachmentEntity ->
            isSame = attachmentEntity == newAttachment[index]
            if (!isSame) {
                return isSame
            }
        }
        return isSame
    }
}
