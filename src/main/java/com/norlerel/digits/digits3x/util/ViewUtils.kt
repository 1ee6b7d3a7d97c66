package com.norlerel.digits.digits3x.util

import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * View helpers shared by the screens: accessibility readouts and list positions.
 */
object ViewUtils {

    /** The text a screen reader reads for the view. */
    fun setAccessibilityText(view: View, text: CharSequence?) {
        view.contentDescription = text
    }

    /** Names the view's click action, read as "double tap to <label>". */
    fun setAccessibilityAction(view: View, @StringRes label: Int) {
        ViewCompat.replaceAccessibilityAction(
            view, AccessibilityActionCompat.ACTION_CLICK, view.context.getString(label), null
        )
    }

    fun resetRefreshStatus(refreshLayout: SwipeRefreshLayout, isRefreshing: Boolean) {
        refreshLayout.isRefreshing = isRefreshing
    }

    /** Brings an item inserted at the top into view. */
    fun scrollToTopForNewItem(recyclerView: RecyclerView) {
        recyclerView.scrollToPosition(0)
    }

    /** RecyclerView.NO_POSITION (-1) when nothing is shown or the layout is not linear. */
    fun getFirstCompletelyVisibleItemPosition(recyclerView: RecyclerView): Int =
        (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
            ?: RecyclerView.NO_POSITION

    /** First to last visible position; -1..-1 when nothing is shown. */
    fun getVisibleRange(recyclerView: RecyclerView): IntRange {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            ?: return RecyclerView.NO_POSITION..RecyclerView.NO_POSITION
        return layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()
    }
}
