package com.valsaro.digits.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The drawer's holder of an icon with its unread count beside it.
 */
public class NumericCountRelativeLayout extends RelativeLayout {

    public NumericCountRelativeLayout(Context context) {
        super(context);
    }

    public NumericCountRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumericCountRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
