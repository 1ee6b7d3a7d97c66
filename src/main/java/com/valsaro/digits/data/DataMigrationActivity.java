/*
 * Runs the storage data migration behind a screen. It first makes sure read and write storage
 * permission is held, then starts and binds UpgradeService and registers itself as that service's
 * migration callback. If the service needs write access to media files, a system request is
 * launched, and approval sends the upgrade intent to the service again. While the activity is
 * hidden, the service is moved to the foreground. Success and failure both end in stopService,
 * which stops the service, marks migration as no longer required and finishes with RESULT_OK.
 */
package com.valsaro.digits.data;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.valsaro.digits.Permission.NeedPermissionDialogListener;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.data.upgrade.UpgradeService;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

import java.util.Arrays;

public class DataMigrationActivity extends AppCompatActivity implements
        DataMigrationUtil.DataMigrationCallBack, PermissionsStateListener {


    private static final String TAG = "DataMigrationActivity";

    /**
     * Request code matched in onActivityResult; needPermissionCheck launches the write request
     * with the same value, 0.
     */
    private static final int PERMISSION = 0;

    public static final boolean ENABLE_SCOPED_STORAGE = true;

    /**
     * Set once the service binds, and null before that.
     */
    UpgradeService mUpgradeService;

    /**
     * Records that the activity stopped before the service bound, so the connection can move the
     * service to the foreground when it arrives.
     */
    boolean mShouldGoFg;

    /**
     * Lets onResume repeat the permission check until permission has been found once.
     */
    boolean mHasStoragePermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_migration_activity);
        // When permission is already held, the upgrade starts at once. Otherwise the outcome
        // arrives later through the permission callbacks below.
        if (PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(this, Constants.REQUEST_WRITE_STORAGE,
                (PermissionsStateListener) this,  getSupportFragmentManager())) {
            startUpgrade();
        } else {
            PermissionsUtil.getInstance().setNeedPermissionDialogListener(new NeedPermissionDialogListener() {
                @Override
                public void onDenied(int requestCode) {
                    FileLogUtils.d(TAG, "NeedPermissionDialogListener onDenied");
                    // Denying in the explanation dialog closes the activity without migrating.
                    finish();
                }

                @Override
                public void onGoToSettings(int requestCode) {
                    FileLogUtils.d(TAG, "NeedPermissionDialogListener onGoToSettings");
                }

                @Override
                public void onContinue(String permission, int requestCode) {
                    FileLogUtils.d(TAG, "NeedPermissionDialogListener onContinue");
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks on every resume until permission is held, for example after the user leaves
        // the screen and comes back.
        if (!mHasStoragePermission) {
            boolean hasPermission = PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(this, Constants.REQUEST_WRITE_STORAGE,
                    this,  getSupportFragmentManager());
            if (hasPermission) {
                startUpgrade();
            }
        }
    }

    private void startUpgrade() {
        // Set first so that a later onResume does not start the upgrade a second time.
        mHasStoragePermission = true;
        Intent intent = UpgradeService.getAndroidRUpgradeIntent(this);
        startService(intent);
        // startService keeps the service running apart from the binding, and the binding delivers
        // the instance through mServiceConnection.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the activity is only hidden, the bound service goes to the foreground so migration
        // continues. If the service has not bound yet, the request is deferred through
        // mShouldGoFg.
        if (!isFinishing() && mUpgradeService != null) {
            mUpgradeService.goForeground(true);
        } else if (mUpgradeService == null) {
            mShouldGoFg = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity's listener from the shared PermissionsUtil instance.
        PermissionsUtil.getInstance().setNeedPermissionDialogListener(null);
        if (mUpgradeService != null) {
            // Stops the service from calling back into a destroyed activity.
            mUpgradeService.setCallBack(null);
        }
        // unbindService throws when nothing is bound, for example if permission was never granted
        // or stopService already unbound.
        try {
            unbindService(mServiceConnection);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "onDestroy Exception:" + e.getMessage());
        }
    }

    @Override
    public void onDataMigrationSuccess() {
        FileLogUtils.d(TAG, "onDataMigrationSuccess ");
        // Failure takes the same path as success, so the activity finishes either way.
        stopService();
    }

    @Override
    public void onDataMigrationFailed() {
        FileLogUtils.d(TAG, "onDataMigrationFailed ");
        stopService();
    }

    @Override
    public void needPermissionCheck(PendingIntent pendingIntent) {
        if (pendingIntent != null) {
            try {
                // Request code 0 equals PERMISSION, so the user's answer to the write request
                // comes back to onActivityResult.
                this.startIntentSenderForResult(pendingIntent.getIntentSender(), 0, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only approval sends the upgrade intent again; a refusal is ignored here.
        if (requestCode == PERMISSION && resultCode == RESULT_OK) {
            Intent intent = UpgradeService.getAndroidRUpgradeIntent(this);
            startService(intent);
        }
    }


    /**
     * Ends the migration whatever its outcome: the service leaves the foreground, is unbound and
     * is stopped, the upgrade notification is cleared, and migration is marked as not required.
     */
    void stopService() {
        if (mUpgradeService != null) {
            mUpgradeService.goForeground(false);
            try {
                unbindService(mServiceConnection);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "onDestroy Exception:" + e.getMessage());
            }

            // Needed because startService kept the service alive apart from the binding.
            mUpgradeService.stopSelf();
        }
        NotificationMngr.getInstance().clearUpgradeAppNotification();

        PersistenceManager.getInstance().setAndroidRMigrationRequired(false);
        setResult(Activity.RESULT_OK, null);
        finish();
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FileLogUtils.d(TAG, "onServiceConnected " + name + " ");
            // The binder is cast to UpgradeService's LocalBinder to reach the service instance
            // directly.
            mUpgradeService = ((UpgradeService.LocalBinder) service)
                    .getUpgradeServiceInstance();
            FileLogUtils.d(TAG, "onServiceConnected " + mUpgradeService.isMigrationDone());
            // When the service reports migration already done, the activity ends at once instead
            // of waiting for a callback.
            if (mUpgradeService.isMigrationDone()) {
                stopService();
            } else {
                mUpgradeService.setCallBack(DataMigrationActivity.this);
                // Resets the service to background first; the foreground request deferred by
                // onStop is applied after that.
                mUpgradeService.goForeground(false);
                if (mShouldGoFg) {
                    mShouldGoFg = false;
                    mUpgradeService.goForeground(true);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            FileLogUtils.d(TAG, "onServiceDisconnected " + name);
            // A lost connection is handled as the end of the migration.
            stopService();
        }

    };

    // region Permissions handling
    @Override
    public void shouldRequestPermission(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " +  Arrays.toString(permission));
        // Uses the activity's own request so that the result reaches onRequestPermissionsResult
        // below.
        requestPermissions(permission, requestCode);
    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permissions, int requestCode) {

    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permissions, int requestCode) {

    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permissions, int requestCode) {

    }

    @Override
    public void onDeniedGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onAllowGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every permission must be granted. An empty permissions array means the request was
        // cancelled and is handled as denied.
        boolean allGranted = grantResults.length > 0;
        // grantResults is read at the same index as permissions, which assumes the two arrays have
        // equal length; for example, read granted and write denied gives allGranted false.
        for (int j = 0; j < permissions.length; j++) {
            //set permission as asked once
            PersistenceManager.getInstance().firstTimeAskingPermission(permissions[j], false);
            allGranted = (allGranted && grantResults[j] == PackageManager.PERMISSION_GRANTED);
        }

        if (allGranted)
            onPermissionGranted(requestCode);
        else
            onPermissionDenied(requestCode);
    }

    private void onPermissionDenied(int requestCode) {
        // Without storage permission the migration cannot run, so the activity closes.
        if (requestCode == Constants.REQUEST_WRITE_STORAGE) {
            finish();
        }
    }

    private void onPermissionGranted(int requestCode) {
        if (requestCode == Constants.REQUEST_WRITE_STORAGE) {
            startUpgrade();
        }
    }
//endregion
}
