package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.messagingsdk.agent.MessageAgent

internal suspend fun launchConversation(
    lineId: String?,
    digitsIds: ArrayList<String>,
    action: Int,
    model: ContactsViewModel,
    recipient: String?,
) {
    if (lineId == null) return
    val messagingSdk = MessageAgent()
    val conversationId = messagingSdk.getOrCreateConversation(lineId, digitsIds)

    // Action codes: 1259 message, 1260 location, 1264 share contact
    when (action) {
        1259 -> model._conversationIDMSG.postValue(conversationId)
        1260 -> {
            model.recipient = recipient
            model.lineId = lineId
            model._conversationIDLocation.postValue(conversationId)
        }
        1264 -> {
            model._conversationIDShareContact.postValue(conversationId)
            model.recipient = recipient
        }
        else -> {
            // No-op
        }
    }
}
