/*
 * Android CountDownTimer base whose tick interval is always one second.
 */
package app.fragment.observers;

import android.os.CountDownTimer;

public abstract class OneSecondCountDownTimer extends CountDownTimer {
    public OneSecondCountDownTimer(final long millisInFuture) {
        super(millisInFuture, 1000L);
    }
}
