/*
 * Orders messages by the previewURLIndex of their first attachment, so each message needs at least
 * one attachment; compareValues sorts null indexes first.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.coresdk.database.model.Messages

internal class PreviewUrlIndexComparator : Comparator<Messages> {
    override fun compare(v1: Messages, v2: Messages): Int {
        return compareValues(
            v1.attachmentEntity[0].previewURLIndex,
            v2.attachmentEntity[0].previewURLIndex
        )
    }
}
