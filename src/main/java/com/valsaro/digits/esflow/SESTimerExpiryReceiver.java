/*
 * Reacts to the SES timer broadcast. In the background it only records the expiry as a flag in
 * PersistenceManager. In the foreground it hands the expiry to the current ESSetupInteractor, or
 * drops it when none exists.
 */
package com.valsaro.digits.esflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

public class SESTimerExpiryReceiver extends BroadcastReceiver {

    private static String TAG = "SESTimerExpiryReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {

        FileLogUtils.d(TAG, "SESTimerExpiryReceiver " + UCCMainApp.getInstance().isAppInBackground());
        if(UCCMainApp.getInstance().isAppInBackground())
            PersistenceManager.getInstance().setSESTimerExpired(true);
        else {
            ESSetupInteractor esIntertactor = UCCMainApp.getInstance().getESIntertactor();
            if(esIntertactor!=null)
                esIntertactor.handleSESTimerExpired();
        }
    }
}
