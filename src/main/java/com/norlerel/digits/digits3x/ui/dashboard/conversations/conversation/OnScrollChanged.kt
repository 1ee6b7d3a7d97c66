/*
 * Function object that hands each scrolling-state flag straight to the view model's
 * onScrollChanged handler.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

private class OnScrollChanged(
    private val viewModel: ConversationViewModel
) : (Boolean) -> Unit {
    override fun invoke(isScrolling: Boolean) {
        viewModel.onScrollChanged(isScrolling)
    }
}
