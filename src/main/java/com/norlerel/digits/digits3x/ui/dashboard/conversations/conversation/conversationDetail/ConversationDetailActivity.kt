/*
 * Opens the detail screen for one conversation, taking the conversation id from the launching
 * intent and handing it to a shared view model. In onCreate it fixes the screen orientation,
 * stores the id and reads whether the conversation is a group. onPostCreate then reaches the
 * hosted ConversationDetailFragment, gives its binding the activity's contacts view model,
 * installs the fragment's toolbar as the action bar and titles it by the group flag. The options
 * menu routes the home and back items to back navigation.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityConversationDetailBinding
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import com.norlerel.digits.digits3x.util.Utils
import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class ConversationDetailActivity :
    Hilt_ConversationDetailActivity<ActivityConversationDetailBinding, ConversationDetailViewModel>(ConversationDetailViewModel::class.java) {
    /**
     * Both models are scoped to this activity through viewModels(), so fragments asking for the
     * activity scope get the same instances.
     */
    private val sharedModel: SharedConversationViewModel by viewModels()
    private val contactsViewModel: ContactsViewModel by viewModels()
    override val layoutId: Int
        get() = R.layout.activity_conversation_detail

    companion object {
        const val CONVERSATION_ID = "conversation_id"
        /**
         * Kept in the companion, so one value is shared by every instance; onCreate writes it and
         * onPostCreate reads it.
         */
        private var isGroup = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setOrientation(this, resources.getBoolean(R.bool.is_tablet))
        // A missing extra gives id 0.
        sharedModel.setConversationId(intent.getIntExtra(CONVERSATION_ID, 0))
        binding.lifecycleOwner = this
        // Only the current LiveData value is read; if it is still null the flag becomes false and
        // the plain details title is used.
        isGroup = viewModel.conversationEntity.value?.conversationClosedOGC == 1
    }

    /**
     * Runs after onCreate has finished, so the fragment in the container and its binding are
     * reached here rather than earlier.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val navHostFragment =
            binding.container.getFragment<ConversationDetailFragment>()
        navHostFragment.binding.contactsViewModel = this.contactsViewModel
        setSupportActionBar(navHostFragment.binding.toolbar)
        // Up navigation is turned off; going back is done through the menu item handled below.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setTitle(if (isGroup) R.string.group_details else R.string.details)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.navigate_next, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Both ids trigger back navigation and report the event as consumed.
            android.R.id.home, R.id.navigate_back -> {
                onBackPressed()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
