package com.valsaro.digits.ui.oob;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.valsaro.digits.util.FileLogUtils;

/**
 * Custom Viewpager implementation for handling different height for walkthrough pages.
 * This class will handle different heights by remeasuring the height of the viewpager when you
 * call reMeasureCurrentPage()
 */
public class WalkthroughViewPager extends ViewPager {

    /**
     * The adapter position of the page to fit. When no laid-out child holds that page, the measure
     * keeps the parent's height spec.
     */
    private int mCurrentPagePosition = 0;
    public static final String TAG = "WalkthroughViewPager";

    public WalkthroughViewPager(@NonNull Context context) {
        super(context);
    }

    public WalkthroughViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The pager keeps only some pages as children, in no set order. Page n is laid out n
            // page widths (with margins) from the start, so the child there is the current page.
            int pageLeft = getPaddingLeft() + mCurrentPagePosition
                    * (getWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin());
            View child = null;
            for (int i = 0; i < getChildCount() && child == null; i++) {
                View view = getChildAt(i);
                if (!((ViewPager.LayoutParams) view.getLayoutParams()).isDecor
                        && view.getLeft() <= pageLeft && pageLeft < view.getRight()) {
                    child = view;
                }
            }
            if (child != null) {
                // The child is measured with unbounded height, then the pager is fixed to exactly
                // that height. For example, a child measuring 480 px makes the pager 480 px tall.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(),
                        MeasureSpec.EXACTLY);
            }
        } catch(Exception e) {
            // On any failure the original height spec is passed on unchanged.
            FileLogUtils.e(TAG, "onMeasure() :: exception " +e);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Call when the page changes. requestLayout makes onMeasure run again with the new position.
     */
    public void reMeasureCurrentPage(int position) {
        mCurrentPagePosition = position;
        requestLayout();
    }
}
