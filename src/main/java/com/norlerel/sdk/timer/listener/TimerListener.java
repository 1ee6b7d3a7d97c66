package com.norlerel.sdk.timer.listener;

import android.os.Bundle;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler.Module;
import com.norlerel.sdk.api.interfaces.ITimer;

/**
 * Ticks and expiry of one SDK timer; retryCount is the count left after this expiry.
 */
public interface TimerListener {
    void onFinish(Account account, Module module, long timeoutMs, int retryCount, String timerID, ITimer.TYPE timerType, Bundle errorData);

    void onTick(long msLeft);
}
