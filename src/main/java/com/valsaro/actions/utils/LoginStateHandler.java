package com.valsaro.actions.utils;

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

/**
 * Encapsulation of login state related data stores and operations.
 */
public class LoginStateHandler {

	/**
	 * Emitted when the login state changes.
	 */
	public static final String ACTION_LOGIN_STATE_CHANGE = "login_state_change";

	/** Current login state. */
	public static final String EXTRA_LOGIN_CURRENT_STATE = "current_state";

	/** New login state. */
	public static final String EXTRA_LOGIN_NEW_STATE = "new_state";

	/** Identifier for the current user. */
	public static final String EXTRA_USER_ID = "user_id";

	/** Cookie that is present after successful login. */
	public static final String AUTHENTICATION_COOKIE_NAME = "IAM_SESSION_ID";

	/** Pattern to identify the authentication cookie. */
	private static Pattern AUTHENTICATION_COOKIE_PATTERN = Pattern.compile(".*" + AUTHENTICATION_COOKIE_NAME + ".*");

	/** Application context. */
	private final Context context;

	/** Stores the value of the last known user identifier. */
	private String userIdentifier;

	/** Stores all cookies that are required to re-create the authentication session. */
	private Map<String, String> authenticationCookies = new HashMap<String, String>();

	private final RunTimeVariables runTimeVariables;
	/**
	 * Default constructor.
	 *
	 * @param context Application context.
	 */
	public LoginStateHandler(Context context) {
		this.context = context;
		runTimeVariables = RunTimeVariables.getInstance();
	}

	/**
	 * Initialize the state. This will scan the stored cookie store for the authentication cookie; if it is present the login
	 * state is set to LoggedIn. All cookies of the domain are stored as name/value pairs.
	 *
	 * @param domain Domain to scan.
	 */
	public void initState(String domain) {
		Timber.v("LoginStateHandler: initState");
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeExpiredCookie();
			String cookie = cookieManager.getCookie("https://" + domain);
			Timber.v("cookie = " + ((cookie == null) ? "null" : "present"));
			if (cookie != null) {
				if (AUTHENTICATION_COOKIE_PATTERN.matcher(cookie).matches()) {
					Timber.v("Got AUTHENTICATION cookie, change to LOGGED_IN");
					runTimeVariables.setLogin(LoginState.LOGGED_IN);
				}

				String[] cookies = cookie.split(";");
				for (String c : cookies) {
					while (c.startsWith(" ")) {
						c = c.substring(1);
					}
					String[] nameValue = c.split("=", 2);
					authenticationCookies.put(nameValue[0], (nameValue.length > 1) ? nameValue[1] : "");
				}

				userIdentifier = null;
			}
		} catch (Exception e) {
			Timber.e("LoginStateHandler: initState " + e);
		}
	}

	/**
	 * Clears authentication cookies and resets the state to LoggedOut.
	 */
	public void clearState() {
		Timber.v("LoginStateHandler: clearState");
		runTimeVariables.setLogin(LoginState.LOGGED_OUT);
		userIdentifier = null;
		authenticationCookies.clear();
		try {
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.createInstance(context);
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			Timber.v(e.getMessage());
		}
	}

	/**
	 * Emit a broadcast about the state change and change the login state to the given one.
	 */
	public void change(LoginState loginState) {
		LoginState currentState = runTimeVariables.getLogin();

		Timber.i("changing login state from " + currentState + " to " + loginState);
		Intent intent = new Intent(ACTION_LOGIN_STATE_CHANGE);
		intent.putExtra(EXTRA_LOGIN_CURRENT_STATE, currentState.name());
		intent.putExtra(EXTRA_LOGIN_NEW_STATE, loginState.name());
		intent.putExtra(EXTRA_USER_ID, userIdentifier);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		if (loginState == LoginState.LOGGED_IN) {
			runTimeVariables.setLogin(LoginState.LOGGED_IN);
		} else {
			runTimeVariables.setLogin(LoginState.LOGGED_OUT);
		}
		Timber.i("login state is now:" + runTimeVariables.getLogin());

		logCookies();
	}

	/**
	 * Get the current login state.
	 *
	 * @return the login state
	 */

	public LoginState getCurrentState() {
		return runTimeVariables.getLogin();
	}

	/**
	 * Remember the user identifier.
	 */
	public void setUserIdentifier(String userIdentifier) {
		this.userIdentifier = userIdentifier;
		runTimeVariables.setUserId(userIdentifier);
	}

	/**
	 * Retrieve the stored user identifier.
	 *
	 * @return userIdentifier
	 */
	public String getUserIdentifier() {
		return userIdentifier;
	}

	/**
	 * Get the authentication cookies as a Map.
	 *
	 * @return authenticationCookies name cookie Map
	 */

	public Map<String, String> getAuthenticationCookies() {
		return authenticationCookies;
	}

	private void logCookies() {
		Timber.v("[LoginStateHandler cookie store] {\n");
		for (Map.Entry<String, String> e : authenticationCookies.entrySet()) {
			Timber.v("\t" + e.getKey());
		}
		Timber.v("} [LoginStateHandler cookie store]");
	}
}
