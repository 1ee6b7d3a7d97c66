package com.valsaro.digits.Permission;

import android.app.Activity;

/**
 * Callbacks from the PermissionsManager checks. Each check reports onPermissionGranted, calls
 * shouldRequestPermission, or hands this listener to the rationale dialog.
 */
public interface PermissionsStateListener
{
    /**
     * If user has already granted permissions for all the permissions,
     * this method gets called with requested permissions and request code.
     */
    void onPermissionGranted(Activity activity, String[] permissions, int requestCode);

    /**
     * If user has not given requested permissions yet,
     * this method gets called with requested permissions and request code
     * so that they can be requested from the OS.
     */
    void shouldRequestPermission(Activity activity, String[] permissions, int requestCode);

    /**
     * Called with requested permissions and request code
     * when the user has previously denied them.
     */
    void onPermissionPreviouslyDenied(Activity activity, String[] permissions, int requestCode);


    /**
     * Called with requested permissions and request code
     * when permission requests are disabled.
     */
    void onPermissionRequestDisabled(Activity activity, String[] permissions, int requestCode);

    /**
     * Called with requestCode when the user declines going to settings
     * from the permission rationale dialog.
     */
    void onDeniedGoToSettings(int requestCode);

    /**
     * Called with requestCode when the user chooses to go to settings
     * from the permission rationale dialog.
     */
    void onAllowGoToSettings(int requestCode);

}
