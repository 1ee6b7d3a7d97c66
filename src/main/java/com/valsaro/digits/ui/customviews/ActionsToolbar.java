package com.valsaro.digits.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The toolbar that shows the actions (menu items) of a screen.
 */
public class ActionsToolbar extends Toolbar {

    public ActionsToolbar(Context context) {
        super(context);
    }

    public ActionsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionsToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
