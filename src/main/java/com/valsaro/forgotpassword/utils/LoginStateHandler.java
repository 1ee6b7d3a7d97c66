package com.valsaro.forgotpassword.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsaro.commonssdk.models.LoginState;
import com.valsaro.commonssdk.models.RunTimeVariables;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import timber.log.Timber;

public class LoginStateHandler {
    public static final String AUTHENTICATION_COOKIE_NAME = "IAM_SESSION_ID";
    /**
     * With matches() and ".*" on both sides this acts as a contains test, so the name also matches
     * inside another cookie's name or value.
     */
    private static final Pattern AUTHENTICATION_COOKIE_PATTERN = Pattern.compile(".*" + AUTHENTICATION_COOKIE_NAME + ".*");

    public static final String ACTION_LOGIN_STATE_CHANGE = "login_state_change";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_LOGIN_CURRENT_STATE = "current_state";
    public static final String EXTRA_LOGIN_NEW_STATE = "new_state";

    private final Context context;
    private final RunTimeVariables runTimeVariables;
    private  String userIdentifier;
    private Map<String, String> authenticationCookies = new HashMap<>();

    public LoginStateHandler(Context context) {
        this.context = context;
        runTimeVariables = RunTimeVariables.getInstance();
    }

    public void initState(String currentUrl) {
        Timber.v("LoginStateHandler: initState");
        try {
            String host = "https://" + currentUrl;
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeExpiredCookie();
            String cookie = cookieManager.getCookie(host);
            Timber.v("cookie = " + ((cookie == null) ? "null" : "present"));
            if (cookie != null) {
                // This only ever upgrades to LOGGED_IN; a missing cookie does not set LOGGED_OUT.
                if (AUTHENTICATION_COOKIE_PATTERN.matcher(cookie).matches()) {
                    Timber.v("Got AUTHENTICATION cookie, change to LOGGED_IN");
                    runTimeVariables.setLogin(LoginState.LOGGED_IN);
                }
                String[] splitCookies = cookie.split(";");

                for (String individualCookie : splitCookies) {
                    // Cookies come joined by "; ", so leading spaces are stripped: "a=1; b=2"
                    // gives "a=1" and "b=2".
                    while (individualCookie.startsWith(" ")) {
                        individualCookie = individualCookie.substring(1);
                    }

                    // Only the first '=' splits, so 'k=a=b' is stored as k -> a=b. Entries
                    // are added to the map and earlier ones are not cleared, so a repeated key
                    // takes the newer value.
                    String []splitIndividualCookie = individualCookie.split("=", 2);
                    String cookieKey = splitIndividualCookie[0];
                    String cookieValue = "";
                    if (splitIndividualCookie.length > 1) {
                        cookieValue = splitIndividualCookie[1];
                    }
                    authenticationCookies.put(cookieKey, cookieValue);
                }

                // userIdentifier is cleared only when some cookie was found.
                userIdentifier = null;
            }
        } catch (Exception e) {
            // Any exception is only logged, so the map may be partly filled.
            Timber.e("LoginStateHandler: initState " + e);
        }
    }

    public void clearState() {
        Timber.v("LoginStateHandler: clearState");

        // State is reset before the cookie calls, so it is cleared even if they throw.
        runTimeVariables.setLogin(LoginState.LOGGED_OUT);
        userIdentifier = null;
        authenticationCookies.clear();
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            // CookieSyncManager.getInstance throws unless createInstance was called first.
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            Timber.v(e.getMessage());
        }
    }

    public void change(LoginState newLoginState) {
        // Read before the update, so the broadcast carries the state being left.
        LoginState currentState = runTimeVariables.getLogin();
        Timber.i( "changing login state from " + currentState + " to " + newLoginState);

        Intent loginChangeIntent = new Intent(ACTION_LOGIN_STATE_CHANGE);

        // new intent with current login state values
        loginChangeIntent.putExtra(EXTRA_LOGIN_CURRENT_STATE, currentState.name());
        loginChangeIntent.putExtra(EXTRA_LOGIN_NEW_STATE, newLoginState.name());

        // May be null if no identifier was set or initState cleared it.
        loginChangeIntent.putExtra(EXTRA_USER_ID, userIdentifier);

        // send intent
        LocalBroadcastManager.getInstance(context).sendBroadcast(loginChangeIntent);

        // Any state other than LOGGED_IN is stored as LOGGED_OUT, even though the broadcast
        // carries the exact name passed in.
        if (newLoginState == LoginState.LOGGED_IN) {
            runTimeVariables.setLogin(LoginState.LOGGED_IN);
        } else {
            runTimeVariables.setLogin(LoginState.LOGGED_OUT);
        }

        Timber.i( "login state is now:" + runTimeVariables.getLogin());
        logCookies();
    }

    public LoginState getCurrentState() {
        return runTimeVariables.getLogin();
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
        runTimeVariables.setUserId(this.userIdentifier);
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    /**
     * Returns the live map rather than a copy, so changes by the caller affect this handler.
     */
    public Map<String, String> getAuthentication_cookies() {
        return authenticationCookies;
    }

    /**
     * Logs cookie names only, never values.
     */
    private void logCookies() {
        Timber.v("[LoginStateHandler cookie store] {\n");
        for (Map.Entry<String, String> cookie : authenticationCookies.entrySet()) {
            Timber.v("\t" + cookie.getKey());
        }
        Timber.v("} [LoginStateHandler cookie store]");
    }
}
