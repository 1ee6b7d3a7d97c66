package com.valsaro.digits.common.layout.customrecyclerview;

/**
 * Event types that will be raised when swiping on the recycler view.
 */
public enum SwipeEvent {
    /**
     * Each direction has an in-progress value followed by a finished one.
     */
    SWIPING_LEFT,
    SWIPED_LEFT,
    SWIPING_RIGHT,
    SWIPED_RIGHT,
    SWIPING_UP,
    SWIPED_UP,
    SWIPING_DOWN,
    SWIPED_DOWN;
}
