/*
 * Records whether a list update reported any change, whether its latest insert or removal event
 * was an insert or a removal, and where inserts landed. Call reset before each dispatch, because
 * nothing else clears the flags.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.diff

import androidx.recyclerview.widget.ListUpdateCallback

import com.norlerel.digits.digits3x.logging.AppLog

class BasicUpdateCallback : ListUpdateCallback {
    var itemsAdded = false
    var hasChanges = false
    var itemsRemoved = false
    /**
     * Maps each insert position to its inserted count; a second insert at the same position
     * overwrites the earlier count.
     */
    val addedPositions = HashMap<Int, Int>()

    fun reset() {
        itemsAdded = false
        hasChanges = false
        itemsRemoved = false
        addedPositions.clear()
    }

    override fun onInserted(position: Int, count: Int) {
        AppLog.i(TAG, "onInserted(): position : $position count: $count")
        itemsAdded = true
        addedPositions.put(position, count)
        hasChanges = true
        // Each insert clears itemsRemoved and each removal clears itemsAdded, so at most one of
        // the two is true after a dispatch.
        itemsRemoved = false
    }

    override fun onRemoved(position: Int, count: Int) {
        AppLog.i(TAG, "onRemoved(): position : $position count: $count")
        itemsAdded = false
        hasChanges = true
        itemsRemoved = true
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        hasChanges = true
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        hasChanges = true
    }

    companion object {
        private const val TAG = "BasicUpdateCallback"
    }
}
