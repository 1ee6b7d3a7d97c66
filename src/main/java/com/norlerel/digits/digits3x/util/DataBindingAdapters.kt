package com.norlerel.digits.digits3x.util

import android.view.View
import androidx.databinding.BindingAdapter

/**
 * DataBinding utility that provides implicit callback defined for android view. This can be used
 * to extend/make additional listeners as per the requirement.
 */
object DataBindingAdapters {
    /**
     * Set on long click listener
     *
     * setOnLongClickListener will provide the implicit callback for long click as defined in
     * xml. Sample Implementation:
     * android:onLongClick="@{()-> vm.recordAudio()}"
     *
     * @param view : currently supported for view class
     * @param func : user provided callback
     */
    @BindingAdapter("android:onLongClick")
    @JvmStatic
    fun setOnLongClickListener(view: View, func: () -> Unit) {
        // Returning true consumes the long press, so a click listener on the same view does not
        // also fire.
        view.setOnLongClickListener {
            func()
            true
        }
    }

    /**
     * Sets the view on touch
     *
     * Sets a listener which intercepts touch

     * Sample implementation:
     *  android:onTouch="@{vm::onViewTouched}"
     */
    @BindingAdapter("android:onTouch")
    @JvmStatic
    fun setViewOnTouch(view: View, listener: View.OnTouchListener?) {
        // Passing null removes any touch listener set earlier.
        view.setOnTouchListener(listener)
    }
}
