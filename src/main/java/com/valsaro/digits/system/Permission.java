/*
 * Static helpers for runtime permissions and location settings. mayRequestAllPermission gathers
 * each listed permission the activity lacks and asks for them in one request with code
 * MULTIPLE_PERMISSIONS, so the answer arrives in the activity's permission result callback under
 * that code. isLocationServiceEnabled reports whether the GPS or the network location provider is
 * switched on.
 */
package com.valsaro.digits.system;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.valsaro.digits.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class Permission {

    /**
     * Request code for requestPermissions; the activity's result callback sees 0 for this request.
     */
    public static final int MULTIPLE_PERMISSIONS = 0;

    private static final String TAG = "Permission";

    /**
     * Returns true only below API 23, where no runtime request is made. From API 23 on it returns
     * false whether or not a request was made, so the outcome has to be read from the result
     * callback, not from this value.
     */
    public static boolean mayRequestAllPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (activity.checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        }
        if (activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (activity.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (activity.checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH);
        }
        if (activity.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        // Location is asked for only when neither fine nor coarse is granted, and then both are
        // added. For example, coarse granted with fine denied adds nothing, because holding either
        // one counts as enough.
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // With nothing missing, no dialog is shown and the method still returns false.
        if (listPermissionsNeeded.size() > 0) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded
                    .size()]), MULTIPLE_PERMISSIONS);
        }
        return false;
    }

    public static boolean isLocationServiceEnabled(Activity activity) {
        LocationManager locationManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // Each provider is checked in its own try block, so an exception on one leaves that flag
        // false without stopping the check of the other.
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "isLocationServiceEnabled()" + ex);
        }

        // True if either provider is on, e.g. GPS off and network on gives true.
        return gps_enabled || network_enabled;
    }
}
