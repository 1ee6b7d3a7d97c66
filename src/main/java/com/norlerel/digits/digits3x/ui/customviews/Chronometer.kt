/*
 * Extends the platform chronometer so that a boolean flag starts or stops its counting. The flag
 * comes from the CallDurationTimer styleable or is set in code. Each assignment to startTimer
 * calls startCallDurationTimer, which starts or stops the base timer. Tick listeners hear about a
 * tick only when updateChronometerTick is called, and the content description is built from the
 * displayed duration through Utils.
 */
package com.norlerel.digits.digits3x.ui.customviews

import android.content.Context
import android.util.AttributeSet
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.util.Utils

class Chronometer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : android.widget.Chronometer(context, attrs, defStyleAttr) {
    interface OnChronometerTickListener {
        fun onChronometerTick(c: Chronometer)
    }

    var startTimer = false
        get() = field
        set(value) {
            field = value
            startCallDurationTimer()
        }

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.CallDurationTimer, 0, 0).apply {
            try {
                // Assigning here runs the setter, so a view declared with the flag on begins
                // counting as soon as it is built.
                startTimer = getBoolean(0, false)
            } finally {
                recycle()
            }
        }
    }

    private var onChronometerTickListener: OnChronometerTickListener? = null

    fun startCallDurationTimer() {
        if (startTimer) {
            start()
        } else {
            stop()
        }
    }

    fun setOnChronometerTickListener(listener: OnChronometerTickListener) {
        onChronometerTickListener = listener
    }

    fun updateChronometerTick() {
        onChronometerTickListener?.onChronometerTick(this)
    }

    override fun getContentDescription(): CharSequence? {
        return if (text != null) Utils.getCallDurationDescription(text) else super.getContentDescription()
    }
}
