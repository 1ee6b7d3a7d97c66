/*
 * Handles a broadcast by logging it and queuing a PAB_GET_TIMER_TRIGGER request, with a null
 * second argument, on the shared contact interactor; onReceive does no other work itself.
 */
package com.valsaro.digits.contacts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsaro.digits.domain.interactor.uccsdk.UCCABContactInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;

public class PABTimerExpiryReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        FileLogUtils.i("PABTimerExpiryReciever", "Time Up trigger GETAB");

        UCCABContactInteractor.CloudContactRequestData pabRequestData = new UCCABContactInteractor.CloudContactRequestData(
                UCCABContactInteractor.CloudContactState.PAB_GET_TIMER_TRIGGER, null);
        // The interactor is fetched with the application context from UCCMainApp, not the context
        // passed to onReceive.
        UCCABContactInteractorImpl usiInteractor = UCCABContactInteractorImpl.getInstance(UCCMainApp.getInstance().getApplicationContext());
        usiInteractor.queueRequest(pabRequestData);
    }
}
