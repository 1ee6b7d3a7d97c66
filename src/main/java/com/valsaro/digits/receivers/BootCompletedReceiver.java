/*
 * Listens for a broadcast and, on every delivery and regardless of the intent's action, logs it
 * and records in the persistence singleton that the device has rebooted.
 */
package com.valsaro.digits.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

public class BootCompletedReceiver extends BroadcastReceiver {

    private String TAG = "BootCompletedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogUtils.i(TAG, "DeltaSync: ACTION_BOOT_COMPLETED");
        // set the flag to indicate boot-completed
        PersistenceManager.getInstance().setDeviceRebooted(true);
    }
}
