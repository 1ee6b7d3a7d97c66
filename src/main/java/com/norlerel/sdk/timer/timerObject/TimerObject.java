/*
 * Builds a CountDownTimer that carries a timer's identity, its module, its account and its
 * remaining number of expiries. On each finish it hands all of them to a TimerListener, which
 * decides whether to start it again.
 */
package com.norlerel.sdk.timer.timerObject;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler.Module;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.timer.listener.TimerListener;

public class TimerObject extends CountDownTimer {

    private static final String TAG = TimerObject.class.getSimpleName();

    private String timerID = null;
    private Module module = null;
    private long timeoutMs = 0;
    private int retryCount = 0;
    private ITimer.TYPE timerType = null;
    private Bundle errorData = null;
    private Account mAccount = null;

    private TimerListener mListener = null;

    public TimerObject(Account account, long timeoutMs, final int retryCount, final Module module, final String timerID, final ITimer.TYPE timerType, final Bundle errorData, TimerListener mListener) {
        // The tick interval equals the whole timeout, so ticks carry no progress, and onTick is
        // left empty.
        super(timeoutMs, timeoutMs);
        this.timeoutMs = timeoutMs;
        // Stores the total number of expiries rather than the number of retries. For example, a
        // retryCount of 2 becomes 3, which allows the first run plus two restarts.
        this.retryCount = retryCount+1;
        this.mAccount = account;
        this.module = module;
        this.timerID = timerID;
        this.timerType = timerType;
        this.mListener = mListener;
        this.errorData = errorData;
    }

    @Override
    public void onFinish() {
        // Decrements before the call, so the listener gets the retries still left. mListener must
        // not be null here.
        mListener.onFinish(mAccount, module, timeoutMs, --retryCount, timerID, timerType, errorData);
    }

    @Override
    public void onTick(long msLeft) {
    }

    /*** Getters n Setters of TimerObject ***/
    public String getTimerID() {
        return timerID;
    }
    public void setTimerID(String timerID) {
        this.timerID = timerID;
    }
    public Module getModule() {
        return module;
    }
    public void setModule(Module module) {
        this.module = module;
    }
    public long getTimeoutMs() {
        return timeoutMs;
    }
    /**
     * Changes only the value reported to the listener; the countdown length fixed in the
     * constructor stays the same.
     */
    public void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
    public ITimer.TYPE getTimerType() {
        return timerType;
    }
    public void setTimerType(ITimer.TYPE timerType) {
        this.timerType = timerType;
    }
    public Bundle getErrorData() {
        return errorData;
    }
    public void setErrorData(Bundle errorData) {
        this.errorData = errorData;
    }
    public int getRetryCount() {
        return retryCount;
    }
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
