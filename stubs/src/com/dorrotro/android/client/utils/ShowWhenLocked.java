/*
 * Stand-in for the FIDO client SDK's lock-screen helper (com.dorrotro utils, not served): lets an
 * activity show over the lock screen.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public final class ShowWhenLocked {
    private ShowWhenLocked() {
    }

    public static void enable(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }
}
