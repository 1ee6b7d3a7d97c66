/*
 * Declares the timer contract: a repeating timer that reports each tick to a listener, and a
 * one-shot timer that hands back an Intent when it expires.
 */
package com.valsaro.digits.util.timer;

import android.content.Intent;

public interface Timer {

    interface TimerListener {
        void onTick(long msLeft);
        void timerExpiredOneTime(Intent intent);
    }

    void startRepeating(long delay, TimerListener listener);
    void stopRepeating();

    void startOneTimeTimer(long delay, TimerListener listener, Intent data);
    void stopOneTimeTimer();
}
