/*
 * Stand-in for the FIDO client SDK's mobile services check (com.dorrotro utils, not served): Google or
 * Huawei mobile services count as available when their services package is installed on the device.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class MobileServicesAvailabilityChecker {
    private MobileServicesAvailabilityChecker() {
    }

    public static boolean isGMSAvailable(Context context) {
        return isInstalled(context, "com.google.android.gms");
    }

    public static boolean isHMSAvailable(Context context) {
        return isInstalled(context, "com.huawei.hwid");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
