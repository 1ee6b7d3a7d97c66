/*
 * A dialog that either shows its content as a plain dialog or wraps it in a Material bottom sheet
 * inside a CoordinatorLayout, chosen by mShowAsDialog. Subclasses call showAsDialog before
 * onCreate and setContentView, since onCreate sizes the window and setContentView picks the
 * wrapping from that flag. In sheet mode, three actions end in cancel(), each gated by
 * mCancelable: the sheet being hidden, a tap outside it, and an accessibility dismiss. Whether
 * outside taps close the dialog is read once from the theme and then cached.
 */
package com.norlerel.digits.digits3x.ui.widget

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog

open class CustomBottomSheetDialog constructor(context: Context, @StyleRes theme: Int) :
    AppCompatDialog(context, getThemeResId(context, theme)) {

    /**
     * Created only in sheet mode by wrapInBottomSheet; it stays null when the content is shown as
     * a plain dialog.
     */
    private var mBehavior: BottomSheetBehavior<FrameLayout?>? = null

    /**
     * Records whether mCanceledOnTouchOutside has been read from the theme yet, so the styled
     * attribute lookup runs at most once.
     */
    private var mCanceledOnTouchOutsideSet = false
    var mShowAsDialog: Boolean = false

    /**
     * Gates every cancel path in sheet mode. It is copied into the behavior's isHideable only when
     * the sheet is built, so later changes reach the outside-tap and accessibility checks but not
     * sheet hiding.
     */
    var mCancelable = true
    private var mCanceledOnTouchOutside = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // In dialog mode the window shrinks to the content. In sheet mode it fills the screen,
            // so the coordinator layer covers the whole window and taps on it count as outside the
            // sheet.
            if (mShowAsDialog) {
                it.setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } else {
                it.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

        }
    }
    fun showAsDialog(showAsDialog: Boolean) {
        mShowAsDialog = showAsDialog
    }



    override fun setContentView(@LayoutRes layoutResId: Int) {
        if (mShowAsDialog) {
            super.setContentView(layoutResId)
        } else {
            // Passing null for both the view and the params makes wrapInBottomSheet inflate
            // layoutResId itself and add it with the sheet's default layout params.
            val wrappedView: View? = wrapInBottomSheet(layoutResId, null, null)
            wrappedView?.let {
                super.setContentView(it)
            }
        }
    }

    private fun wrapInBottomSheet(
        @LayoutRes layoutResId: Int, view: View?, params: ViewGroup.LayoutParams?
    ): View {
        val container = View.inflate(
            getContext(), R.layout.design_bottom_sheet_dialog, null
        ) as FrameLayout
        var modalBottomSheet = container.findViewById<CoordinatorLayout>(R.id.coordinator)

        var childView = view
        // The coordinator is passed as parent with attachToRoot false, so the child gets layout
        // params from that parent without being added to it; it is added to the sheet below
        // instead. A zero id with a null view leaves childView null.
        if (layoutResId != 0 && childView == null) {
            childView = getLayoutInflater().inflate(layoutResId, modalBottomSheet, false)
        }
        val bottomSheet = modalBottomSheet.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        mBehavior = BottomSheetBehavior.from(bottomSheet)
        mBehavior?.addBottomSheetCallback(mBottomSheetCallback)
        mBehavior?.isHideable = mCancelable
        if (params == null) {
            bottomSheet.addView(childView)
        } else {
            bottomSheet.addView(childView, params)
        }
        // We treat the CoordinatorLayout as outside the dialog though it is technically inside
        modalBottomSheet.findViewById<View>(R.id.touch_outside).setOnClickListener {
            // The isShowing check makes any tap that arrives after the dialog is dismissed do
            // nothing.
            if (mCancelable && isShowing && shouldWindowCloseOnTouchOutside()) {
                cancel()
            }
        }
        // Handle accessibility events
        ViewCompat.setAccessibilityDelegate(
            bottomSheet,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View, info: AccessibilityNodeInfoCompat
                ) {
                    // Failures here are only logged, so the node keeps whatever state super set
                    // before the exception.
                    try {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        if (mCancelable) {
                            info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS)
                            info.isDismissable = true
                        } else {
                            info.isDismissable = false
                        }
                    } catch (e: Exception) {
                        AppLog.d(TAG, "onInitializeAccessibilityNodeInfo Exception e" + e.message)
                    }
                }

                override fun performAccessibilityAction(
                    host: View, action: Int, args: Bundle?
                ): Boolean {
                    // This starts as true, so if the super call throws, the action is reported as
                    // handled. A dismiss request while mCancelable is false falls through to
                    // super.
                    var performAccessibilityAction = true
                    try {
                        if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && mCancelable) {
                            cancel()
                            return true
                        }
                        performAccessibilityAction = super.performAccessibilityAction(host, action, args)
                    } catch (e: Exception) {
                        AppLog.d(
                            TAG,
                            "onInitializeAccessibilityNodeInfo Exception e" + e.message
                        )
                    }
                    return performAccessibilityAction
                }
            })
        bottomSheet.setOnTouchListener { v, event -> // Consume the event and prevent it from falling through
            true
        }
        return container
    }

    /**
     * Reaching STATE_HIDDEN cancels the dialog. The behavior allows that state only if mCancelable
     * was true when the sheet was built.
     */
    private val mBottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                cancel()
            }
        }
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Do Nothing
        }
    }

    /**
     * Reads android:windowCloseOnTouchOutside from the dialog's theme on the first call,
     * defaulting to true when it is absent, and returns the cached value on later calls.
     */
    fun shouldWindowCloseOnTouchOutside(): Boolean {
        if (!mCanceledOnTouchOutsideSet) {
            val attributes = context.obtainStyledAttributes(
                intArrayOf(android.R.attr.windowCloseOnTouchOutside)
            )
            mCanceledOnTouchOutside = attributes.getBoolean(0, true)
            attributes.recycle()
            mCanceledOnTouchOutsideSet = true
        }
        return mCanceledOnTouchOutside
    }


    companion object {
        /**
         * This runs inside the superclass constructor argument, which is why it lives in the
         * companion. A nonzero theme is returned unchanged. A theme of 0 resolves
         * bottomSheetDialogTheme from the context theme, and falls back to the light bottom sheet
         * dialog style when that attribute is not set.
         */
        private fun getThemeResId(context: Context, themeId: Int): Int {
            var themeId:Int = themeId
            if (themeId == 0) {
                // If the provided theme is 0, then retrieve the dialogTheme from our theme
                val outValue = TypedValue()
                themeId = if (context.theme.resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                    outValue.resourceId
                } else {
                    // bottomSheetDialogTheme is not provided; we default to our light theme
                    R.style.Theme_Design_Light_BottomSheetDialog
                }
            }
            return themeId
        }

        private const val TAG = "CustomBottomSheetDialog"
    }
}
