package app.fragment.observers;

import app.common.ApiErrorDialogsKt;
import app.common.SdkLogger;
import com.valsaro.dsdk.ui.fragments.DeviceLineManagementFragment;

/**
 * Waits out a delay, then either polls the line status again or, if the previous fetch failed,
 * shows an error. Ticks are ignored.
 */
final public class LineStatusTimer extends OneSecondCountDownTimer {
    final public DeviceLineManagementFragment fragment;
    final public boolean fetchSucceeded;

    /**
     * Initialize the Line Status Timer for wait period
     * @param countDownInMillis The amount of milliseconds to count down for the wait period
     * @param fragment The device line management fragment instance
     * @param fetchSucceeded A flag indicating if last line status check was successful
     */
    public LineStatusTimer(final long countDownInMillis, final DeviceLineManagementFragment fragment, final boolean fetchSucceeded) {
        super(countDownInMillis);
        this.fragment = fragment;
        this.fetchSucceeded = fetchSucceeded;
    }

    /**
     * Handles tick interval events during wait period
     * @param millisUntilFinished The amount of milliseconds until the count down finishes
     */
    @Override
    public void onTick(final long millisUntilFinished) {
        // Do Nothing
    }

    /**
     * Handles the actions to perform after the wait period has finished
     */
    @Override
    public void onFinish() {
        SdkLogger.log(this, fragment.logTag + " startTimer, onFinish", "i");
        // A new poll happens only after a successful fetch, so a failure ends the polling cycle
        // here.
        if (fetchSucceeded) {
            SdkLogger.log(this, fragment.logTag + " startTimer, fetchLineStatus", "i");
            fragment.fetchLineStatus();
        } else {
            SdkLogger.log(this, fragment.logTag + " startTimer, fetchStatusFailed", "i");
            // The error dialog is shown first. fetchState is then set to -1 before
            // updateLineStatus, so the redraw sees that value.
            ApiErrorDialogsKt.showApiError(fragment, null, 3);
            SdkLogger.log(fragment, fragment.logTag + " fetchStatusFailed", "i");
            fragment.fetchStatus = -1;
            fragment.updateLineToggleButton();
        }
    }
}
