/*
 * Fingerlock constants: a debug flag fixed at false and two preference key strings.
 */
package com.valsaro.digits.fingerlock;

public class BuildConfigs
{
    public static final boolean DEBUG = false;

    public static final String LOCK_PREFERENCE_KEY = "passcode_lock_prefs_password_key";
    public static final String FINGERPRINT_ENABLED_KEY = "passcode_lock_prefs_fingerprint_enabled_key";

}
