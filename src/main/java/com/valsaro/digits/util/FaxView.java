package com.valsaro.digits.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The area of the message info screen that holds a fax's pages (the screen only hides it). */
public class FaxView extends FrameLayout {

    public FaxView(Context context) {
        super(context);
    }

    public FaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
