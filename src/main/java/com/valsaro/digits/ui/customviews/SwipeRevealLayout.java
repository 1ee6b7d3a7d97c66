/*
 * Lets a row's top view be dragged left to uncover the view beneath it, with a ViewDragHelper
 * handling touch and settling. Touch events pass through onInterceptTouchEvent and onTouchEvent to
 * the helper, whose callback limits the drag to the hidden view's width and, on release, picks
 * open or closed. settle then slides or jumps the main view there and records mOpen, and
 * computeScroll drives each animation frame. onLayout puts the hidden view at the right edge and
 * reapplies the open offset.
 */
package com.valsaro.digits.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row that is dragged to the left to reveal the view beneath it. The first child is the hidden
 * view (at the end of the row), the last child the main view that slides over it.
 */
public class SwipeRevealLayout extends FrameLayout {

    private ViewDragHelper mDragHelper;
    private boolean mOpen;

    public SwipeRevealLayout(Context context) {
        super(context);
        init();
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return child == getMainView();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps the main view between fully open and closed: with a 120px hidden view, a
                // left of -200 becomes -120 and a left of 30 becomes 0.
                return Math.max(-getRevealWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return getRevealWidth();
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // Past half of the hidden view's width (or flung left) the row stays open.
                boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > getRevealWidth() / 2);
                // A still release at left -70 with a 120px hidden view opens, since 70 exceeds 60;
                // any rightward fling closes.
                settle(open, true);
            }
        });
    }

    private View getMainView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int getRevealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void settle(boolean open, boolean animate) {
        mOpen = open;
        View main = getMainView();
        if (main == null) {
            return;
        }
        int left = open ? -getRevealWidth() : 0;
        // smoothSlideViewTo returns true while the view still has to move, and computeScroll keeps
        // that animation going; otherwise the view is moved at once.
        if (animate && mDragHelper.smoothSlideViewTo(main, left, main.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            main.offsetLeftAndRight(left - main.getLeft());
        }
    }

    public void open(boolean animate) {
        settle(true, animate);
    }

    public void close(boolean animate) {
        settle(false, animate);
    }

    public boolean isOpened() {
        return mOpen;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The frame lays its children out from the left edge, so the hidden view is moved to the
        // right end of the row.
        if (getChildCount() > 1) {
            View hidden = getChildAt(0);
            hidden.layout(getWidth() - hidden.getMeasuredWidth(), hidden.getTop(), getWidth(), hidden.getBottom());
        }
        View main = getMainView();
        // A new layout puts the main view back at 0, so an open row is shifted again.
        if (mOpen && main != null) {
            main.offsetLeftAndRight(-getRevealWidth() - main.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
