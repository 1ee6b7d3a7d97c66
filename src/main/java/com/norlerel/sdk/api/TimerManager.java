/*
 * Turns timer start, stop and cancel requests into Bundles and posts them on the SDK handler
 * queue, addressed to the TIMER module, so timer handling runs through one queue rather than in
 * each component. Each start or stop request carries this manager as its listener. When
 * onTimerFired is called, it posts an "onTimerFired" message from TIMER back to the module passed
 * in. All four methods share the static handler and do nothing beyond logging when it is null.
 */
package com.norlerel.sdk.api;

import android.os.Bundle;
import android.os.Parcel;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.timer.listener.ManagerListener;

/**
 * Timer Manager facilitates in dealing with various timers so as to have a universal way of handling the timers where component specific action is decided by corresponding component
 * @see ManagerListener
 *
 */
public class TimerManager implements ManagerListener
{
    private final static String TAG = TimerManager.class.getSimpleName();
    /**
     * Read once when the class is initialised, not on each call.
     */
    private static SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();

    /**
     * The caller's module goes first in postToQueue and TIMER second; onTimerFired reverses that
     * pair to send the result back.
     */
    public void startTimer(Account account, long timeout, int retryCount, String timerId, ITimer.TYPE timerType, Bundle errorInfo, SDKHandler.Module module)
    {
        Log.d(TAG, "startTimer");

        Bundle data = new Bundle();
        data.putLong("timeout", timeout);
        data.putInt("retryCount", retryCount);
        // The keys "timerID", "timerType" and "errorData" are reused in stopTimer and
        // onTimerFired, so they must stay identical across all three bundles.
        data.putString("timerID", timerId);
        data.putSerializable("timerType", timerType);
        data.putBundle("errorData",errorInfo);
        // This compiles because ManagerListener brings in the Parcelable methods overridden at the
        // end of the class.
        data.putParcelable("listener", this);
        if(mHandler != null)
        {
            mHandler.postToQueue(module, SDKHandler.Module.TIMER, "startTimer", data, account);
        }
    }

    public void stopTimer(Account account, String timerId, ITimer.TYPE timerType)
    {
        Log.d(TAG, "stopTimer");

        Bundle data = new Bundle();
        data.putString("timerID", timerId);
        data.putSerializable("timerType", timerType);
        data.putParcelable("listener", this);
        if(mHandler != null)
        {
            // Unlike startTimer, TIMER fills both module slots, and no timeout, retry count or
            // error data is sent.
            mHandler.postToQueue(SDKHandler.Module.TIMER, SDKHandler.Module.TIMER, "stopTimer", data, account);
        }
    }

    public void cancelAllTimers()
    {
        Log.d(TAG, "cancelAllTimers");

        Bundle data = new Bundle();
        data.putParcelable("listener", this);
        if(mHandler != null)
        {
            // Uses the shared Configuration.account because this method takes no account.
            mHandler.postToQueue(SDKHandler.Module.TIMER, SDKHandler.Module.TIMER, "cancelAllTimers", data, Configuration.account);
        }
    }

    @Override
    public void onTimerFired(SDKHandler.Module module, String timerId, ITimer.TYPE timerType, Bundle errorInfo, long timeout, Account account)
    {
        // The timeout is divided by 1000.0 for display, so 30000 is logged as 30.0 secs.
        Log.d(TAG, "onTimerFired :: module ==>> "+module.toString()+" :: timerType == "+timerType.toString()+" :: timeout == "+(timeout/1000.0)+" secs :: timerID == "+timerId);

        Bundle data = new Bundle();
        data.putString("timerID", timerId);
        data.putSerializable("timerType", timerType);
        data.putBundle("errorData",errorInfo);
        if(mHandler != null)
        {
            mHandler.postToQueue(SDKHandler.Module.TIMER, module, "onTimerFired", data, account);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

    }
}
