package com.norlerel.digits.digits3x.ui.customviews

import android.content.Context
import android.graphics.Rect
import android.text.InputType
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * @description Customised View for displaying keypadless keypad.
 */
class KeypadlessKeypad @JvmOverloads constructor(context : Context,
                                                 attrs: AttributeSet?=null) : AppCompatEditText(context, attrs) {


    companion object {
        private const val TAG = "KeypadlessKeypad"
        /**
         * Looked up once per class load. When no superclass declares the method, this stays null
         * and every later attempt to change soft-input-on-focus does nothing.
         */
        private val mShowSoftInputOnFocus: Method? =
            getSetShowSoftInputOnFocusMethod(EditText::class.java, Boolean::class.java)

        /**
         * Get SetShowSoftInputOnFocusMethod method, searching from the superclass of the given class upwards.
         */
        private fun getSetShowSoftInputOnFocusMethod(cls: Class<*>?, vararg parametersType: Class<*>?):
                Method? {
            // The search starts above EditText, so EditText itself is never checked. It climbs one
            // level per miss and stops at Object, returning null.
            var cls = cls?.superclass
            while (cls != Any::class.java) {
                try {
                    return cls?.getDeclaredMethod("setShowSoftInputOnFocus", *parametersType)
                } catch (e: NoSuchMethodException) {
                    AppLog.e(TAG, "getSetShowSoftInputOnFocusMethod() $e")
                    cls = cls?.superclass
                }
            }
            return null
        }
    }

    private var mOnEditTextActionListener : OnEditTextActionListener? = null

    /**
     * A rectangle to define position.
     */
    private val mRect: Rect

    /**
     * @description Callbacks submitted by clients to react to keypad change.
     */
    interface OnEditTextActionListener {
        fun onPaste()
    }

    init {
        //Making single line should prevent the multi-line effect.
        isSingleLine = true

        //Making the view focusable in touch mode.
        synchronized(this) { isFocusableInTouchMode = true }
        // Stops focus from raising the soft keyboard by itself. Only showKeyboard() raises it
        // explicitly.
        reflexSetShowSoftInputOnFocus(false)

        //Placing the cursor at the end of the text.
        val length = text?.length
        if (length != null) {
          setSelection(length)
        }

        //Defining a re-usable rect holding the on-screen bounds of this view.
        mRect = Rect()
    }

    /**
     * Called when the focus state of a view has changed.
     * @param focused True if the View has focus; false otherwise.
     *
     * @param direction
     *        The direction focus has moved when requestFocus()
     *        is called to give this view focus. Values are {@link #FOCUS_UP},
     *        {@link #FOCUS_DOWN}, {@link #FOCUS_LEFT}, {@link #FOCUS_RIGHT},
     *        {@link #FOCUS_FORWARD}, or {@link #FOCUS_BACKWARD}.  It may not always
     *        apply, in which case use the default View.FOCUS_DOWN.
     *
     * @param previouslyFocusedRect
     *        The rectangle of the view that had focus
     *        prior in this View's coordinate system.
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // Hiding runs after super so that any keyboard raised while focus is handled is closed
        // again.
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        hideKeyboard()
    }

    /**
     * Handle the touch event.
     * @param event TouchEvent that is being delivered to this view.
     * @return Returns true if this event was handled by some other event callback. Else false.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The result of super is kept and returned unchanged. Hiding the keyboard must not alter
        // touch handling.
        val ret = super.onTouchEvent(event)
        hideKeyboard()
        return ret
    }

    /**
     * Show the soft keyboard.
     */
    fun showKeyboard() {
        // requestFocus() passes through onFocusChanged, which hides the keyboard. So showSoftInput
        // has to be the last step.
        requestFocus()

        inputType = InputType.TYPE_CLASS_TEXT
        //Showing the keyboard
        val imm = context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Hide Keyboard.
     */
    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        // Only hides when the input method is currently serving this view. Other views' keyboards
        // are left alone.
        if (imm.isActive(this)) {
            val windowToken = applicationWindowToken
            //Hiding the keyboard.
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    /**
     * Re-set the SoftInputOnFocus.
     * @param lock Whether the soft input is shown on focus.
     */
    private fun reflexSetShowSoftInputOnFocus(lock: Boolean) {
        mShowSoftInputOnFocus?.let { invokeMethod(it, this, lock) }
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        // The node's text is replaced by the readable description rather than the raw text.
        info?.text = contentDescription
    }

    override fun getContentDescription(): CharSequence? {
        text?.let {
            // Hyphens are removed before the text is made readable, e.g. "555-1234" is read as
            // "5551234". When text is null, the normal description is used.
            return Utils.getCharByCharReadability(it.replace(Regex("[-]"), ""))
        } ?: kotlin.run {
            return super.getContentDescription()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width always becomes the spec size whatever the measure mode; height is kept as super
        // measured it.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            measuredHeight
        )
    }

    /**
     * Ignores size changes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {}

    override fun onTextContextMenuItem(id: Int): Boolean {
        // The listener runs after super, so the pasted text is already in the field when onPaste()
        // is called.
        val consumed = super.onTextContextMenuItem(id)
        when (id) {
            android.R.id.paste -> mOnEditTextActionListener?.onPaste()
        }
        return consumed
    }

    fun setOnEditTextActionListener(onEditTextActionListener: OnEditTextActionListener?) {
        mOnEditTextActionListener = onEditTextActionListener
    }

    /**
     * Hides the keyboard when a touch starts outside the bounds of this view.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.actionMasked
        val p = IntArray(2)
        getLocationOnScreen(p)
        mRect.left = p[0]
        mRect.top = p[1]
        mRect.right = p[0] + width
        mRect.bottom = p[1] + height
        val x = ev.rawX.toInt()
        val y = ev.rawY.toInt()
        // Only the start of a gesture can hide the keyboard. The event is always passed on to
        // super afterwards.
        if ((action == MotionEvent.ACTION_DOWN) && !mRect.contains(x, y)) {
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Adjusts text change events so that only the changed character is spoken.
     * @param event Event Info.
     */
    override fun sendAccessibilityEventUnchecked(event: AccessibilityEvent) {
        when (event.eventType) {
            AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED -> {
                if (!Utils.isAccessibilitySettingsOn(context
                        .getSystemService(AccessibilityManager::class.java))) {
                    super.sendAccessibilityEventUnchecked(event)
                    return
                }
                // Counts are rewritten so only one character is announced. Example: "12" to "123"
                // gives added 1, removed 0, beforeLength 2, so speech starts at index 2.
                val addedCount = event.addedCount
                val removedCount = event.removedCount
                val beforeLength = event.beforeText?.length ?: 0
                if (addedCount > removedCount) {
                    event.removedCount = 0
                    event.addedCount = 1
                    // call this method to set the index of the changed text string to be spoken
                    // so that only the changed character is spoken
                    event.setFromIndex(beforeLength)
                } else if (removedCount > addedCount) {
                    event.removedCount = 1
                    event.addedCount = 0
                    // call this method to set the index of the changed text string to be spoken
                    // so that only the remove character is spoken
                    event.setFromIndex(beforeLength - 1)
                } else {
                    // Equal counts (a same-length replacement or no change) produce no event at
                    // all.
                    return
                }
            }
            // Focus events are dropped and never sent.
            AccessibilityEvent.TYPE_VIEW_FOCUSED -> return
        }
        // use the updated event values to generate the speech feedback
        super.sendAccessibilityEventUnchecked(event)
    }


    /**
     * Invokes the method and ignores any exception that might be thrown.
     *
     * @param method Method object to know which method to be invoked.
     * @param obj    Object of type class on which this method is called.
     * @param args   The arguments to pass to the method.
     * @return Value returned by the invoked method, null otherwise, there are any exceptions.
     */
    private fun invokeMethod(method: Method, obj: Any, vararg args: Any?): Any? {
        try {
            // Only these three reflection failures are caught and turned into null. Any other
            // exception still propagates.
            return method.invoke(obj, *args)
        } catch (e: IllegalArgumentException) {
            AppLog.e(TAG, "invokeMethod()::IllegalArgumentException $e")
        } catch (e: IllegalAccessException) {
            AppLog.e(TAG, "invokeMethod()::" + " IllegalAccessException " + e)
        } catch (e: InvocationTargetException) {
            AppLog.e(TAG, "invokeMethod()::InvocationTargetException $e")
        }
        return null
    }
}
