package com.valsaro.digits.util;

import android.content.Context;
import android.util.AttributeSet;

public class Chronometer extends android.widget.Chronometer {
    public Chronometer(Context context) {
        super(context);
    }

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Chronometer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Accessibility services get the shown time as converted by Utils.getCallDurationDescription,
     * not the raw clock digits.
     */
    @Override
    public CharSequence getContentDescription() {
        return Utils.getCallDurationDescription(getText());
    }
}
