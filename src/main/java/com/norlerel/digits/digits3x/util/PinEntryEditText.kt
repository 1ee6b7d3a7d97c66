package com.norlerel.digits.digits3x.util

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The passcode field of the app-lock screens (pin_field in activity_passcode_manage and
 * unlock_activity): an edit text that the on-screen passcode keyboard appends digits to.
 */
class PinEntryEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /** Caps the number of characters the field takes, as the code being entered is long. */
    fun setMaxLength(length: Int) {
        filters = arrayOf(InputFilter.LengthFilter(length))
    }
}
