/*
 * Opens the screen for one conversation and passes the launch Intent's extras into
 * SharedConversationViewModel. Other screens build the basic Intent with createIntent and can add
 * optional extras under the EXTRA_ keys. onCreate copies only the extras that are present into the
 * view model, so the view model's defaults apply to the rest.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityConversationBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import com.norlerel.digits.digits3x.util.Utils
import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class ConversationActivity : Hilt_ConversationActivity<ActivityConversationBinding, SharedConversationViewModel>(SharedConversationViewModel::class.java) {
    override val layoutId = R.layout.activity_conversation

    companion object {
        const val EXTRA_CONVERSATION_ID = "conversation_id"
        const val EXTRA_SEARCH_KEY = "search_key"
        const val EXTRA_FORWARD_ATTACHMENTS = "forward_attachments"
        const val EXTRA_SHARED_INTENT = "shared_intent"
        const val EXTRA_CONTACT_ID = "contact_id"
        const val EXTRA_RECIPIENT_NUMBER = "recipient_number"
        const val EXTRA_DELETE_MSG = "delete_msg"
        private const val TAG = "ConversationActivity"
        fun createIntent(context: Context, threadId: Int): Intent {
            val intent = Intent(context, ConversationActivity::class.java)
            intent.putExtra(EXTRA_CONVERSATION_ID, threadId)
            // CLEAR_TOP removes any activities above an existing instance of this screen in the
            // task. NEW_TASK lets the Intent be started from a context that is not an activity.
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setOrientation(this,resources.getBoolean(R.bool.is_tablet))
        // When the extra is missing, the conversation id falls back to 1.
        val conversationId: Int = intent.getIntExtra(EXTRA_CONVERSATION_ID, 1)
        val searchKeyString:String? = intent.getStringExtra(EXTRA_SEARCH_KEY)
        val forwardAttachments:Array<String>? = intent.getStringArrayExtra(EXTRA_FORWARD_ATTACHMENTS)
        val sharedIntent: Intent? = intent.getParcelableExtra(EXTRA_SHARED_INTENT)
        val contactId:String? = intent.getStringExtra(EXTRA_CONTACT_ID)
        val recipientNumber:String? = intent.getStringExtra(EXTRA_RECIPIENT_NUMBER)

        if(searchKeyString!=null){
            viewModel.setInitialSearchKey(searchKeyString)
        }
        viewModel.setConversationId(conversationId)
        AppLog.d(TAG, "onCreate(), contactId:$contactId, recipientNumber:$recipientNumber")
        // A contact id takes precedence. The recipient number is used only when no contact id was
        // supplied.
        if(contactId!=null){
            viewModel.setContactId(contactId)
        }else if(recipientNumber!=null){
            viewModel.setRecipientNumber(recipientNumber)
        }

        // Forwarded attachments and a shared Intent are each passed on only when present, and both
        // may arrive together.
        if(forwardAttachments!=null){
            viewModel.forwardAttachments(forwardAttachments)
        }

        if(sharedIntent!=null){
            viewModel.sendSharedIntent(sharedIntent)
        }

    }
}
