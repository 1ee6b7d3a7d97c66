/*
 * Sends a finger-up on a TextView's text to onLinkClick with the URL of the link span under that
 * point, instead of the standard up handling; other touch actions go to LinkMovementMethod.
 */
package com.valsaro.digits.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class TextViewLinkHandler extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }

        int x = (int) (event.getX());
        int y = (int) (event.getY());

        // Converts the touch point to layout coordinates by removing the padding and adding the
        // scroll offset.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        final Layout layout = widget.getLayout();
        final int line = layout.getLineForVertical(y);
        final int off = layout.getOffsetForHorizontal(line, x);

        // Only the first span at the offset is used if several overlap.
        final URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
        if (link.length != 0) {
            final String url = link[0].getURL();
            onLinkClick(url);
        }
        // Returns true even when no link is hit, so the up event is consumed either way.
        return true;
    }

    public abstract void onLinkClick(final String url);

}
