/*
 * Wraps onPagerReady as a suspend function value, so each PagingData of messages goes straight to
 * the view model.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.paging.PagingData
import com.norlerel.digits.coresdk.database.model.Messages

internal class PagerReadyHandler(
    private val viewModel: ConversationViewModel,
) : suspend (PagingData<Messages>) -> Unit {
    override suspend fun invoke(data: PagingData<Messages>) =
        viewModel.onPagerReady(data)
}
