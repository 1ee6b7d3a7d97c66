/*
 * Position-based DiffUtil.Callback over two nullable message lists, which are set through the
 * constructor or the vars before DiffUtil computes the diff. A null list counts as empty, and a
 * position outside a list makes both item checks false. Items match on id and messageId. Contents
 * match on status, case-sensitive text, attachment count and the first attachment only.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff

import androidx.recyclerview.widget.DiffUtil

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.model.Messages

class MessagesDiffCallback(
    var oldItems: List<Messages>? = null, var newItems: List<Messages>? = null
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldItems?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newItems?.size ?: 0
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // getOrNull turns an out-of-range position into false instead of an exception.
        val oldItem = oldItems?.getOrNull(oldItemPosition) ?: return false
        val newItem = newItems?.getOrNull(newItemPosition) ?: return false
        return oldItem.messagesEntity.id == newItem.messagesEntity.id
                && oldItem.messagesEntity.messageId == newItem.messagesEntity.messageId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems?.getOrNull(oldItemPosition) ?: return false
        val newItem = newItems?.getOrNull(newItemPosition) ?: return false
        val isSameAttachmentContent =
            isSameAttachment(oldItem.attachmentEntity.firstOrNull(), newItem.attachmentEntity.firstOrNull())
        return oldItem.messagesEntity.messageStatus == newItem.messagesEntity.messageStatus
                && oldItem.messagesEntity.messageText.equals(newItem.messagesEntity.messageText, false)
                && oldItem.attachmentEntity.size == newItem.attachmentEntity.size
                && isSameAttachmentContent
    }

    /**
     * With both arguments null every comparison is null == null, so two messages without
     * attachments pass. Strings compare case-sensitively because ignoreCase is false.
     */
    private fun isSameAttachment(
        oldAttachment: AttachmentEntity?,
        newAttachment: AttachmentEntity?
    ): Boolean {
        return oldAttachment?.id == newAttachment?.id
                && oldAttachment?.previewUrl.equals(newAttachment?.previewUrl, false)
                && oldAttachment?.fileThumbUri.equals(newAttachment?.fileThumbUri, false)
                && oldAttachment?.fileUri.equals(newAttachment?.fileUri, false)
                && oldAttachment?.fileStatus == newAttachment?.fileStatus
    }
}
