/*
 * Builds a menu entry by inflating attach_menu_item into itself and keeping the text and image
 * views inside it. The text and drawable properties each store their value and push it straight
 * into the matching view, so assigning either one changes what is shown. The constructor reads
 * both values from the AttachMenuItem styleable and then recycles the attribute array.
 */
package com.norlerel.digits.digits3x.ui.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norlerel.digits.digits3x.R

class AttachMenuItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** A cached reference to the image layer. */
    private val imageView: AppCompatImageView

    /** A cached reference to the text layer. */
    private val textView: AppCompatTextView

    var text: String? = null
        get() = field
        set(value) {
            field = value
            textView.text = field
        }

    var drawable: Drawable? = null
        get() = field
        set(value) {
            field = value
            imageView.setImageDrawable(field)
        }

    var bgFrameDrawable: ColorStateList? = null
        get() = field

    init {
        val viewRoot =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.attach_menu_item,
                this,
                true
            )
        textView = viewRoot.findViewById(R.id.text)
        imageView = viewRoot.findViewById(R.id.imageView)

        val styledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.AttachMenuItem)
        // The string at index 1 is read even when it is absent, which gives a null text. The
        // drawable at index 0 is read only when present, so drawable stays null otherwise.
        text = styledAttributes.getString(1)
        if (styledAttributes.hasValue(0)) {
            drawable = styledAttributes.getDrawable(0)
            // Registering this view as the drawable's callback lets a changing drawable ask the
            // view to redraw.
            drawable?.callback = this
        }
        styledAttributes.recycle()
    }
}
