/*
 * Keeps the lock in default shared preferences: setLockCode saves a fresh random salt with the
 * hash of salt plus code, verifyLockCode recomputes that hash, and the fingerprint flag sits under
 * its own key, while the session unlock flag lives only in memory.
 */
package com.valsaro.digits.fingerlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.SecureRandom;

/**
 * The app lock kept in the default preferences under the BuildConfigs keys: the code is stored as
 * the MD5 hash (StringUtils) of a per-install salt and the code.
 */
public class DefaultAppLock extends AbstractAppLock {

    /**
     * Derived from the lock key, so the salt and the hash it belongs to are removed together in
     * setLockCode(null) and clearPasscodeAndFingerPrint.
     */
    private static final String KEY_SALT = BuildConfigs.LOCK_PREFERENCE_KEY + "_salt";

    private final SharedPreferences mSettings;
    private boolean mPasscodeUnlocked;

    public DefaultAppLock(Context context) {
        mSettings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void setLockCode(String passcode) {
        SharedPreferences.Editor editor = mSettings.edit();
        if (passcode == null) {
            editor.remove(BuildConfigs.LOCK_PREFERENCE_KEY).remove(KEY_SALT);
        } else {
            // A new salt on every call: if nextLong returns 255 the salt is "ff", and code 1234 is
            // stored as the hash of "ff1234", so setting the same code twice stores different
            // hashes.
            String salt = Long.toHexString(new SecureRandom().nextLong());
            editor.putString(KEY_SALT, salt)
                    .putString(BuildConfigs.LOCK_PREFERENCE_KEY, StringUtils.getMd5Hash(salt + passcode));
        }
        // apply writes to disk in the background, while later reads from these preferences already
        // see the change.
        editor.apply();
    }

    @Override
    public boolean verifyLockCode(String passcode) {
        if (passcode == null) {
            return false;
        }
        if (FINGERPRINT_BYPASS.equals(passcode)) {
            // The bypass string is accepted only while the fingerprint flag is set and is never
            // compared against the stored hash.
            return isFingerprintEnabled();
        }
        String stored = mSettings.getString(BuildConfigs.LOCK_PREFERENCE_KEY, null);
        String salt = mSettings.getString(KEY_SALT, "");
        return stored != null && stored.equals(StringUtils.getMd5Hash(salt + passcode));
    }

    @Override
    public boolean isPasswordLocked() {
        return mSettings.contains(BuildConfigs.LOCK_PREFERENCE_KEY);
    }

    @Override
    public void enableFingerprint() {
        mSettings.edit().putBoolean(BuildConfigs.FINGERPRINT_ENABLED_KEY, true).apply();
    }

    @Override
    public void disableFingerprint() {
        mSettings.edit().putBoolean(BuildConfigs.FINGERPRINT_ENABLED_KEY, false).apply();
    }

    @Override
    public boolean isFingerprintEnabled() {
        return mSettings.getBoolean(BuildConfigs.FINGERPRINT_ENABLED_KEY, false);
    }

    @Override
    public void setPasscodeUnlocked(boolean unlocked) {
        // This flag is not written to preferences, so a new instance, as after a process restart,
        // starts with it false.
        mPasscodeUnlocked = unlocked;
    }

    @Override
    public boolean isPasscodeUnlocked() {
        return mPasscodeUnlocked;
    }

    @Override
    public void forcePasswordLock() {
        mPasscodeUnlocked = false;
    }

    @Override
    public void clearPasscodeAndFingerPrint() {
        mSettings.edit().remove(BuildConfigs.LOCK_PREFERENCE_KEY).remove(KEY_SALT)
                .remove(BuildConfigs.FINGERPRINT_ENABLED_KEY).apply();
        mPasscodeUnlocked = false;
    }
}
