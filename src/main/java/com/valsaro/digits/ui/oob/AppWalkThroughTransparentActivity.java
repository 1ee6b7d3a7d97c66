/*
 * Asks for needed runtime permissions one at a time and finishes once its queue is empty. The
 * queue holds the initial permissions, plus the two phone permissions when
 * DigitsCallUtils.isDeviceWhiteListed is true. Each turn looks only at the head: if it is already
 * granted or was asked before, it is dropped without a prompt. Otherwise the permissions manager
 * is given this activity as listener, and shouldRequestPermission shows the system dialog. The
 * result callback marks the permission as asked, drops the head and moves on.
 */
package com.valsaro.digits.ui.oob;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.valsaro.digits.Permission.PermissionsManager;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.util.DigitsCallUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This activity will request for all the permissions that are required by the app, one at a time.
 */
public class AppWalkThroughTransparentActivity extends AppCompatActivity implements PermissionsStateListener {

    private static final String TAG  = AppWalkThroughTransparentActivity.class.getSimpleName();

    /**
     * Queue of permissions still to handle; index 0 is the one in progress.
     */
    private List<String> mPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogUtils.d(TAG, "onCreate:");
        requestMandatoryPermissions();
    }

    private void requestMandatoryPermissions() {
        mPermissions.addAll(PermissionsUtil.getInstance().getInitialPermissions());
        // Phone permissions are queued after the initial ones, so they are asked last.
        if (DigitsCallUtils.isDeviceWhiteListed()) {
            mPermissions.add(Manifest.permission.CALL_PHONE);
            mPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        requestPermissionsFromTheList();
    }

    /**
     * Recurses once per skipped permission, so n skipped permissions in a row nest n calls deep
     * before a prompt or finish.
     */
    private void requestPermissionsFromTheList(){
        if (mPermissions.size() > 0) {
            String permission = mPermissions.get(0);
            // Ask only if the permission isn't granted and hasn't been asked for before
            if (!PermissionsUtil.getInstance().hasPermission(this, permission) &&
                    PersistenceManager.getInstance().isFirstTimeAskingPermission(permission)) {
                // Request code 0 is passed along; the head stays queued until the result callback
                // removes it.
                PermissionsManager.getInstance().checkIfHasPermission(this, new String[]{permission}, 0, this, getSupportFragmentManager());
            } else {
                mPermissions.remove(0);
                requestPermissionsFromTheList();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With an empty permissions array nothing is recorded or dropped; only the empty-queue
        // check below runs.
        if(permissions.length > 0) {
            // Marks the permission as asked whatever the user chose, so a later run skips it even
            // if it was denied.
            PersistenceManager.getInstance().firstTimeAskingPermission(permissions[0], false);
            if(mPermissions.size() > 0){
                mPermissions.remove(0);
                if (mPermissions.size() > 0) {
                    requestPermissionsFromTheList();
                }

            }
        }
        // Finishing here covers the last permission, since the branch above only recurses while
        // items remain.
        if(mPermissions.size() == 0){
            finish();
        }

    }

    /**
     * PermissionsStateListener methods.
     */

    @Override
    public void shouldRequestPermission(Activity activity, String[] permission, int requestNum) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        // Shows the system dialog with the request number passed in, which comes back in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permission, requestNum);
    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permission, int requestNum) {
        // This and the callbacks below only log; the queue moves on only through
        // onRequestPermissionsResult.
        FileLogUtils.d(TAG, "onPermissionGranted: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permission, int requestNum) {
        FileLogUtils.d(TAG, "onPermissionPreviouslyDenied: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permission, int requestNum) {
        FileLogUtils.d(TAG, "onPermissionRequestDisabled: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onDeniedGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onAllowGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);
    }
}
