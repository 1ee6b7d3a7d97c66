/*
 * An ItemTouchHelper callback that allows left swipes only and reports each finished swipe to
 * OnSwipeLineEvent with the ExplicitPermission held in the row's tag. While a swipe is being
 * drawn, it paints a red background over the whole row and a "Remove" label that follows the
 * moving edge. swipeEnabled turns swiping on or off for all rows, and getSwipeDirs blocks rows
 * whose view type equals EditableMode.UNREMOVABLE.value.
 */
package com.valsaro.dsdk.ui.adapters

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextPaint
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.valsaro.dsdk.sdk.enums.EditableMode
import com.valsaro.dsdk.sdk.model.response.ExplicitPermission
import com.valsaro.dsdk.ui.fragments.OnSwipeLineEvent

import kotlin.math.absoluteValue

class LineListSwipeController(private val eventListener: OnSwipeLineEvent) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * isItemViewSwipeEnabled reads this each time ItemTouchHelper asks, so a change applies to the
     * next gesture.
     */
    var swipeEnabled = true

    companion object {
        private const val TEXT_SIZE = 65f
        private const val TEXT_START_PADDING = 80f
        private const val TEXT_CONTEXT = "Remove"
    }

    private val background = ColorDrawable(0xFFD0021A.toInt())
    private val textPaint = TextPaint().apply {
        color = Color.WHITE
        textSize = TEXT_SIZE
        isAntiAlias = true
    }
    /**
     * These three hold values only within a single onChildDraw call.
     */
    private lateinit var itemView: View
    private var textX = 0f
    private var textY = 0f

    override fun isItemViewSwipeEnabled() = swipeEnabled

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = true

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Requires the swiped row's tag to be an ExplicitPermission, as ExplicitLineViewHolder
        // sets it; any other tag makes the cast throw.
        eventListener.onSwipedLineItem(viewHolder.itemView.tag as ExplicitPermission)
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        if (viewHolder.itemViewType == EditableMode.UNREMOVABLE.value)
            /**
             * Zero swipe directions means ItemTouchHelper never starts a swipe on this row.
             */
            0
        else
            super.getSwipeDirs(recyclerView, viewHolder)

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {

        when (actionState) {
            ItemTouchHelper.ACTION_STATE_SWIPE -> {
                itemView = viewHolder.itemView
                // Starts the label 80 px inside the revealed strip. For example, with right = 1080
                // and dX = -300, textX = 1080 - 300 + 80 = 860.
                textX = itemView.right - dX.absoluteValue + TEXT_START_PADDING
                // Centres the text vertically. Ascent is negative, so subtracting half of descent
                // plus ascent moves the baseline down from the row's middle; height / 2 uses
                // integer division.
                textY = itemView.top + itemView.height / 2 -
                        (textPaint.descent() + textPaint.ascent()) / 2

                // Covers the full row, not only the revealed part; the super call then shifts the
                // row by dX, uncovering the red area.
                background.setBounds(
                    itemView.left,
                    itemView.top,
                    itemView.right,
                    itemView.bottom
                )
                background.draw(c)
                c.drawText(TEXT_CONTEXT, textX, textY, textPaint)
            }
            else -> {
                // Any state other than swiping returns before the super call, so ItemTouchHelper's
                // default drawing is skipped for it.
                return
            }
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
