/*
 * A ViewPager whose swiping can be switched off. While disableScroll(true) is in effect, both
 * touch handlers return false, so the pager neither takes nor handles touches and pages can't be
 * dragged; disableScroll(false) restores ViewPager's normal behaviour.
 */
package com.valsaro.digits.messages.messages.ui.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class GroupMessagesCustomViewPager extends ViewPager {

    private Boolean disable = false;

    public GroupMessagesCustomViewPager(Context context) {
        super(context);
    }

    public GroupMessagesCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return disable ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return disable ? false : super.onTouchEvent(ev);
    }

    public void disableScroll(Boolean disable) {
        this.disable = disable;
    }
}
