/*
 * Opens the location's conversation, through the dashboard on large devices and in
 * ConversationActivity otherwise. It then sends the place when the line id and the recipient are
 * both set.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.content.Intent
import com.google.android.libraries.places.api.model.Place
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationActivity

internal fun FragmentContactDetails.shareSelectedPlace(place: Place) {
    if (isLargeDevice) {
        // A null conversation id skips setConversationId but still navigates to messages.
        viewModel.conversationIDLocation.value?.let { conversationId ->
            sharedModel.setConversationId(conversationId)
        }

        dashboardViewModel.navigateToMessages()
    } else {
        val intent =
            Intent(context, ConversationActivity::class.java)
        // The extra is added even if the id is null.
        intent.putExtra(
            "conversation_id",
            viewModel.conversationIDLocation.value
        )
        startActivity(intent)
    }
    viewModel.lineId?.let {
        viewModel.recipient?.let { recipient ->
            callDetailsViewModel.shareLocationResponse(
                place,
                it, recipient, 0
            )
        }
    }
}
