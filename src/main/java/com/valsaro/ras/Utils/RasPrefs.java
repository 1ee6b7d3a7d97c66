/*
 * Persists SDK strings and booleans in one private SharedPreferences file, prefixing every key
 * with the environment read from RunTimeVariables, so each environment sees its own values. The
 * constructor opens the file, creates one editor that every write reuses, and then migrates values
 * from the legacy "sdk" file. Each write commits before returning. Writes, get, getBoolean and
 * remove throw an ASDKException for a null key, while readString passes its key through unchecked.
 */
package com.valsaro.ras.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import timber.log.Timber;

/**
 * Wraps the "com.valsaro.rassdk_ASDK_RAS" preferences file. Every key is stored under the current
 * environment prefix, so one logical key holds a separate value for each environment.
 */
public class RasPrefs {

	private SharedPreferences pm;
	/**
	 * Created once from pm and shared by every write, including the writes made during migration.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Unlike the other keys, getBoolean treats this one as true until a value has been stored for
	 * it.
	 */
	public static final String IS_BIO_ENABLED = "com.valsaro.rassdk.isBasEnabled";
	public static final String IS_BIO_ALREADY_TRIGGERED = "isBioAlreadyTriggered";
	public static final String IS_FALLBACK_LOGIN = "isFallbackLogin";
	public static final String KEEP_ME_LOGIN = "com.valsaro.keep_me_login";
	public static final String AUTH_CODE = "com.valsaro.rassdk.authcode";
	public static final String ACCESS_TOKEN = "com.valsaro.rassdk.accesstoken";
	public static final String IS_BAS_REGISTERED = "com.valsaro.rassdk.isbasregistered";
	public static final String USER_ID = "com.valsaro.userId";
	public static final String FIRST_NAME = "com.valsaro.firstName";
	public static final String UUID = "com.valsaro.uuid";
	public static final String SESSION_ID = "com.valsaro.rassdk_session_id";
	public static final String SESSION_TTL = "com.valsaro.rassdk_session_ttl";
	public static final String RAS_PREFERENCES_NAME = "com.valsaro.rassdk_ASDK_RAS";
	/**
	 * These legacy key names and the three below are read from the "sdk" file and copied to the
	 * prefixed keys above.
	 */
	public static final String KEY_UUID = "access_token_uuid";
	public static final String KEY_CODE_UUID = "authcode_uuid";
	// user data
	public static final String KEY_IS_BIO_REGISTERED = "ui_is_bio_registered";
	public static final String KEY_USER_ID = "ui_user_id";
	public static final String KEY_FIRST_NAME = "ui_first_name";
	/**
	 * Text of every null-key exception, even where the log line uses KEY_IS_NULL instead.
	 */
	private static final String KEY_IS_EMPTY = "key is empty";
	private static final String KEY_IS_NULL = "key is null";

	/**
	 * After this, getContext returns null, but pm and editor are kept, so reads and writes still
	 * work.
	 */
	public void destroyContext() {
		context = null;
	}

	private Context context;

	public Context getContext() {
		return context;
	}

	/**
	 * returns the environment prefix used for all stored keys
	 */
	private String getPrefix() {
		// Read on every call rather than cached, so a change of environment takes effect on the
		// next read or write.
		return RunTimeVariables.getInstance().getEnvironment();
	}

	/**
	 * Throws ASDKException when the context is null or no preferences are returned.
	 */
	public RasPrefs(Context context) throws ASDKException {
		if (context == null) {
			Timber.e("context is null");
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Requires Application Context");
		}
		this.context = context;
		pm = context.getSharedPreferences(RAS_PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (pm == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, "unable to fetch SharedPreferences");
		}
		editor = pm.edit();
		// Must run after editor is set, because migration writes through store.
		migrateExistingPrefs();
	}

	/**
	 * A null key or null value throws before anything is written.
	 */
	public void store(String key, String value) throws ASDKException {
		if (key == null) {
			Timber.e("key is null");
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_IS_EMPTY);
		}
		if (value == null) {
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "value is empty");
		}
		// The stored key is environment + key, e.g. environment E and USER_ID give E +
		// "com.valsaro.userId".
		editor.putString((getPrefix() + key), value);
		// commit writes synchronously, so the value is on disk when this method returns.
		editor.commit();
	}

	/**
	 * The value is a primitive, so only the key needs a null check.
	 */
	public void store(String key, boolean value) throws ASDKException {
		if (key == null) {
			Timber.e("key is null");
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_IS_EMPTY);
		}
		editor.putBoolean((getPrefix() + key), value);
		editor.commit();
	}

	/** The prefs of the SDK's context, for callers that hold none. */
	public static RasPrefs getInstance() throws ASDKException {
		// Builds a new instance on each call, so each call reopens the file and reruns the
		// migration.
		return new RasPrefs(AsdkContextProvider.getContext());
	}

	/** The stored value, or null when there is none. */
	public String readString(String key) {
		return readString(key, null);
	}

	/**
	 * Returns defaultValue when the prefixed key is absent.
	 */
	public String readString(String key, String defaultValue) {
		return pm.getString(getPrefix() + key, defaultValue);
	}

	/**
	 * Returns an empty string, not null, when the prefixed key is absent.
	 */
	public String get(String key) throws ASDKException {
		if (key == null) {
			Timber.e("key is null");
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_IS_EMPTY);
		}
		return pm.getString((getPrefix() + key), "");
	}

	public void storeBoolean(String key, boolean value) throws ASDKException {
		if (key == null) {
			Timber.e("key is null");
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_IS_EMPTY);
		}
		editor.putBoolean((getPrefix() + key), value);
		editor.commit();
	}

	/**
	 * Any missing key gives false, except IS_BIO_ENABLED.
	 */
	public boolean getBoolean(String key) throws ASDKException {
		if (key == null) {
			Timber.e(KEY_IS_NULL);
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_IS_EMPTY);
		}
		// isBasEnabled defaults to true when it has never been stored
		if (key.equals(IS_BIO_ENABLED) && !pm.contains(getPrefix() + key)) {
			return true;
		} else {
			return pm.getBoolean((getPrefix() + key), false);
		}
	}

	/**
	 * Only the copy under the current environment prefix is removed.
	 */
	public void remove(String key) throws ASDKException {
		if (key == null) {
			Timber.e(KEY_IS_NULL);
			throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_IS_EMPTY);
		}
		editor.remove(getPrefix() + key);
		editor.commit();
	}

	/**
	 * Clears every key in the file, across all environment prefixes, not just the current one.
	 */
	public void clear() {
		editor.clear();
		editor.commit();
	}

	/**
	 * Moves values from the legacy "sdk" preferences to the new keys for backward compatibility
	 */
	private void migrateExistingPrefs() throws ASDKException {
		boolean migrateKeyUUID = false;
		String tempUuiD = null;
		SharedPreferences legacySharedPrefs = context.getSharedPreferences("sdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor legacyPrefsEditor = legacySharedPrefs.edit();
		// Only a true flag is copied and removed. A stored false stays in the legacy file.
		if (legacySharedPrefs.contains(KEY_IS_BIO_REGISTERED)) {
			boolean result = legacySharedPrefs.getBoolean(KEY_IS_BIO_REGISTERED, false);
			if (result) {
				Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_IS_BIO_REGISTERED, result, IS_BAS_REGISTERED);
				store(IS_BAS_REGISTERED, result);
				legacyPrefsEditor.remove(KEY_IS_BIO_REGISTERED).commit();
			}

		}
		if (legacySharedPrefs.contains(KEY_USER_ID)) {
			String result = legacySharedPrefs.getString(KEY_USER_ID, "");
			// An empty string is not migrated and stays in the legacy file.
			if (!result.isEmpty()) {
				Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_USER_ID, result, USER_ID);
				store(USER_ID, result);
				legacyPrefsEditor.remove(KEY_USER_ID).commit();
			}
		}
		if (legacySharedPrefs.contains(KEY_FIRST_NAME)) {
			String result = legacySharedPrefs.getString(KEY_FIRST_NAME, "");
			if (!result.isEmpty()) {
				Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_FIRST_NAME, result, FIRST_NAME);
				store(FIRST_NAME, result);
				legacyPrefsEditor.remove(KEY_FIRST_NAME).commit();
			}
		}


		// The access-token UUID takes priority over the auth-code UUID. For example, legacy values
		// A and B give UUID = A.
		if (legacySharedPrefs.contains(KEY_UUID)) {
			tempUuiD = legacySharedPrefs.getString(KEY_UUID, "");
			migrateKeyUUID = true;
			Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_UUID, tempUuiD, UUID);
		} else if (legacySharedPrefs.contains(KEY_CODE_UUID)) {
			tempUuiD = legacySharedPrefs.getString(KEY_CODE_UUID, "");
			migrateKeyUUID = true;
			Timber.d("Legacy Preference found %s = %s, migrating to new key %s", KEY_CODE_UUID, tempUuiD, UUID);
		}
		// Both legacy UUID keys are removed after a copy, so the unused one is dropped too. An
		// empty value leaves both keys in place.
		if (migrateKeyUUID && tempUuiD != null && !tempUuiD.isEmpty()) {
			store(UUID, tempUuiD);
			legacyPrefsEditor.remove(KEY_UUID).commit();
			legacyPrefsEditor.remove(KEY_CODE_UUID).commit();
		}
	}
}
