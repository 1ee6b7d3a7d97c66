package com.norlerel.digits.digits3x.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

/**
 * Tells listeners when the soft keyboard opens or closes in an activity, judged from how much of
 * the activity's content the visible window frame leaves out, and hides the keyboard.
 * A listener is told once on registration and then on each change; it is removed by passing the
 * same function object again.
 */
object KeyboardUtil {

    /** The part of the content height the keyboard must cover to count as shown. */
    private const val KEYBOARD_MIN_RATIO = 0.15

    private val listeners = HashMap<(Boolean) -> Unit, KeyboardLayoutListener>()

    fun addKeyboardToggleListener(activity: Activity, listener: (Boolean) -> Unit) {
        removeKeyboardToggleListener(listener)
        listeners[listener] = KeyboardLayoutListener(activity.findViewById(android.R.id.content), listener)
    }

    fun removeKeyboardToggleListener(listener: (Boolean) -> Unit) {
        listeners.remove(listener)?.remove()
    }

    fun hideSoftKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: activity.findViewById(android.R.id.content) ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private class KeyboardLayoutListener(
        private val root: View,
        private val listener: (Boolean) -> Unit
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        private var shown: Boolean? = null

        init {
            root.viewTreeObserver.addOnGlobalLayoutListener(this)
            onGlobalLayout()
        }

        override fun onGlobalLayout() {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            val height = root.rootView.height
            val isShown = height > 0 && (height - frame.bottom) > height * KEYBOARD_MIN_RATIO
            if (isShown != shown) {
                shown = isShown
                listener(isShown)
            }
        }

        fun remove() {
            root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
