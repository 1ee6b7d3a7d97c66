/*
 * Decides, for a set of runtime permissions, whether to report them granted, ask the OS, or show a
 * rationale dialog. It sends that decision to a PermissionsStateListener or to PermissionsUtil's
 * dialog. The lazily created singleton holds no state of its own. First-ask memory for each
 * permission comes from PersistenceManager, and rationale hints come from the Activity. Both check
 * methods scan the whole array, fold each permission's status into flags and then make a single
 * call for the whole array.
 */
package com.valsaro.digits.Permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

public class PermissionsManager
{
    private static final String TAG = PermissionsUtil.class.getSimpleName();

    private static PermissionsManager sPermissionsManager;

    public static PermissionsManager getInstance()
    {
        if (sPermissionsManager == null)
        {
            sPermissionsManager = new PermissionsManager();
        }

        return sPermissionsManager;
    }

    private PermissionsManager() {
    }

    public static boolean shouldRequestPermission()
    {
        // Runtime permission requests exist only from API 23.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * Shows the rationale dialog with no listener and the disabled flag set to true.
     */
    public void updateUserAboutRestriction(Activity context, String permission, int requestCode, FragmentManager fragmentManager)
    {
        PermissionsUtil.getInstance().showPermissionRationaleDialog(
                context, new String[]{permission}, requestCode, null, true, fragmentManager);
    }

    public void updateUserAboutBGRestriction(Activity context, String permission, int requestCode, FragmentManager fragmentManager)
    {
        // Skips the dialog once the never-show flag for background restriction has been stored.
        if(!PersistenceManager.getInstance().isNeverShowCheckedForBGRestriction("NEVER_SHOW_BG_RESTRICTION"))
            PermissionsUtil.getInstance().showPermissionRationaleDialog(
                    context, new String[]{permission}, requestCode, null, true, fragmentManager);
    }

    /**
     * Only permissions still not granted affect the flags. Once any of them is a first ask,
     * isFirstTimeAskingPermission stays true for the rest of the scan.
     */
    public void checkIfHasCallPermission(Activity context, String[] permissions, int requestCode,
                                                PermissionsStateListener permissionStatesListener, FragmentManager fragmentManager) {
        boolean shouldRequestPermission = false;
        boolean requestPermissionRationale = false;
        boolean isFirstTimeAskingPermission = false;
        // set when a permission was asked before and no rationale is shown anymore
        boolean permissionDisabled = false;

        for (String permission : permissions)
        {
            FileLogUtils.d(TAG," : "+permission);
            if (shouldRequestPermission(context, permission))
            {
                shouldRequestPermission = true;

                if (isFirstTimeAskingPermission || PersistenceManager.getInstance().isFirstTimeAskingPermission(permission))
                {
                    isFirstTimeAskingPermission = true;
                }

                boolean showRationale = context.shouldShowRequestPermissionRationale(permission);
                FileLogUtils.d(TAG," : requestPermissionRationale: "+showRationale+" : "+permission);
                // A pending permission that is not a first ask and shows no rationale marks the
                // permission as disabled. For example, READ_PHONE_STATE asked before with no
                // rationale sets permissionDisabled, and the dialog receives true.
                if (!isFirstTimeAskingPermission && !showRationale)
                {
                    permissionDisabled = true;
                }
                else if (showRationale)
                {
                    requestPermissionRationale = true;
                }
            }
        }

        if (shouldRequestPermission)
        {
            FileLogUtils.d(TAG," : isFirstTimeAskingPermission"+String.valueOf(isFirstTimeAskingPermission));
            // The dialog appears only when no pending permission is a first ask and none shows a
            // rationale. Otherwise the listener is told to ask the OS.
            if (!isFirstTimeAskingPermission && !requestPermissionRationale)
            {
                PermissionsUtil.getInstance().showPermissionRationaleDialog(context, permissions, requestCode,
                        permissionStatesListener, permissionDisabled, fragmentManager);
            } else
            {
                permissionStatesListener.shouldRequestPermission(context, permissions, requestCode);
            }
        } else
        {
            // Reached when nothing is pending, including an empty array or any device below API
            // 23.
            permissionStatesListener.onPermissionGranted(context, permissions, requestCode);
        }
    }


    /**
     * The first-ask and should-request flags stay true once set. requestPermissionRationale is
     * recomputed each pass, so it reflects the last permission: true only when that one is not
     * granted, not a first ask and has no rationale.
     */
    public void checkIfHasPermission(Activity context, String[] permissions, int requestCode,
                                     PermissionsStateListener permissionStatesListener, FragmentManager fragmentManager)
    {
        boolean shouldRequestPermission = false;
        boolean requestPermissionRationale = false;
        boolean isFirstTimeAskingPermission = false;

        for (String permission : permissions)
        {
            // Once true, the flag stays true, because the else branch runs only when it is already
            // false.
            if (isFirstTimeAskingPermission || PersistenceManager.getInstance().isFirstTimeAskingPermission(permission))
            {
                isFirstTimeAskingPermission = true;
            } else
            {
                isFirstTimeAskingPermission = false;
            }

            if (isFirstTimeAskingPermission || !shouldRequestPermission(context, permission)
                    || context.shouldShowRequestPermissionRationale(permission))
            {
                requestPermissionRationale = false;
            } else
            {
                requestPermissionRationale = true;
            }

            // A pending permission that is neither a first ask nor shows a rationale forces the
            // request path.
            if (shouldRequestPermission || shouldRequestPermission(context, permission) || requestPermissionRationale)
            {
                shouldRequestPermission = true;

            } else
            {
                shouldRequestPermission = false;
            }
        }

        if (shouldRequestPermission)
        {
            // A first ask in any permission sends the request straight to the OS. Otherwise the
            // dialog receives the last permission's rationale flag. For example, if two
            // permissions were asked before and the last one is pending with no rationale, the
            // dialog receives true.
            if (isFirstTimeAskingPermission)
            {
                permissionStatesListener.shouldRequestPermission(context, permissions, requestCode);
            } else
            {
                PermissionsUtil.getInstance().showPermissionRationaleDialog(context, permissions, requestCode,
                        permissionStatesListener,requestPermissionRationale, fragmentManager);
            }
        }
        else
        {
            permissionStatesListener.onPermissionGranted(context, permissions, requestCode);
        }

    }


    /**
     * True only on API 23 or later when the permission is not granted.
     */
    private boolean shouldRequestPermission(Context context, String permission)
    {
        return shouldRequestPermission() && ActivityCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED;
    }
}
