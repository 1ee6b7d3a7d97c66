/*
 * Lets the user swipe a row to the left to ask for its removal. ItemTouchHelper drives the
 * callbacks. While a swipe is in progress, onChildDraw paints a coloured backdrop over the row's
 * bounds, with a "Remove" label that follows the row's moving right edge. When the swipe
 * completes, onSwiped passes the row's tag and adapter position to the ResultCallback. Swiping can
 * be turned off with swipeEnabled, and rows of view type 2 can never be swiped. The drag flags are
 * 0, so no row can be dragged.
 */
package app.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextPaint
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import callbacks.ResultCallback
import com.valsaro.dsdk.R

/**
 * Passing 0 disables every drag direction, and LEFT is the only swipe direction allowed.
 */
class LineSwipeCallback(
  context: Context,
  private val eventListener: ResultCallback
) : ItemTouchHelper.SimpleCallback(
  0,
  ItemTouchHelper.LEFT
) {
  private var background: ColorDrawable
  /**
   * Set on the first swipe draw. Reading it before any row has been swiped throws, because it is
   * lateinit.
   */
  lateinit var currentItemView: View
  private var textX = 0f
  private var textY = 0f

  private val paint = TextPaint().apply {
    color = Color.WHITE
    textSize = context.resources.getDimensionPixelSize(R.dimen.text_size_xnormal).toFloat()
    isAntiAlias = true
  }

  var swipeEnabled = true


  init {
    background = ColorDrawable(-0x2ffde6)
  }

  override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
    if (viewHolder.itemViewType == 2)
      // Returning 0 directions blocks the swipe for view type 2, even when swipeEnabled is true.
      return 0
    return super.getSwipeDirs(recyclerView, viewHolder)
  }

  override fun isItemViewSwipeEnabled(): Boolean {
    return swipeEnabled
  }

  override fun onMove(
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder,
    target: RecyclerView.ViewHolder
  ): Boolean {
    return true
  }

  override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    // The row's tag must be non-null or the cast throws. LineViewHolder.bind and
    // PermittedUserViewHolder.bind both store their item there, so the listener receives that
    // item.
    eventListener.onResult(viewHolder.itemView.tag as Any, viewHolder.absoluteAdapterPosition)
  }

  override fun onChildDraw(
    c: Canvas,
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder,
    dX: Float,
    dY: Float,
    actionState: Int,
    isCurrentlyActive: Boolean
  ) {
    // Drawing happens only in the swipe state. In any other state nothing is drawn and super is
    // not called.
    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
      val itemView: View = viewHolder.itemView
      currentItemView = itemView
      // The label starts 80px inside the revealed strip. For example, with right = 1000 and dX =
      // -300, the strip runs from 700 to 1000 and textX = 1000 - 300 + 80 = 780.
      textX = currentItemView.right - Math.abs(dX) + 80f
      // Center the text vertically in the item
      val yPos = (currentItemView.top + currentItemView.height / 2).toFloat(
      )
      // Ascent is negative and descent is positive, so subtracting half their sum centres the
      // glyphs on yPos. For example, ascent -30 and descent 8 give textY = yPos + 11.
      textY = yPos - (paint.ascent() + paint.descent()) / 2

      // Fill the item's area with the background colour
      background.setBounds(
        currentItemView.left, currentItemView.top, currentItemView.right,
        currentItemView.bottom
      )
      background.draw(c)
      c.drawText("Remove", textX, textY, paint)
      // Runs after the backdrop is painted. Super applies the dX translation to the row, so the
      // row covers the backdrop except for the strip it has uncovered.
      super.onChildDraw(
        c,
        recyclerView,
        viewHolder,
        dX,
        dY,
        actionState,
        isCurrentlyActive
      )
    }
  }
}
