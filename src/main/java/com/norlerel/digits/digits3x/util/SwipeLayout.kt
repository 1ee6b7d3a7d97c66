/*
 * Gesture handling is split across two callbacks that share downX, downOffset and dragging.
 * onInterceptTouchEvent records each press and starts a drag once the finger has moved sideways
 * past the touch slop; from then on it returns true, and the rest of the gesture comes to
 * onTouchEvent. That method moves the top child by the finger's travel from downOffset, and on
 * release it either clamps or calls animateReset. Each direct move stops any running animator
 * first, so a slide back never fights a new drag or a setOffset call over offset.
 */
package com.norlerel.digits.digits3x.util

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Message row that the user drags sideways: the top child (the last one) slides by the offset and
 * shows what lies under it. Every offset the user's drag (or the slide back after it) reaches is
 * reported through [OnSwipeListener.moveAllItems], so the screen can move the other rows along;
 * [setOffset] from outside moves this row only and reports nothing.
 * A drag past half the width reaches the clamp; a shorter one slides back to 0.
 */
class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnSwipeListener {
        fun onBeginSwipe(swipeLayout: SwipeLayout?, moveToRight: Boolean)

        fun onSwipeClampReached(swipeLayout: SwipeLayout?, moveToRight: Boolean)

        fun onLeftStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean)

        fun onRightStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean)

        fun moveAllItems(offSets: Int)
    }

    /**
     * The sideways travel, in pixels, that a press must pass before it becomes a drag, so taps and
     * small jitters still reach the children.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var listener: OnSwipeListener? = null
    private var downX = 0f
    /**
     * The offset at the press, so a new drag continues from where the row sits: a row clamped at
     * 300 and dragged 50 px left moves to 250.
     */
    private var downOffset = 0
    /**
     * Set by startDrag and cleared on release; while it is true, onInterceptTouchEvent keeps
     * returning true.
     */
    private var dragging = false
    private var animator: ValueAnimator? = null

    private var offset = 0

    fun setOnSwipeListener(listener: OnSwipeListener?) {
        this.listener = listener
    }

    fun setOffset(offset: Int) {
        stopAnimation()
        moveTo(offset, false)
    }

    fun animateReset() {
        stopAnimation()
        animator = ValueAnimator.ofInt(offset, 0).apply {
            addUpdateListener { moveTo(it.animatedValue as Int, true) }
            start()
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downOffset = offset
                dragging = false
            }
            // The direction given to onBeginSwipe comes only from the first move past the slop.
            MotionEvent.ACTION_MOVE -> if (!dragging && abs(event.x - downX) > touchSlop) {
                startDrag(event.x > downX)
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downOffset = offset
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(event.x - downX) > touchSlop) {
                    startDrag(event.x > downX)
                }
                if (dragging) {
                    stopAnimation()
                    moveTo(downOffset + (event.x - downX).roundToInt(), true)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                // width > 0 skips a view that has not been measured. With width 600, an offset of
                // 310 gives 620 >= 600 and clamps to 600; an offset of -250 gives 500 and slides
                // back.
                if (width > 0 && abs(offset) * 2 >= width) {
                    moveTo(if (offset > 0) width else -width, true)
                    // offset is now +width or -width, so its sign gives the direction.
                    listener?.onSwipeClampReached(this, offset > 0)
                } else {
                    animateReset()
                }
            }
            else -> return super.onTouchEvent(event)
        }
        return true
    }

    private fun startDrag(moveToRight: Boolean) {
        dragging = true
        // Keeps the parent, such as a scrolling list, from taking the rest of this gesture.
        parent?.requestDisallowInterceptTouchEvent(true)
        listener?.onBeginSwipe(this, moveToRight)
    }

    private fun stopAnimation() {
        animator?.cancel()
        animator = null
    }

    private fun moveTo(offset: Int, byUser: Boolean) {
        this.offset = offset
        // In a FrameLayout the last child is drawn on top, so it is the one that slides; with no
        // children, only the offset is stored.
        val top: View? = if (childCount > 0) getChildAt(childCount - 1) else null
        top?.translationX = offset.toFloat()
        // byUser is false only for setOffset, so a move made from outside is not passed on to the
        // other rows.
        if (byUser) {
            listener?.moveAllItems(offset)
        }
    }
}
