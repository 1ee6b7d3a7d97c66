/*
 * Turns touches on a view into a single click, a long click and, optionally, repeated long-click
 * callbacks while the finger stays down. The first touch event schedules mAction after time
 * milliseconds; if ACTION_UP arrives first, onClick fires and the pending action is removed.
 * mAction reports the long click, then reposts itself every timeRepeat milliseconds when
 * timeRepeat is set, until ACTION_UP or ACTION_CANCEL removes it and drops the handler. clickType
 * carries state between onTouch and mAction.
 */
package com.valsaro.digits.util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class LongClickRepeat implements View.OnTouchListener {

    private Long time;
    private Listener listener;
    private static final short CLICK_SINGLE = 1;
    private static final short CLICK_LONG = 2;
    private static final short CLICK_LONG_REPEAT = 3;
    /**
     * Reset on each ACTION_DOWN; once mAction sets it to long or repeat, the following ACTION_UP
     * no longer calls onClick.
     */
    private short clickType = CLICK_SINGLE;
    private Long timeRepeat;

    public interface Listener{
        void onClick();
        void onLongClick();
        void onLongClickRepeat();
    }
    /**
     * One per instance, so each view tracks its own gesture. A null value means no gesture is pending.
     */
    private Handler mHandler;

    /**
     * time is unboxed when posted, so it must not be null; without timeRepeat there is a single
     * long click and no repeats.
     */
    public LongClickRepeat(Listener listener, Long time){
        this.listener = listener;
        this.time = time;
    }

    public LongClickRepeat(Listener listener, Long time, Long timeRepeat){
        this.listener = listener;
        this.time = time;
        this.timeRepeat = timeRepeat;
    }

    @Override

    public boolean onTouch(final View view, MotionEvent motionEvent) {
        // Scheduling starts on whichever event arrives while no handler exists, not only on
        // ACTION_DOWN; the new Handler uses the calling thread's Looper.
        if(mHandler == null){
            mHandler = new Handler();
            mHandler.postDelayed(mAction, time);
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                clickType = CLICK_SINGLE;
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                mHandler.removeCallbacks(mAction);
                mHandler = null;
                return false;
            }
            case MotionEvent.ACTION_UP: {
                if(clickType == CLICK_SINGLE){
                    listener.onClick();
                }
                mHandler.removeCallbacks(mAction);
                mHandler = null;
                return true;
            }
        }

        return false;
    }
    Runnable mAction = new Runnable() {

        @Override
        public void run() {
            if(clickType == CLICK_LONG_REPEAT){
                listener.onLongClickRepeat();
            }
            else {
                listener.onLongClick();
            }

            // Each run reposts itself, so repeats continue until ACTION_UP or ACTION_CANCEL
            // removes the callback.
            if(timeRepeat != null){
                clickType = CLICK_LONG_REPEAT;
                mHandler.postDelayed(this, timeRepeat);
            }
            else if(clickType != CLICK_LONG){
                clickType = CLICK_LONG;
            }
        }
    };
}
