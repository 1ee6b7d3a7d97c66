/*
 * Android bound service that gives the system the binder of an Authenticator it builds once per
 * service instance.
 */
package com.valsaro.digits.accountmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valsaro.digits.util.FileLogUtils;

/**
 * This {@link Service} exposes the account authenticator binder.
 */
public class AuthenticationService extends Service {

    private static final String TAG = "AuthenticationService";

    // Instance field that stores the authenticator object
    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        FileLogUtils.d(TAG, "Mingle Authentication Service started.");
        // Built here because the system calls onCreate before onBind, so the field is already set
        // when the binder is requested below.
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public void onDestroy() {
        FileLogUtils.d(TAG, "Mingle Authentication Service stopped.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        FileLogUtils.d(TAG, "getBinder()...  returning the AccountAuthenticator binder for intent "
                                        + intent);
        // Every bind returns the binder of the same Authenticator, whatever the intent.
        return mAuthenticator.getIBinder();
    }
}
