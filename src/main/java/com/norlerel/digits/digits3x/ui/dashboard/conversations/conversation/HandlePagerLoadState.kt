/*
 * Passes paging load states unchanged to the view model's onLoadStateChanged and suspends until it
 * finishes.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.paging.CombinedLoadStates

suspend fun ConversationViewModel.handlePagerLoadState(states: CombinedLoadStates) {
    onLoadStateChanged(states)
}
