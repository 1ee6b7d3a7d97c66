/*
 * Extends RecyclerView so it can drive a linked alphabet index bar: it forwards the adapter and
 * section updates, draws the bar's preview over its contents and controls whether the bar is
 * shown. In transient mode, a scroll listener shows the bar while the user drags and posts a
 * runnable that hides it one second after scrolling goes idle. While the bar has accessibility
 * focus, single-pointer touches are intercepted and passed to a gesture detector whose fling
 * handler turns vertical swipes into one-section jumps.
 */
package com.norlerel.digits.digits3x.ui.customviews.alphabetindex

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog

import kotlin.math.atan2

class AlphabetIndexBarRecyclerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
  private var indexBar: AlphabetIndexBar? = null
  /**
   * A swipe up moves to the next section down and a swipe down moves to the previous one; left and
   * right swipes fall back to the base handler, which reports the fling as unhandled.
   */
  private val onSwipeListener: OnSwipeListener = object : OnSwipeListener() {
    override fun onSwipe(direction: Direction): Boolean {
      when (direction) {
        Direction.UP -> indexBar?.scrollDownOneSection()
        Direction.DOWN -> indexBar?.scrollUpOneSection()
        else -> return super.onSwipe(direction)
      }
      return true
    }
  }
  private val gestureDetector: GestureDetector
  /**
   * This value is kept so that visibility chosen before the bar is linked is applied later in
   * setAlphabetIndexBar.
   */
  private var indexBarEnabled = false
  private var transientEnabled = false
  private val scrollRunnable: Runnable
  private val scrollListener: OnScrollListener

  fun setAlphabetIndexBar(alphabetIndexBar: AlphabetIndexBar) {
    indexBar = alphabetIndexBar
    indexBar?.setIndexBarVisibility(indexBarEnabled)
  }

  override fun draw(canvas: Canvas) {
    super.draw(canvas)
    // The preview is drawn after the list so it sits above the items.
    indexBar?.drawPreview(canvas)
  }

  override fun setAdapter(adapter: Adapter<*>?) {
    super.setAdapter(adapter)
    indexBar?.setAdapter(adapter)
  }

  fun setIndexBarVisibility(shown: Boolean) {
    indexBar?.setIndexBarVisibility(shown)
    indexBarEnabled = shown
  }

  fun setTransientIndexBar(enabled: Boolean) {
    if (enabled) {
      addOnScrollListener(scrollListener)
    } else {
      // Disabling cancels a pending hide but leaves the bar in whatever visibility it currently
      // has.
      removeCallbacks(scrollRunnable)
      removeOnScrollListener(scrollListener)
    }
    transientEnabled = enabled
  }

  fun updateSections() {
    indexBar?.updateSections()
  }

  override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
    AppLog.d(TAG,
      "onInterceptTouchEvent() event=${MotionEvent.actionToString(event.action)}, event=${event}"
    )
    // Taking these events away from the children sends the gesture to onTouchEvent below instead
    // of to the item views.
    if (indexBar != null &&
      indexBar!!.isAccessibilityFocused &&
      event.pointerCount == 1 &&
      (event.action == MotionEvent.ACTION_DOWN ||
       event.action == MotionEvent.ACTION_MOVE ||
       event.action == MotionEvent.ACTION_UP)) {
      return true
    }
    return super.onInterceptTouchEvent(event)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    if (indexBar != null &&
      indexBar!!.isAccessibilityFocused &&
      (event.action == MotionEvent.ACTION_DOWN ||
       event.action == MotionEvent.ACTION_MOVE ||
       event.action == MotionEvent.ACTION_UP)) {
      // All three actions are consumed, so normal list scrolling does not run while the bar has
      // focus.
      gestureDetector.onTouchEvent(event)
      return true
    }
    return super.onTouchEvent(event)
  }

  private open class OnSwipeListener : GestureDetector.SimpleOnGestureListener() {
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
      // The fling's start and end events are assumed to be non-null here.
      val angle = getAngle(e1!!.x, e1.y, e2!!.x, e2.y)
      return onSwipe(Direction.fromAngle(angle))
    }

    fun getAngle(x1: Float, y1: Float, x2: Float, y2: Float): Double {
      // The y difference is reversed because screen y grows downward, which makes upward motion
      // positive. The two 180-degree shifts add up to a full turn, so the modulo returns the plain
      // angle in [0, 360). For example, a 100 px move straight up gives atan2 = 90 degrees, plus
      // 360, modulo 360 = 90, which maps to UP.
      val rad = atan2((y1 - y2).toDouble(), (x2 - x1).toDouble()) + Math.PI
      return (rad * 180 / Math.PI + 180) % 360
    }

    enum class Direction {
      UP,
      DOWN,
      LEFT,
      RIGHT;

      companion object {
        fun fromAngle(angle: Double): Direction {
          return when {
            inRange(angle, 45f, 135f) -> UP
            // A move straight right gives 0 after the modulo. The ranges are half-open, so exactly
            // 45 falls in UP, and 135 up to 225 reaches LEFT through the else branch.
            inRange(angle, 0f, 45f) || inRange(angle, 315f, 360f) -> RIGHT
            inRange(angle, 225f, 315f) -> DOWN
            else -> LEFT
          }
        }

        private fun inRange(angle: Double, init: Float, end: Float): Boolean {
          return angle >= init && angle < end
        }
      }
    }

    open fun onSwipe(direction: Direction): Boolean {
      return false
    }
  }

  companion object {
    private const val TAG = "AlphabetIndexBarRecyclerView"
  }

  init {
    gestureDetector = GestureDetector(context, onSwipeListener)
    val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.AlphabetIndexBarCoordinatorLayout, defStyle, 0)
    try {
      // When the attributes are absent, index 0 defaults to showing the bar and index 1 defaults
      // to non-transient mode.
      indexBarEnabled = attributes.getBoolean(0, true)
      transientEnabled = attributes.getBoolean(1, false)
    } finally {
      attributes.recycle()
    }
    scrollRunnable = Runnable {
      // Invalidating makes the list redraw, which also re-runs drawPreview for the now hidden bar.
      indexBar?.setIndexBarVisibility(false)
      invalidate()
    }
    scrollListener = object : OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
          SCROLL_STATE_DRAGGING -> {
            // Starting a drag cancels any pending hide, so the bar does not vanish while the user
            // is scrolling.
            recyclerView.removeCallbacks(scrollRunnable)
            indexBar?.setIndexBarVisibility(true)
          }
          // Settling states do nothing, so the one-second countdown starts only once motion has
          // fully stopped.
          SCROLL_STATE_IDLE -> recyclerView.postDelayed(scrollRunnable, 1000L)
          else -> {
          }
        }
      }
    }
    // the scroll listener must exist before it can be registered
    setTransientIndexBar(transientEnabled)
  }
}
