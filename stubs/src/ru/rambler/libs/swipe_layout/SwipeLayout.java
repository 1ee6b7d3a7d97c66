/*
 * Stand-in for rambler swipe-layout (ru.rambler.android:swipe-layout, not served): a FrameLayout whose
 * top child (the last one) slides sideways by the offset and shows the children under it. A drag past
 * half the width reaches the clamp and tells the listener; a shorter one slides back.
 */
package ru.rambler.libs.swipe_layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

        void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);

        /**
         * This stub never calls onLeftStickyEdge or onRightStickyEdge, unlike the library, which
         * reports when a swiped view reaches a sticky edge.
         */
        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);
    }

    private final int touchSlop;
    private OnSwipeListener listener;
    private boolean swipeEnabled = true;
    private int offset;
    private float downX;
    private int downOffset;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute set goes only to FrameLayout here; unlike the library, this stub reads no
        // swipe settings, so every instance behaves the same whatever the layout declares.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        stopAnimation();
        moveTo(offset);
    }

    public void reset() {
        setOffset(0);
    }

    public void animateReset() {
        animateTo(0);
    }

    public void animateSwipeLeft() {
        animateTo(-getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downOffset = offset;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging
                && Math.abs(event.getX() - downX) > touchSlop) {
            startDrag(event.getX() > downX);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    startDrag(event.getX() > downX);
                }
                if (dragging) {
                    setOffset(downOffset + Math.round(event.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (getWidth() > 0 && Math.abs(offset) * 2 >= getWidth()) {
                        setOffset(offset > 0 ? getWidth() : -getWidth());
                        if (listener != null) {
                            listener.onSwipeClampReached(this, offset > 0);
                        }
                    } else {
                        animateReset();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startDrag(boolean moveToRight) {
        dragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        if (listener != null) {
            listener.onBeginSwipe(this, moveToRight);
        }
    }

    private void animateTo(int target) {
        stopAnimation();
        animator = ValueAnimator.ofInt(offset, target);
        animator.addUpdateListener(a -> moveTo((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    protected void moveTo(int offset) {
        this.offset = offset;
        View top = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        if (top != null) {
            top.setTranslationX(offset);
        }
    }
}
