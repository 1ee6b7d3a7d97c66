/*
 * Shows a message in full by copying its intent extras into the shared conversation view model
 * once super.onCreate has run. The conversation id is always set, while the body and subject are
 * forwarded only when present in the intent.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail

import android.os.Bundle
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityViewfullmsgBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class ViewFullMessageActivity :
    Hilt_ViewFullMessageActivity<ActivityViewfullmsgBinding, SharedConversationViewModel>(
        SharedConversationViewModel::class.java
    ) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 1, not -1, when the extra is missing, and a missing time falls back to 0.
        val conversationId = intent.getIntExtra(EXTRA_CONVERSATION_ID, 1) // Retrieve conversation ID
        val messageSubject = intent.getStringExtra(EXTRA_MESSAGE_SUBJECT)
        val messageBody = intent.getStringExtra(EXTRA_MESSAGE_BODY)
        val messageTime = intent.getLongExtra(EXTRA_MESSAGE_TIME, 0)

        viewModel.setConversationId(conversationId)
        // The time travels only with the body, so it is dropped when no body extra is present.
        messageBody?.let {
            viewModel.setMessageData(it, messageTime)
        }
        messageSubject?.let {
            viewModel.setMessageSubject(it)
        }
    }

    override val layoutId: Int = R.layout.activity_viewfullmsg

    companion object {
        const val EXTRA_CONVERSATION_ID = "conversation_id"
        const val EXTRA_MESSAGE_SUBJECT = "message_subject"
        const val EXTRA_MESSAGE_BODY = "message_body"
        const val EXTRA_MESSAGE_TIME = "message_time"
    }
}
