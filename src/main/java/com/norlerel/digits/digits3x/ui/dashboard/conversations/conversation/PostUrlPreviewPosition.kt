/*
 * Publishes the list position of the message whose URL preview has loaded, looking it up by
 * message id.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents

internal fun ConversationViewModel.postUrlPreviewPosition(loaded: MessagingUIEvents.OnURLPreviewLoaded) {
    val position = messagesPositionMap[loaded.messageId]
    // The posted position is null when the id is missing from messagesPositionMap.
    _urlPreviewLoaded.postValue(position)
}
