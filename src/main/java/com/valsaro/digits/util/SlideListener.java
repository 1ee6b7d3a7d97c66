/*
 * Turns swipe callbacks into slide notifications for one list position. onBeginSwipe opens a
 * swipe, and while it is open moveAllItems forwards each offset with the position last passed to
 * updatePos. An offset of 0 is still forwarded and then closes the swipe. The edge and clamp
 * callbacks do nothing.
 */
package com.valsaro.digits.util;

public class SlideListener implements SwipeLayout.OnSwipeListener {
    private SlideNotifyListener notifyListener;
    private int position;
    public boolean isSwiping = false;

    public SlideListener(SlideNotifyListener listener){
        notifyListener=listener;
    }

    public void updatePos(int pos){
        this.position = pos;
    }

    @Override
    public void onBeginSwipe(SwipeLayout layout, boolean moveToRight) {
        isSwiping = true;
    }

    @Override
    public void moveAllItems(int leftOffset) {
        if (isSwiping) {
            notifyListener.notifySlideState(position, leftOffset);
        }
        if(leftOffset == 0){
            isSwiping = false;
        }
    }

    @Override
    public void onLeftStickyEdge(SwipeLayout layout, boolean moveToRight) {

    }

    @Override
    public void onRightStickyEdge(SwipeLayout layout, boolean moveToRight) {

    }

    @Override
    public void onSwipeClampReached(SwipeLayout layout, boolean moveToRight) {

    }
}
