package com.valsaro.digits.fingerlock;

/**
 * The app's passcode lock: a 4-digit code, optionally unlocked by fingerprint, and whether the
 * app is unlocked for this session.
 */
public abstract class AbstractAppLock {

    /**
     * The code a successful fingerprint check passes to verifyLockCode.
     */
    public static final String FINGERPRINT_BYPASS = "fingerprint-bypass__";

    /** Stores the code (null turns the lock off). */
    public abstract void setLockCode(String passcode);

    /** True when the code (or, with fingerprint enabled, the fingerprint bypass) is right. */
    public abstract boolean verifyLockCode(String passcode);

    /** True while a passcode is set. */
    public abstract boolean isPasswordLocked();

    public abstract void enableFingerprint();

    public abstract void disableFingerprint();

    public abstract boolean isFingerprintEnabled();

    public abstract void setPasscodeUnlocked(boolean unlocked);

    public abstract boolean isPasscodeUnlocked();

    /** Locks the app again: the code must be entered before it is used. */
    public abstract void forcePasswordLock();

    /** Removes the code and the fingerprint option (on sign-out). */
    public abstract void clearPasscodeAndFingerPrint();
}
