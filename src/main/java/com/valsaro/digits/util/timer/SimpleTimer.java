package com.valsaro.digits.util.timer;

import android.content.Intent;
import android.os.Handler;

/**
 * Drives both a repeating and a one-shot timer from one Handler. The listener and delay fields are
 * shared, so starting or stopping either mode replaces or clears the listener the other one
 * reports to.
 */
public class SimpleTimer implements Timer {

    private long totalTimePassed;
    private long delay;
    private TimerListener listener = null;
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The total counts scheduled delays, not measured time. For example, a 1000 ms delay
            // reports 1000, 2000, 3000 and so on.
            totalTimePassed += delay;
            if(listener != null) listener.onTick(totalTimePassed);

            // Posting itself again keeps the timer repeating until removeCallbacks stops it.
            handler.postDelayed(timerRunnable, delay);
        }
    };

    private Intent data = null;

    private final Runnable timerOneTimeStart = new Runnable() {
        @Override
        public void run() {
            totalTimePassed += delay;
            // This runnable does not post itself again, so it fires once per start.
            if(listener != null) listener.timerExpiredOneTime(data);
        }
    };

    /**
     * A Handler built with no Looper is bound to the creating thread's looper, and every callback
     * runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * start timer with repeat
     * @param delay timer delae in millis
     * @param listener listener to receive ticks
     */
    @Override
    public void startRepeating(long delay, TimerListener listener) {
        this.delay = delay;
        this.listener = listener;
        totalTimePassed = 0l;

        // Removing the pending runnable first means a restart never leaves two tick chains
        // running.
        handler.removeCallbacks(timerRunnable);
        handler.postDelayed(timerRunnable, delay);
    }

    /**
     * stop repeating timer
     */
    @Override
    public void stopRepeating() {
        totalTimePassed = 0l;
        listener = null;
        handler.removeCallbacks(timerRunnable);
    }

    /**
     * start one time timer
     * @param delay delay in millis before the timer triggers
     * @param listener listener to receive trigger notification
     * @param data data to return
     */
    @Override
    public void startOneTimeTimer(long delay, TimerListener listener, Intent data) {
        this.delay = delay;
        this.listener = listener;
        this.data = data;
        handler.removeCallbacks(timerOneTimeStart);
        handler.postDelayed(timerOneTimeStart, delay);
    }

    /**
     * stop one time timer
     */
    @Override
    public void stopOneTimeTimer() {
        totalTimePassed = 0l;
        listener = null;
        data = null;
        handler.removeCallbacks(timerOneTimeStart);
    }

}
