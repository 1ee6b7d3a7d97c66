package com.valsaro.digits.common.layout.customrecyclerview;

import android.view.MotionEvent;

/**
 * This is Listener interface that will listen to swipe events on the recycler view.
 */
public interface SwipeListener {
    /**
     * For each direction, the in-progress callback returns nothing, and the finished callback
     * returns a boolean.
     */
    void onSwipingDown(MotionEvent event);
    boolean onSwipedDown(MotionEvent event);

    void onSwipingUp(MotionEvent event);
    boolean onSwipedUp(MotionEvent event);

    void onSwipingRight(MotionEvent event);
    boolean onSwipedRight(MotionEvent event);

    void onSwipingLeft(MotionEvent event);
    boolean onSwipedLeft(MotionEvent event);
}
