package com.valsaro.digits.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * When a touch event or subsequent touch events are consumed by a {@link CustomLinearLayout}, they are no longer visible to the parents or to the children
 * When a child {@link View} of {@link CustomLinearLayout} consumes touch and a parent say {@link RecyclerView} wants to scroll when user scrolled on the parent
 * view, means scrolled on the part which is NOT the {@link RecyclerView}, then it should set the touch events on that parent view
 */
public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning true for every event, including the first down, sends all touches to this layout's
     * own onTouchEvent. Children never receive any of them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //true means consumes the touch
        return true;
    }

}
