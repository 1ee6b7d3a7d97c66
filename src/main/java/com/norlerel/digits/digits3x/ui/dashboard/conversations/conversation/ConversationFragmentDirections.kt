/*
 * Provides the navigation action from the conversation screen to its detail screen.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norlerel.digits.digits3x.R

class ConversationFragmentDirections private constructor() {
  companion object {
    /**
     * The action carries no arguments and navigates by id only.
     */
    fun conversationDetailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.conversationDetailFragment)
  }
}
