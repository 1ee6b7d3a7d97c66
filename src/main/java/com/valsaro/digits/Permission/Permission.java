/*
 * Maps the app's integer permission codes to Android manifest permission names and answers whether
 * they are granted. A static SparseArray, filled once when the class loads, is the shared table
 * behind the code lookup, the phase-based list of missing permissions and the integer form of
 * hasPermission. The string form of hasPermission asks the platform directly.
 * getDeniedPermissionsString turns a list of missing manifest names into short comma-separated
 * group labels for display.
 */
package com.valsaro.digits.Permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.valsaro.digits.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class Permission
{
    private static final String TAG = "Permission";
    public static final int MULTIPLE_PERMISSIONS = 0;
    public static final int ACCESS_COARSE_LOCATION = 1;
    public static final int CALL_PHONE = 2;
    public static final int READ_CONTACTS = 5;
    public static final int READ_PHONE_STATE = 6;
    public static final int CAMERA = 7;
    public static final int RECORD_AUDIO = 8;
    public static final int SEND_SMS = 9;
    public static final int WRITE_CONTACTS = 11;
    public static final int WRITE_EXTERNAL_STORAGE = 12;
    public static final int WRITE_SETTINGS = 13;
    public static final int IGNORE_OPTIMIZATIONS = 14;
    public static final int READ_SMS = 15;
    public static final int CHANGE_NETWORK_STATE = 16;
    public static final int ACCESS_FINE_LOCATION = 17;
    public static final int MODIFY_AUDIO_SETTINGS = 18;
    public static final int BLUETOOTH = 19;

    /**
     * The phase value picks which codes getDeniedPermissions checks; any other value yields an
     * empty list.
     */
    public static final int PHASE_1_PERMISSIONS = 1;
    public static final int PHASE_2_PERMISSIONS = 2;
    public static final int PHASE_3_PERMISSIONS = 3;

    /**
     * Twelve codes are entered. MULTIPLE_PERMISSIONS, SEND_SMS, READ_SMS, CHANGE_NETWORK_STATE and
     * IGNORE_OPTIMIZATIONS have no entry, so a table lookup by any of them finds nothing.
     */
    private static SparseArray<String> mManifestPermissions = new SparseArray<>();

    static
    {
        //Application permissions
        mManifestPermissions.put(CAMERA, Manifest.permission.CAMERA);
        mManifestPermissions.put(READ_CONTACTS, Manifest.permission.READ_CONTACTS);
        mManifestPermissions.put(WRITE_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        mManifestPermissions.put(ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        mManifestPermissions.put(ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        mManifestPermissions.put(RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
        mManifestPermissions.put(READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE);
        mManifestPermissions.put(CALL_PHONE, Manifest.permission.CALL_PHONE);
        mManifestPermissions.put(WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mManifestPermissions.put(WRITE_SETTINGS, Manifest.permission.WRITE_SETTINGS);
        mManifestPermissions.put(MODIFY_AUDIO_SETTINGS, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        mManifestPermissions.put(BLUETOOTH, Manifest.permission.BLUETOOTH);

	}

    /**
     * Reverse lookup by linear scan over the table. For example, Manifest.permission.CAMERA
     * returns 7, and a name not in the table returns -1.
     */
    public static int getPermissionCode(String permission)
    {
        for (int i = 0; i < mManifestPermissions.size(); i++)
        {
            String value = mManifestPermissions.valueAt(i);
            if (value.equals(permission))
            {
                return mManifestPermissions.keyAt(i);
            }
        }
        return -1;
    }


    /**
     * Below API 23 the method answers true without asking PowerManager.
     */
    public static boolean isIgnoringBatteryOptimizations(Context context)
    {
        boolean isIgnoring = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            String packageName = context.getPackageName();
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
        }

        return isIgnoring;
    }

    /**
     * SparseArray iterates keys in ascending order, so the names come out in code order. For
     * example, phase 3 with both missing gives the coarse location name (code 1) and then the
     * record audio name (code 8).
     */
    public static List<String> getDeniedPermissions(Context context, int permissionPhase)
    {
        List<String> deniedPermissions = new ArrayList<>();

        String permission;
        for (int i = 0; i < mManifestPermissions.size(); i++)
        {
            int permissionCode = mManifestPermissions.keyAt(i);
            // WRITE_SETTINGS is skipped in every phase, so it never appears in the result.
            if (permissionCode == WRITE_SETTINGS || permissionCode == CHANGE_NETWORK_STATE)
            {
                continue;
            }

            if(permissionPhase == PHASE_1_PERMISSIONS)
            {
                // Phase 1 covers every code in the table.
                if((permissionCode == ACCESS_COARSE_LOCATION || permissionCode == ACCESS_FINE_LOCATION ||
                        permissionCode == WRITE_EXTERNAL_STORAGE || permissionCode == WRITE_SETTINGS ||
                        permissionCode == READ_PHONE_STATE || permissionCode == CALL_PHONE ||
                        permissionCode == READ_CONTACTS || permissionCode == CAMERA ||
                        permissionCode == RECORD_AUDIO || permissionCode == WRITE_CONTACTS || permissionCode == MODIFY_AUDIO_SETTINGS || permissionCode == BLUETOOTH) && !hasPermission(context, permissionCode))
                {
                    permission = mManifestPermissions.valueAt(i);

                    deniedPermissions.add(permission);
                }
            }
            else if(permissionPhase == PHASE_2_PERMISSIONS)
            {
                // Phase 2 leaves out CAMERA, MODIFY_AUDIO_SETTINGS and BLUETOOTH.
                if((permissionCode == ACCESS_COARSE_LOCATION || permissionCode == ACCESS_FINE_LOCATION ||
                        permissionCode == WRITE_EXTERNAL_STORAGE || permissionCode == WRITE_SETTINGS ||
                        permissionCode == READ_PHONE_STATE || permissionCode == CALL_PHONE ||
                        permissionCode == READ_CONTACTS ||
                        permissionCode == RECORD_AUDIO || permissionCode == WRITE_CONTACTS) && !hasPermission(context, permissionCode))
                {
                    permission = mManifestPermissions.valueAt(i);

                    deniedPermissions.add(permission);
                }
            }
            else if(permissionPhase == PHASE_3_PERMISSIONS)
            {
                // Phase 3 checks only coarse location and audio recording.
                if((permissionCode == ACCESS_COARSE_LOCATION ||
                        permissionCode == RECORD_AUDIO) && !hasPermission(context, permissionCode))
                {
                    permission = mManifestPermissions.valueAt(i);

                    deniedPermissions.add(permission);
                }
            }

        }
        return deniedPermissions;
    }

    public static boolean hasPermission(Context context, int permission)
    {
        boolean hasPermission;

        // WRITE_SETTINGS always counts as granted, and IGNORE_OPTIMIZATIONS is answered from the
        // battery optimization state, not from the table.
        if (permission == WRITE_SETTINGS)
        {
            hasPermission = true;
        } else if (permission == IGNORE_OPTIMIZATIONS)
        {
            hasPermission = isIgnoringBatteryOptimizations(context);
        } else
        {
            // Any other code goes through the table to the string form, which asks the platform.
            hasPermission = hasPermission(context, mManifestPermissions.get(permission));
        }

        return hasPermission;
    }

    public static boolean hasPermission(Context context, String permission)
    {
        // Runtime grants exist only from API 23. Below that the method falls through to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            try
            {
                if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
            catch (Exception e){FileLogUtils.e(TAG,"In hasPermission(), exception is "+e.getMessage());}
        }

        // Also reached when checkSelfPermission throws: the exception is logged and the answer is
        // true.
        return true;
    }

    /**
     * Maps each name to a group label and adds each label once. For example, fine location, coarse
     * location and camera give "Location, Camera". Names with no case, such as BLUETOOTH, add
     * nothing, and an empty list gives an empty string.
     */
    public static String getDeniedPermissionsString(List<String> deniedPermissions)
    {
        String message = "";
        for (String permission : deniedPermissions)
        {
            switch (permission)
            {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    // The contains check stops a second name from the same group adding its label
                    // again.
                    if (!message.contains("Location"))
                    {
                        // A separator goes in only after the first label, so the text never starts
                        // with a comma.
                        if(!TextUtils.isEmpty(message))
                            message += ", ";
                        message += "Location";
                    }
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_SETTINGS:
                    if (!message.contains("Storage"))
                    {
                        if(!TextUtils.isEmpty(message))
                            message += ", ";
                        message += "Storage";
                    }
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                    if (!message.contains("Phone"))
                    {
                        if(!TextUtils.isEmpty(message))
                            message += ", ";
                        message += "Phone";
                    }
                    break;
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                    if (!message.contains("Contacts"))
                    {
                        if(!TextUtils.isEmpty(message))
                            message += ", ";
                        message += "Contacts";
                    }
                    break;
                case Manifest.permission.CAMERA:
                    if (!message.contains("Camera"))
                    {
                        if(!TextUtils.isEmpty(message))
                            message += ", ";
                        message += "Camera";
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                case Manifest.permission.MODIFY_AUDIO_SETTINGS:
                    if (!message.contains("Microphone"))
                    {
                        if(!TextUtils.isEmpty(message))
                            message += ", ";
                        message += "Microphone";
                    }
                    break;
            }
        }
        return message;
    }
}
