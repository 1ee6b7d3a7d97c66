package com.norlerel.digits.digits3x.util

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * TextViewLinkHandler is an abstract class that provides functionality to handle
 * for the URL click in TextView.
 */
abstract class TextViewLinkHandler : LinkMovementMethod() {
    /**
    * Overriding the onTouchEvent method of LinkMovementMethod class. This method
    * detects where user clicks on the TextView. If link is found on that place then
    * onLinkClick method is called.
    *
    * @param widget  Interface to the underlying TextView object.
    *
    * @param buffer the underlying string other classes are reading from. The text
    *               string that the Android system is responsible for drawing.
    *
    * @param event Object describing a event that has occurred. In this case when
    *              user clicks on the TextView.
    *
    * @return boolean
    *         Return true to tell the TextView to don't perform its own gesture handling.
    *         Return false to ask TextView to handle its own gesture handling.
    */
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // Only the release of a touch is handled here; down and move events keep the default
        // behaviour, so a press on its own never fires onLinkClick.
        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            val touchx = x - widget.totalPaddingLeft
            val touchy = y - widget.totalPaddingTop
            // Padding is removed and scroll added to turn view coordinates into layout
            // coordinates, e.g. x=50, totalPaddingLeft=10, scrollX=5 gives 45.
            val scrollx = touchx + widget.scrollX
            val scrolly = touchy + widget.scrollY
            val layout = widget.layout
            val off = layout.getOffsetForHorizontal(layout.getLineForVertical(scrolly), scrollx.toFloat())
            val link = buffer.getSpans(off, off, URLSpan::class.java)
            if (link.isNotEmpty()) {
                // When several URL spans overlap the offset, only the first one is reported.
                onLinkClick(link[0].url)
            }
            // The release is consumed even when no link is hit, so the default link handling never
            // runs on it.
            return true
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    /**
     * Implement this method to handle the click on URL.
     */
    abstract fun onLinkClick(url: String)
}
