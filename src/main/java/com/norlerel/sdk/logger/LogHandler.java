/*
 * Singleton that turns the data bundle of a "log" event into one logger call. It sends errors,
 * together with their exception, to the SDK logger's logError and sends everything else to
 * logMessage.
 */
package com.norlerel.sdk.logger;

import android.os.Bundle;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;

public class LogHandler {
    private final String TAG = LogHandler.class.getSimpleName();

    private static LogHandler mInstance;

    public static LogHandler getInstance() {
        if ( mInstance == null) {
            mInstance = new LogHandler();
        }

        return mInstance;
    }

    public void log(Account account, SDKHandler.Module src ,SDKHandler.Module dest, Bundle args) {
        String message = args.getString("message");
        // Missing keys fall back to the Bundle defaults: level reads as 0 and logError as false,
        // so a bundle without the flag is logged as a plain message.
        int level = args.getInt("level");
        String thread = args.getString("Thread");
        boolean logError = args.getBoolean("logError");
        Exception e  = (Exception) args.getSerializable("exception");
        if (logError) {
            SDKManager.getInstance().getLogger().logError(account, level, message, thread, e);
        } else {
            SDKManager.getInstance().getLogger().logMessage(account, level, message, thread);
        }
    }
}
