/*
 * Runs the storage migration once per service instance and relays its three outcomes (success,
 * failure, a permission PendingIntent) to whichever callback is set. onStartCommand starts the
 * migration on the first upgrade intent; after a permission request, the next upgrade intent is
 * treated as approval and resumes it. The service is its own DataMigrationCallBack, so results
 * arrive here first. When no callback is set, it keeps the outcome or PendingIntent in fields, and
 * setCallBack replays it to the next callback; the activity reaches the instance through
 * LocalBinder.
 */
package com.valsaro.digits.data.upgrade;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.valsaro.digits.data.DataMigrationUtil;
import com.valsaro.digits.system.NotificationMngr;

/**
 * Runs the storage migration (DataMigrationUtil) for DataMigrationActivity, which starts and
 * binds it: the first start migrates; a start after the user approved the media write request
 * finishes the move. Results go to the activity's callback, or wait for it when it isn't bound.
 */
public class UpgradeService extends Service implements DataMigrationUtil.DataMigrationCallBack {

    public static final String ACTION_ANDROID_R_UPGRADE = "com.valsaro.digits.android.ActionAndroidRUpgrade";

    private final IBinder mBinder = new LocalBinder();
    private DataMigrationUtil.DataMigrationCallBack mCallBack;
    private boolean mMigrationStarted;
    private boolean mMigrationDone;
    private boolean mMigrationFailed;
    private boolean mOutcomePending;
    private boolean mWaitingForPermission;
    /**
     * Holds a permission request only while no callback was set; cleared when handed to the next
     * callback.
     */
    private PendingIntent mPendingPermission;

    public class LocalBinder extends Binder {
        public UpgradeService getUpgradeServiceInstance() {
            return UpgradeService.this;
        }
    }

    public static Intent getAndroidRUpgradeIntent(Context context) {
        Intent intent = new Intent(context, UpgradeService.class);
        intent.setAction(ACTION_ANDROID_R_UPGRADE);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or another action is ignored.
        if (intent != null && ACTION_ANDROID_R_UPGRADE.equals(intent.getAction())) {
            // Checked first: while a permission request is open, an upgrade intent resumes the
            // migration instead of starting one.
            if (mWaitingForPermission) {
                mWaitingForPermission = false;
                DataMigrationUtil.handlePermissionGranted(this, this);
            } else if (!mMigrationStarted) {
                mMigrationStarted = true;
                DataMigrationUtil.handleAndroidRUpgrade(this, this);
            }
        }
        // START_NOT_STICKY: if the process is killed, the service is not restarted with a null
        // intent, and these flags are lost with it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public boolean isMigrationDone() {
        return mMigrationDone;
    }

    /** The activity to tell; a permission request or outcome reached while none was set is handed on at once. */
    public void setCallBack(DataMigrationUtil.DataMigrationCallBack callBack) {
        mCallBack = callBack;
        // An outcome wins over a stored permission request: after replaying success or failure the
        // method returns without handing on mPendingPermission.
        if (callBack != null && mOutcomePending) {
            mOutcomePending = false;
            if (mMigrationFailed) {
                callBack.onDataMigrationFailed();
            } else {
                callBack.onDataMigrationSuccess();
            }
            return;
        }
        if (callBack != null && mPendingPermission != null) {
            PendingIntent pending = mPendingPermission;
            mPendingPermission = null;
            callBack.needPermissionCheck(pending);
        }
    }

    /** In the foreground (with the upgrade notification) while the activity is away. */
    public void goForeground(boolean foreground) {
        if (foreground) {
            startForeground(NotificationMngr.UPGRADE_APP_NOTIFICATION, NotificationMngr.getInstance().getUpgradeAppNotification());
        } else {
            stopForeground(true);
        }
    }

    @Override
    public void onDataMigrationSuccess() {
        mMigrationDone = true;
        if (mCallBack != null) {
            mCallBack.onDataMigrationSuccess();
        } else {
            mOutcomePending = true;
        }
    }

    @Override
    public void onDataMigrationFailed() {
        // Failure also marks the migration done, so isMigrationDone is true either way; only
        // mMigrationFailed tells the two apart.
        mMigrationDone = true;
        mMigrationFailed = true;
        if (mCallBack != null) {
            mCallBack.onDataMigrationFailed();
        } else {
            mOutcomePending = true;
        }
    }

    @Override
    public void needPermissionCheck(PendingIntent pendingIntent) {
        // Set before notifying so the next upgrade intent resumes via handlePermissionGranted
        // instead of being ignored.
        mWaitingForPermission = true;
        if (mCallBack != null) {
            mCallBack.needPermissionCheck(pendingIntent);
        } else {
            mPendingPermission = pendingIntent;
        }
    }
}
