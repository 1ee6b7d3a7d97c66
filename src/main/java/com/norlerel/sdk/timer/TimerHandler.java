/*
 * Runs named, retrying countdown timers for SDK modules and reports each expiry to a
 * ManagerListener. startTimer, stopTimer and cancelAllTimers read their settings from a Bundle and
 * keep live TimerObject instances in one static set, which TimerUtils searches by timer ID and
 * type. A TimerObject calls back into onFinish, which either restarts it or drops it. onTimerFired
 * is a second retry path that reposts itself through the SDK handler queue.
 */
package com.norlerel.sdk.timer;

import android.os.Bundle;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKHandler.Module;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.timer.listener.ManagerListener;
import com.norlerel.sdk.timer.listener.TimerListener;
import com.norlerel.sdk.timer.timerObject.TimerObject;

import java.util.HashSet;

public class TimerHandler implements TimerListener {

    private final String TAG = TimerHandler.class.getSimpleName();

    /**
     * Fetched once, when the singleton is built; only onTimerFired uses it, to repost retries
     * after a delay.
     */
    private SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();

    /**
     * Shared through getTimerObjectSet with TimerUtils; it holds each timer that has been started
     * and not yet stopped, cancelled or run out of retries.
     */
    private static final HashSet<TimerObject> timerObjectSet = new HashSet<>();

    /**
     * One slot for all timers: each startTimer and stopTimer overwrites it from the bundle's
     * "listener". A bundle without that key sets it to null, and then later expiries notify no
     * one.
     */
    private ManagerListener mTimerListener = null;


    private static TimerHandler mInstance;

    public static HashSet<TimerObject> getTimerObjectSet() {
        return timerObjectSet;
    }

    /* Get Module Instance */
    public static TimerHandler getInstance() {
        // Created lazily on the first call; each later call returns the same instance.
        if (mInstance == null)
            mInstance = new TimerHandler();
        return mInstance;
    }

    /* Configuration apis */
    public void startTimer(Account mAccount, Module src, Module dest, Bundle mData) {

        long timeoutMs = mData.getLong("timeout");
        int retryCount = mData.getInt("retryCount");
        String mTimerID = mData.getString("timerID");
        ITimer.TYPE mTimerType = (ITimer.TYPE) mData.getSerializable("timerType");
        Bundle errorData = mData.getBundle("errorData");

        this.mTimerListener = mData.getParcelable("listener");

        // A timer with the same ID (case-insensitive) and type already running makes this call a
        // no-op, so the running timer keeps its original timeout and retry count.
        TimerObject mTimer = TimerUtils.getTimerObjFromSet(mTimerID, mTimerType);
        if(mTimer == null) {
            TimerObject mTimerObject = new TimerObject(mAccount, timeoutMs, retryCount, src, mTimerID, mTimerType, errorData, this);
            if(TimerUtils.addTimerObjIntoSet(mTimerObject)) {
                Log.d(TAG, "startTimer :: timeout ==>> " + timeoutMs/1000.0 + " secs :: retryCount == " + retryCount + " :: module == " + src.toString() + " :: timerType == " + mTimerType.toString() + " :: timerID == " + mTimerID);
                mTimerObject.start();
            }
        }
    }

    public void stopTimer(Account mAccount, Module src, Module dest, Bundle mData) {

        String mTimerID = mData.getString("timerID");
        ITimer.TYPE mTimerType = (ITimer.TYPE) mData.getSerializable("timerType");

        this.mTimerListener = mData.getParcelable("listener");

        TimerObject mTimerObject = TimerUtils.getTimerObjFromSet(mTimerID, mTimerType);
        // Stopping a timer that is not in the set does nothing.
        if(mTimerObject != null) {
            Log.d(TAG, "stopTimer :: timerType ==>> " + mTimerType.toString() + " :: timerID ==>> " + mTimerID);
            mTimerObject.cancel();
            TimerUtils.removeTimerObjFromSet(mTimerObject);
        }

    }

    public void cancelAllTimers(Account mAccount, Module src, Module dest, Bundle mData) {
        Log.d(TAG, "cancelAllTimers");
        // Each timer is cancelled before the set is cleared, so no countdown still running can
        // fire for an entry that is gone.
        for (TimerObject timerObj : timerObjectSet)
            timerObj.cancel();
        timerObjectSet.clear();
    }

    @Override
    public void onFinish(final Account mAccount, final Module module, final long timeoutMs, int retryCount, final String mTimerID, final ITimer.TYPE mTimerType, final Bundle errorData) {

        Log.d(TAG, "onFinish :: module == " + module.toString() + " :: retryCount == " + retryCount + " :: timerID == " + mTimerID);

        if(mTimerListener != null)
            mTimerListener.onTimerFired(module, mTimerID, mTimerType, errorData, timeoutMs, mAccount);

        final TimerObject mTimer = TimerUtils.getTimerObjFromSet(mTimerID, mTimerType);
        if(mTimer != null) {

            // retryCount arrives already decremented by TimerObject. With a requested retryCount
            // of 2 the values are 2, then 1, then 0, so the listener hears three expiries before
            // the entry is removed.
            if(retryCount == 0)
                TimerUtils.removeTimerObjFromSet(mTimer);
            else
                mTimer.start();

        }
    }

    @Override
    public void onTick(long msLeft) {
    }

    public void onTimerFired(final Account mAccount, final Module module, final Module dest, final Bundle mData) {
        long timeoutMs = mData.getLong("timeout");
        int retryCount = mData.getInt("retryCount");
        String mTimerID = mData.getString("timerID");
        ITimer.TYPE mTimerType = (ITimer.TYPE) mData.getSerializable("timerType");
        final Bundle errorData = mData.getBundle("errorData");

        TimerObject mTimerObject = TimerUtils.getTimerObjFromSet(mTimerID, mTimerType);
        // This only runs while the timer is still in the set, so stopTimer or cancelAllTimers ends
        // the chain of reposts.
        if(mTimerObject != null) {
            Log.d(TAG, "onTimerFired :: module == " + module.toString() + " :: retryCount == " + retryCount + " :: timerID == " + mTimerID);

            if(mTimerListener != null)
                mTimerListener.onTimerFired(module, mTimerID, mTimerType, errorData, timeoutMs, mAccount);

            if(retryCount == 0) {
                TimerUtils.removeTimerObjFromSet(mTimerObject);
            }
            else {
                // The lower count is written back into the same bundle that gets reposted.
                // Starting from 2, the listener is notified three times: reposts go out with 1 and
                // then 0, and at 0 the entry is removed.
                mData.putInt("retryCount", --retryCount);

                if(mHandler != null)
                    mHandler.postToQueueDelayed(module, Module.TIMER, "onTimerFired", mData, mAccount, timeoutMs);
            }
        }
    }



}
