/*
 * Non-suspending function value that forwards each search query string unchanged to the view
 * model's onSearchTextChanged.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

internal class SearchTextChangedHandler(
    private val viewModel: ConversationViewModel,
) : (String) -> Unit {
    override operator fun invoke(query: String) = viewModel.onSearchTextChanged(query)
}
