/*
 * Reports a capability result with no participant to a cached conversation's state context; a null
 * conversation or context is ignored.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation

internal suspend fun processCapabilitiesFailure(cachedConversation: Conversation?, isSuccessful: Boolean) {
    if (cachedConversation != null) {
        cachedConversation.convStateContext?.onGetCapabilities(null, cachedConversation, isSuccessful)
    }
}
