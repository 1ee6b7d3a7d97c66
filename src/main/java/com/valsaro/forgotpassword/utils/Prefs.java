/*
 * Wraps a private SharedPreferences file and prefixes every key with the current environment from
 * RunTimeVariables, so each environment keeps its own values; with "qa" the key "token" is stored
 * as "qatoken". Null keys, and null string values, are rejected with an ASDKException. Every store
 * commits at once.
 */
package com.valsaro.forgotpassword.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

public class Prefs {

    public static final String CLEAR_CACHE = "clearcache";

    public static final String PREFERENCES_NAME = "com.valsaro.forgotPasswordSdk";
    public static final String KEY_IS_EMPTY = "key is empty";

    private SharedPreferences preferences;
    /**
     * One editor, made in the constructor, is reused for every write.
     */
    private SharedPreferences.Editor editor;

    public Prefs(Context context) throws ASDKException {
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Requires Application Context");
        }
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if(preferences == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, "unable to fetch SharedPreferences");
        }
        editor = preferences.edit();
    }

    /**
     * Read on every call, so a change of environment changes which entries are seen; a null
     * environment becomes the prefix "null".
     */
    private String getPrefix() {
        return RunTimeVariables.getInstance().getEnvironment();
    }

    public void store(String key, String value) throws ASDKException {
        if(key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_IS_EMPTY);
        }
        if(value == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "value is empty");
        }
        editor.putString(getPrefix() + key, value);
        editor.commit();
    }

    public void store(String key, int value) throws ASDKException {
        if(key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_IS_EMPTY);
        }
        editor.putInt(getPrefix() + key, value);
        editor.commit();
    }

    public String get(String key) throws ASDKException {
        if(key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_IS_EMPTY);
        }
        // A missing key reads as ""; getBoolean gives false and getInt gives 0.
        return preferences.getString(getPrefix() + key, "");
    }

    public boolean getBoolean(String key) throws ASDKException {
        if(key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_IS_EMPTY);
        }
        return preferences.getBoolean(getPrefix() + key, false);
    }

    public int getInt(String key) throws ASDKException {
        if(key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_IS_EMPTY);
        }
        return preferences.getInt(getPrefix() + key, 0);
    }

    public void store(String key, boolean value) throws ASDKException {
        if(key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_IS_EMPTY);
        }
        editor.putBoolean(getPrefix() + key, value);
        editor.commit();
    }

    /**
     * Clears the whole file, so entries of every environment are removed, not just the current
     * prefix.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }
}
