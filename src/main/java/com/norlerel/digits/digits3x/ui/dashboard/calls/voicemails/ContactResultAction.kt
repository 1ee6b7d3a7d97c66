package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import android.content.Intent
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationActivity

/**
 * The contact picker answered a voicemail forward with the conversation it opened (tablets): the
 * voicemail file goes to that conversation and the messages tab shows it.
 */
internal fun contactResultAction(data: Intent, fragment: VoicemailsFragment) {
    val conversationId = data.getIntExtra(ConversationActivity.EXTRA_CONVERSATION_ID, -1)
    data.getStringArrayExtra(ConversationActivity.EXTRA_FORWARD_ATTACHMENTS)?.let {
        fragment.sharedModel.forwardAttachments(it)
    }
    fragment.sharedModel.setConversationId(if (conversationId == -1) null else conversationId)
    fragment.dashboardViewModel.navigateToMessages()
}
