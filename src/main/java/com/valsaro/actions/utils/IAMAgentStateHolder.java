/*
 * Keeps one process-wide holder, built on the first getInstance call, that owns a
 * LoginStateHandler and syncs WebView cookies before initializing login state for the client id.
 * Later calls return the same holder until destroy clears the static reference.
 */
package com.valsaro.actions.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import timber.log.Timber;

/**
 * Holds the login state as a singleton.
 */
public class IAMAgentStateHolder {

    private Context context;
    private static IAMAgentStateHolder instance;

    /**
     * Login state handler.
     */
    private LoginStateHandler loginState;

    private IAMAgentStateHolder(Context context, String clientId) throws ASDKException {
        this.context = context;

        this.loginState = new LoginStateHandler(context);

        // Cookies are synced before initState, but on API 21 and up the flush is only queued, so
        // it may not have finished when initState runs.
        syncCookies();

        this.loginState.initState(clientId);
    }

    /**
     * Gets an instance of the IAMAgentStateHolder.
     */
    public static synchronized IAMAgentStateHolder getInstance(Context context, String clientId) throws ASDKException {

        // Later calls with a different context or clientId still get the first instance;
        // synchronized keeps two threads from building two holders.
        if (instance == null)
            instance =
                    new IAMAgentStateHolder(context, clientId);

        return instance;
    }

    /**
     * Sync cookies.
     */
    private void syncCookies() throws ASDKException {
        // Sync cookies
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The flush runs on AsyncTask's shared pool, so this method returns at once and a
                // failure there is only logged.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                    try {
                        CookieManager.getInstance().flush();
                    } catch (Exception e) {
                        Timber.v(e.getMessage());
                    }
                });
            } else {
                // createInstance must precede getInstance on these older releases; sync runs on
                // the calling thread.
                CookieSyncManager.createInstance(context);
                CookieSyncManager.getInstance().sync();
            }
        } catch (AndroidRuntimeException e) {
            // Only AndroidRuntimeException is converted to ASDKException; other runtime exceptions
            // pass through unchanged.
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(e, e.getMessage());
        }
    }

    /**
     * Gets the LoginStateHandler.
     */
    public LoginStateHandler getLoginState() {
        return loginState;
    }

    /**
     * Destroys the instance.
     */
    public void destroy(){
        context = null;
        // Clearing the static field lets the next getInstance build a new holder; callers that
        // kept this object still hold its loginState.
        instance = null;
    }

}
