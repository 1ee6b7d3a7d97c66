/*
 * Keeps one shared LoginStateHandler for the IAM agent, built from the first Context and language
 * passed to getInstance. The constructor creates the handler, syncs WebView cookies, and then
 * initializes the handler with the language. Later getInstance calls return the same holder and
 * ignore their arguments until release clears the static instance.
 */
package com.valsaro.forgotpassword.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import timber.log.Timber;

public class IAMAgentStateHolder {

    static IAMAgentStateHolder instance;

    private Context context;
    private LoginStateHandler loginState;

    private IAMAgentStateHolder(Context c, String language) {
        this.context = c;
        this.loginState = new LoginStateHandler(context);
        this.syncCookies();

        this.loginState.initState(language);
    }

    public static IAMAgentStateHolder getInstance(Context c, String language) {
        if (instance == null) {
            instance = new IAMAgentStateHolder(c, language);
        }

        return instance;
    }

    /**
     * On Lollipop and later, the flush runs on the AsyncTask thread pool so the caller does not
     * wait, and any failure is only logged. Older versions create CookieSyncManager with the
     * context before calling sync. An AndroidRuntimeException is logged instead of stopping
     * construction.
     */
    @SuppressWarnings("deprecation")
    private void syncCookies() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CookieManager.getInstance().flush();
                        } catch (Exception e) {
                            Timber.v(e.getMessage());
                        }
                    }
                });
            } else {
                CookieSyncManager.createInstance(this.context);
                CookieSyncManager.getInstance().sync();
            }
        } catch (AndroidRuntimeException e) {
            Timber.e(e);
        }
    }

    public LoginStateHandler getLogin_state() {
        return loginState;
    }

    /**
     * Drops the context and the shared instance, so the next getInstance builds a new holder and
     * reinitializes its login state.
     */
    public void release() {
        context = null;
        instance = null;
    }
}
