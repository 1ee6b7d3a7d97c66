/*
 * Lets the selection listener hear a pick of the item that is already selected. Both setSelection
 * overloads first note whether the requested position equals the current one. They then delegate,
 * and in that case call the listener themselves.
 */
package com.norlerel.digits.digits3x.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/** This [Spinner] gives callback for same item selection */
class CustomSpinner : AppCompatSpinner {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun setSelection(position: Int, animate: Boolean) {
        // The comparison runs before super, because super updates selectedItemPosition. With item
        // 2 shown, setSelection(2) sets sameSelected to true and the listener receives position 2.
        val sameSelected = position == selectedItemPosition
        super.setSelection(position, animate)
        if (sameSelected) {
            onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }

    override fun setSelection(position: Int) {
        val sameSelected = position == selectedItemPosition
        super.setSelection(position)
        if (sameSelected) {
            onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }
}
