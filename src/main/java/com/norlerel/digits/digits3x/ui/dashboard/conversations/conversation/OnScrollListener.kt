package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicInteger

/**
 * Tells the conversation whether its last message is on screen after each scroll, and keeps the
 * bottom in view when the keyboard opens while the last message was showing.
 */
class OnScrollListener(
    private val recyclerView: RecyclerView,
    private val onScrollChanged: (Boolean) -> Unit
) : RecyclerView.OnScrollListener() {

    /**
     * Distance scrolled since the last reset, in pixels.
     */
    val verticalScrollOffset = AtomicInteger(0)
    private var isLastItemVisible = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        verticalScrollOffset.addAndGet(dy)
        // The list cannot scroll further down exactly when its last item is fully shown.
        isLastItemVisible = !recyclerView.canScrollVertically(1)
        onScrollChanged(isLastItemVisible)
    }

    fun setKeyboardVisible(isVisible: Boolean) {
        val count = recyclerView.adapter?.itemCount ?: 0
        if (isVisible && isLastItemVisible && count > 0) {
            recyclerView.scrollToPosition(count - 1)
        }
    }
}
