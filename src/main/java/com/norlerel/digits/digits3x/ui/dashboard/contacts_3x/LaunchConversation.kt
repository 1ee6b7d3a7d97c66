/*
 * Gets or creates a conversation for a line and its participant IDs, then posts the conversation
 * ID to the LiveData for the requested action. The location and share-contact actions also store
 * the recipient on the model, and location also stores the line ID.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.messagingsdk.agent.MessageAgent

internal suspend fun launchConversation(
    lineId: String?,
    digitsIds: ArrayList<String>,
    action: Int,
    model: ContactsViewModel,
    recipient: String?,
) {
    // A null line ID returns before any conversation is looked up or created.
    if (lineId == null) return
    val messagingSdk = MessageAgent()
    val conversationId = messagingSdk.getOrCreateConversation(lineId, digitsIds)

    // Action codes: 1259 message, 1260 location, 1264 share contact
    when (action) {
        ContactsViewModel.ACTION_MSG -> model._conversationIDMSG.postValue(conversationId)
        ContactsViewModel.ACTION_SHARE_LOCATION -> {
            model.recipient = recipient
            model.lineId = lineId
            model._conversationIDLocation.postValue(conversationId)
        }
        ContactsViewModel.ACTION_SHARE_CONTACT -> {
            model._conversationIDShareContact.postValue(conversationId)
            model.recipient = recipient
        }
        else -> {
            // No-op
        }
    }
}
