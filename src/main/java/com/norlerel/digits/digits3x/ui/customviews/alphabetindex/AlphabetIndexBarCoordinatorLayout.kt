/*
 * Hosts a recycler view and an alphabet index bar and links them to each other once inflation
 * finishes, using ids read from layout attributes. The first child must be the recycler view or a
 * view group holding it, and the second child must be the index bar; any other layout throws. If
 * the recycler view's direct parent is a SwipeRefreshLayout, this layout decides whether the
 * pull-to-refresh gesture may start. The nested behavior turns off app bar scrolling while
 * accessibility is reported on and restores the saved flags once it is off.
 */
package com.norlerel.digits.digits3x.ui.customviews.alphabetindex

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils

class AlphabetIndexBarCoordinatorLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), SwipeRefreshLayout.OnChildScrollUpCallback {
  private var recyclerView: AlphabetIndexBarRecyclerView? = null
  private var indexBar: AlphabetIndexBar? = null
  private var recyclerViewId = View.NO_ID
  private var indexBarViewId = View.NO_ID

  init {
    // get the id's for the recycler view and the index bar
    val attributes =
      context.theme.obtainStyledAttributes(attrs, R.styleable.AlphabetIndexBarCoordinatorLayout, defStyleAttr, defStyleRes)
    try {
      // Index 1 of the styleable holds the recycler view id and index 0 the index bar id; a
      // missing id fails construction with the IllegalArgumentException thrown by require.
      recyclerViewId = attributes.getResourceId(1, View.NO_ID)
      require(recyclerViewId != View.NO_ID) { "Missing recyclerView attribute" }
      indexBarViewId = attributes.getResourceId(0, View.NO_ID)
      require(indexBarViewId != View.NO_ID) { "Missing indexBar attribute" }
    } finally {
      attributes.recycle()
    }
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    // Child order matters: index 0 is searched for the recycler view, and index 1 must be the bar
    // itself.
    val firstChild = getChildAt(0)
    recyclerView = if (firstChild is AlphabetIndexBarRecyclerView) {
      firstChild
    } else if (firstChild is ViewGroup) {
      // The id is searched anywhere under the first child, for example inside a
      // SwipeRefreshLayout; a null result throws.
      firstChild.findViewById<View>(recyclerViewId) as AlphabetIndexBarRecyclerView?
         ?: throw IllegalStateException("Can't find AlphabetIndexBarRecyclerView child view")
    } else {
      throw IllegalStateException("Can't find AlphabetIndexBarRecyclerView child view")
    }
    val secondChild = getChildAt(1)
    // The id check runs before the type check, so a bar in the wrong position is reported as
    // misplaced rather than as the wrong type.
    if (secondChild.id != indexBarViewId) throw IllegalStateException("AlphabetIndexBar is not the second child view")
    indexBar = if (secondChild is AlphabetIndexBar) {
      secondChild
    } else {
      throw IllegalStateException("Second child view is not an AlphabetIndexBar")
    }
    // apply the recycler view to the index bar
    if (recyclerView != null && indexBar != null) {
      // The link is set in both directions so the bar can move the list, and the list can draw the
      // bar's preview and pass it adapter and touch state.
      indexBar!!.recyclerView = recyclerView
    }
    // apply the index bar to the recycler view
    if (indexBar != null && recyclerView != null) {
      recyclerView!!.setAlphabetIndexBar(indexBar!!)
    }
    // Only a direct SwipeRefreshLayout parent is hooked; a refresh layout further up keeps its
    // default scroll-up test.
    if (recyclerView!!.parent is SwipeRefreshLayout) {
      val swipeRefreshLayout = recyclerView!!.parent as SwipeRefreshLayout
      swipeRefreshLayout.setOnChildScrollUpCallback(this)
    }
  }

  override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
    // While the bar holds accessibility focus this reports true, so a refresh never starts from
    // that swipe; otherwise -1 asks whether the child can still scroll toward its top, and a null
    // child counts as already at the top.
    return if (indexBar != null && indexBar!!.isAccessibilityFocused) true else child?.canScrollVertically(-1) ?: false
  }

  class AccessibilityScrollingViewBehavior @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null
  ) : AppBarLayout.ScrollingViewBehavior(context, attrs) {
    /**
     * Holds the saved flags of the app bar's first child; this starting value and -1 mean nothing
     * is saved, and the restore branch also skips 0.
     */
    private var originalScrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL - 1
    /**
     * This can be null when no context is given; getAccessibilityManager then fetches the manager
     * through the child view's context.
     */
    private var accessibilityMgr: AccessibilityManager? = context?.getSystemService(AccessibilityManager::class.java)

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
      AppLog.d(TAG,
        "layoutDependsOn() " +
        "parent=${parent::class.java.simpleName}, " +
        "child=${child::class.java.simpleName}, " +
        "dependency=${dependency::class.java.simpleName}"
      )
      // CoordinatorLayout calls this for sibling views during layout, which makes it the point
      // where header scrolling is re-evaluated.
      disableHeaderScrolling(parent, child, dependency)
      return super.layoutDependsOn(parent, child, dependency)
    }

    private fun disableHeaderScrolling(parent: CoordinatorLayout, child: View, dependency: View) {
      if (dependency is AppBarLayout) {
        if (shouldDisableScrolling(child, dependency)) {
          val oldFlag = setChildScrollFlag(dependency, 0)
          // Example: flags 5 are replaced with 0 and saved; later calls return 0, which does not
          // overwrite the saved 5, and once accessibility is off 5 is written back and the saved
          // value reset to -1.
          if (oldFlag != 0) originalScrollFlags = oldFlag
        } else if (originalScrollFlags != -1 && originalScrollFlags != 0) {
          setChildScrollFlag(dependency, originalScrollFlags)
          originalScrollFlags = -1
        }
      }
    }

    private fun shouldDisableScrolling(child: View, dependency: View): Boolean {
      val context = child.context
      // The dependency is not consulted; the answer depends only on what
      // Utils.isAccessibilitySettingsOn returns for this manager.
      return Utils.isAccessibilitySettingsOn(getAccessibilityManager(context))
    }

    private fun getAccessibilityManager(context: Context): AccessibilityManager {
      if (accessibilityMgr == null) {
        // The manager is fetched once and cached for later calls.
        accessibilityMgr = context.getSystemService(AccessibilityManager::class.java)
      }
      return accessibilityMgr!!
    }

    private fun setChildScrollFlag(appBarLayout: AppBarLayout, scrollFlag: Int): Int {
      val childView = appBarLayout.getChildAt(0)
      var oldFlags = 0
      // Only the app bar's first child is changed; its layout params must be
      // AppBarLayout.LayoutParams, or the cast throws.
      val params = childView.layoutParams as AppBarLayout.LayoutParams
      oldFlags = params.scrollFlags
      if (params.scrollFlags != scrollFlag) {
        AppLog.e(TAG,
          "setChildScrollFlag() changing scrolling " +
          "oldFlags=${oldFlags}, newFlags=${scrollFlag}, childView=${childView}"
        )
        params.scrollFlags = scrollFlag
        // Layout is forced only when the value actually changes, so repeated calls with the same
        // flags do no layout work.
        appBarLayout.forceLayout()
      }
      // The previous flags are returned even when nothing changed, which lets the caller tell
      // whether there is anything to save.
      return oldFlags
    }
  }

  companion object {
    private const val TAG = "AlphabetIndexBarCoordinatorLayout"
  }
}
