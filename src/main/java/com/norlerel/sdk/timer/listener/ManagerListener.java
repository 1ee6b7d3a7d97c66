package com.norlerel.sdk.timer.listener;

import android.os.Bundle;
import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.interfaces.ITimer;

/**
 * Where TimerHandler reports a fired timer. It extends Parcelable, so the manager can travel in
 * the timer's Bundle.
 */
public interface ManagerListener extends Parcelable {
    void onTimerFired(SDKHandler.Module module, String timerId, ITimer.TYPE timerType, Bundle errorInfo, long timeout, Account account);
}
