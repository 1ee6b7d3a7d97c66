package com.valsaro.digits.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rambler SwipeLayout whose listener also hears every move (moveAllItems),
 * so other rows can follow.
 */
public class SwipeLayout extends ru.rambler.libs.swipe_layout.SwipeLayout {

    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

        void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);

        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        /** The top view moved to leftOffset (0 when it is back in place). */
        void moveAllItems(int leftOffset);
    }

    private OnSwipeListener listener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(final OnSwipeListener listener) {
        this.listener = listener;
        setOnSwipeListener(listener == null ? null : new ru.rambler.libs.swipe_layout.SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(ru.rambler.libs.swipe_layout.SwipeLayout layout, boolean moveToRight) {
                listener.onBeginSwipe(SwipeLayout.this, moveToRight);
            }

            @Override
            public void onSwipeClampReached(ru.rambler.libs.swipe_layout.SwipeLayout layout, boolean moveToRight) {
                listener.onSwipeClampReached(SwipeLayout.this, moveToRight);
            }

            @Override
            public void onLeftStickyEdge(ru.rambler.libs.swipe_layout.SwipeLayout layout, boolean moveToRight) {
                listener.onLeftStickyEdge(SwipeLayout.this, moveToRight);
            }

            @Override
            public void onRightStickyEdge(ru.rambler.libs.swipe_layout.SwipeLayout layout, boolean moveToRight) {
                listener.onRightStickyEdge(SwipeLayout.this, moveToRight);
            }
        });
    }

    @Override
    protected void moveTo(int offset) {
        super.moveTo(offset);
        if (listener != null) {
            listener.moveAllItems(offset);
        }
    }
}
