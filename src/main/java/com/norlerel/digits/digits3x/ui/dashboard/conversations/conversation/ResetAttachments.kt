package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

/**
 * Replaces the attachment list with a new empty list.
 */
internal fun ConversationViewModel.resetAttachments() {
    _attachments.value = ArrayList()
}
