/*
 * Marks a row as swiping when a swipe begins, forwards each offset with the row position set by
 * updatePos to a SlideNotifyListener, and ends the swipe when the offset returns to 0.
 */
package com.norlerel.digits.digits3x.util

class SlideListener(private val notifyListener: SlideNotifyListener) :
    SwipeLayout.OnSwipeListener {

    private var position = 0

    fun updatePos(pos: Int) {
        position = pos
    }

    var isSwiping: Boolean = false

    override fun onLeftStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {}

    override fun onRightStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {}

    override fun onBeginSwipe(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
        isSwiping = true
    }

    override fun onSwipeClampReached(swipeLayout: SwipeLayout?, moveToRight: Boolean) {}

    /**
     * Every offset is forwarded, including the final 0, before the swipe flag is cleared.
     */
    override fun moveAllItems(offSets: Int) {
        notifyListener.notifySlideState(position, offSets)
        if (offSets == 0) {
            isSwiping = false
        }
    }
}
