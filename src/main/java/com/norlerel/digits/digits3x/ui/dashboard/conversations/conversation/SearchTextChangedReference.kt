/*
 * Function object that passes each search text it receives to the view model's
 * onSearchTextChanged.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

internal class SearchTextChangedReference(private val viewModel: ConversationViewModel) :
    (String) -> Unit {
    override fun invoke(searchText: String) {
        viewModel.onSearchTextChanged(searchText)
    }
}
