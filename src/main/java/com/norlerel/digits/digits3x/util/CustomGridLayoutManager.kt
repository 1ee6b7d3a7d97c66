package com.norlerel.digits.digits3x.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.logging.AppLog

/**
 * Vertical list manager of the contact lists. Their data set is swapped while a layout pass may
 * still run (search, sort, sync), so an inconsistent pass is logged and skipped rather than
 * crashing; the next pass lays the list out again.
 */
class CustomGridLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            AppLog.e(TAG, "onLayoutChildren() inconsistent data set", e)
        }
    }

    companion object {
        private const val TAG = "CustomGridLayoutManager"
    }
}
