/*
 * Decides whether the installed app and the OS meet the version limits stored in preferences read
 * through MingleUtils. It then turns the outcome into text for the user. getVersionProblem reads
 * the app's own version, the minimum and recommended limits, and the reminder-dialog timing. It
 * checks them in a fixed priority order: OS first, then minimum version, then recommended version.
 * getMessage maps the resulting problem to a string resource or a stored preference message.
 * Whether to log out is stored on the returned enum constant itself, so it should be read right
 * after the check.
 */
package com.valsaro.digits.esflow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valsaro.digits.R;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.util.FileLogUtils;

import java.util.Date;

/**
 * Utility for making sure we're running a supported version of the service.
 */
public class VersionChecker {

    /** Returns the current version of the app running on this device */
    public static int getCurrentVersion(Context context)
    {
        // Stays 0 when the package lookup fails, so the caller then compares a version of 0
        // against the stored limits.
        int currentVersion = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
            String version = pInfo.versionName;
            currentVersion = MingleUtils.serializeVersion(version);
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            ex.printStackTrace();
        }

        return currentVersion;
    }

    public static VersionProblem getVersionProblem(Context context)
    {
        VersionProblem ret = VersionProblem.VERSION_OK;
        boolean shouldLogout = false;

        int currentVersion = getCurrentVersion(context);

        int minVersion = MingleUtils.getPreferenceInt(context, MINIMUM_VERSION);
        int minOsVersion = MingleUtils.getPreferenceInt(context, MINIMUM_OS_VERSION);
        int recVersion = MingleUtils.getPreferenceInt(context, RECOMMENDED_VERSION);
        int dialogTimerSecs = MingleUtils.getPreferenceInt(context, DIALOG_TIMER_SECS);
        long dialogShownTimeStampMs = MingleUtils.getPreferenceLong(context, DIALOG_SHOWN_TIMESTAMP_MS);
        boolean logout = MingleUtils.getPreferenceBoolean(context, LOGOUT);
        FileLogUtils.d(TAG, "Check version.");
        FileLogUtils.i(TAG, "current version : "+currentVersion+" minVersion : "+minVersion+" recversion : "+recVersion+" currentversion for recversion "+currentVersion);

        // The OS check comes first and always asks for logout. A device that is too old is
        // reported as OS_TOO_LOW even when the app is also below the minimum version.
        if (Build.VERSION.SDK_INT < minOsVersion) {
            ret = VersionProblem.OS_TOO_LOW;
            FileLogUtils.d(TAG, "OS version: " + Build.VERSION.SDK_INT + "; Min OS version: " + minOsVersion);
            shouldLogout = true;
        } else if (currentVersion < minVersion) {
            ret = VersionProblem.BELOW_MIN_VERSION;
            // Below the minimum version, logout follows the stored LOGOUT preference rather than
            // being forced.
            shouldLogout = logout;
            FileLogUtils.d(TAG, "Current version: " + currentVersion + "; Min version: " + minVersion);
        } else if (currentVersion < recVersion) {
            ret = VersionProblem.BELOW_RECOMMENDED_VERSION;
            FileLogUtils.d(TAG, "Current version: " + currentVersion + "; Rec version: " + recVersion);
            // A positive timestamp means the upgrade dialog was already shown. While its timer
            // runs, the result is turned back into VERSION_OK. For example, shown at 1,000,000 ms
            // with a 3600 s timer, it is suppressed until 4,600,000 ms. The 1000L factor keeps the
            // multiplication in long arithmetic. A zero timestamp or an expired window leaves
            // BELOW_RECOMMENDED_VERSION in place.
            if (dialogShownTimeStampMs > 0) {
                long now = System.currentTimeMillis();
                // the timer is running
                if (now < dialogShownTimeStampMs + dialogTimerSecs * 1000L) {

                    Date dialogShownTimeDate = new Date(dialogShownTimeStampMs);
                    Date expireDialogTD = new Date(dialogShownTimeStampMs + dialogTimerSecs * 1000L);
                    FileLogUtils.d(TAG, "Upgrade dialog shown at: " + dialogShownTimeDate.toString() + "; Expires on: " + expireDialogTD.toString());
                    ret = VersionProblem.VERSION_OK;
                }
            }
        }

        // Stored on the enum constant, which is a single instance per value, so each call
        // overwrites the flag that earlier callers see. A suppressed recommended-version result
        // carries false here.
        ret.setLogoutOnUpgrade(shouldLogout);

        if (ret == VersionProblem.VERSION_OK)
        {
            FileLogUtils.d(TAG, "Version OK!");
        }

        return ret;
    }

    /**
     * Returns a message string about the version problem.
     */
    public static String getMessage(Context ctx, VersionProblem ver)
    {
        // Delegates to getExplanation; VERSION_OK yields an empty string.
        String explanation = getExplanation(ctx, ver);
        return explanation;
    }

    /**
     * Names under which the values are stored in preferences. Renaming one stops the existing
     * stored value from being found under the new key.
     */
    public static final String OFFLINE_MIN_VERSION = "offlineMinVersion";
    public static final String MINIMUM_VERSION = "minVersion";
    public static final String MINIMUM_OS_VERSION = "minOSVersion";
    public static final String RECOMMENDED_VERSION = "recVersion";
    public static final String RUN_VERSION_CHECK_ON_STARTUP = "runStartupCheck";
    public static final String DIALOG_TIMER_SECS = "dialogTimerSeconds";
    public static final String DIALOG_SHOWN_TIMESTAMP_MS = "dialogShownTimeStamp";
    public static final String OPEN_UPGRADE_LINK_ON_LOGOUT = "appUpgradeOnLogout";
    public static final String MINIMUM_VERSION_MESSAGE = "minVersionMsg";
    public static final String RECOMMENDED_VERSION_MESSAGE = "recVersionMsg";
    public static final String APP_LINK = "appLink";
    public static final String USER_FULLY_LOGGED_IN = "userLoggedIn";
    public static final String LOGOUT = "logout";

    private static final String TAG = "VersionChecker";

    /**
     * Result of a version check. The logout flag is per constant and shared process-wide, so it
     * reflects the most recent getVersionProblem call that returned that value.
     */
    public enum VersionProblem {
        VERSION_OK,
        OS_TOO_LOW,
        BELOW_MIN_VERSION,
        BELOW_RECOMMENDED_VERSION;

        private boolean logoutOnUpgrade;

        public boolean logoutOnUpgrade() {
            return this.logoutOnUpgrade;
        }

        public void setLogoutOnUpgrade(boolean logoutOnUpgrade) {
            this.logoutOnUpgrade = logoutOnUpgrade;
        }

        /**
         * Short text for logs. VERSION_OK falls through the default case to "Version OK".
         */
        public String toString() {
            switch (this) {
                case OS_TOO_LOW:
                    return "OS version too low.";
                case BELOW_MIN_VERSION:
                    return "Below minimum version";
                case BELOW_RECOMMENDED_VERSION:
                    return "Below recommended version";
                default:
                    break;
            }
            return "Version OK";
        }

    }

    /**
     * OS_TOO_LOW uses a fixed string resource. The two version problems use messages stored in
     * preferences, so their text comes from whatever was last saved under those keys. VERSION_OK
     * returns "".
     */
    private static String getExplanation(Context ctx, VersionProblem ver)
    {
        switch (ver) {
            case OS_TOO_LOW:
                return ctx.getString(R.string.update_device);
            case BELOW_MIN_VERSION:
                return MingleUtils.getPreferenceString(ctx, MINIMUM_VERSION_MESSAGE);
            case BELOW_RECOMMENDED_VERSION:
                return MingleUtils.getPreferenceString(ctx, RECOMMENDED_VERSION_MESSAGE);
            default:
                return "";
        }
    }
}
