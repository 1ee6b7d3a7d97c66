package com.valsaro.ras.model;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.ras.Utils.RasPrefs;

/**
 * The signed-in user as the RAS preferences hold it.
 */
public class UserInfo {
    private final RasPrefs rasPrefs;

    private UserInfo(RasPrefs rasPrefs) {
        this.rasPrefs = rasPrefs;
    }

    public static UserInfo getInstance(Context context) throws ASDKException {
        return new UserInfo(new RasPrefs(context));
    }

    /** Whether this device is registered for biometric login. */
    public boolean isBioRegistered() throws ASDKException {
        return rasPrefs.getBoolean(RasPrefs.IS_BAS_REGISTERED);
    }
}
