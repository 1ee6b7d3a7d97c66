package com.valsaro.digits.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valsaro.digits.data.DataMigrationActivity;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messages.presenter.MessageDataHelper;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

/**
 * Routes to data migration, login, or the dashboard, then finishes so back does not return here.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    public void onCreate( Bundle icicle) {
        super.onCreate(icicle);
        FileLogUtils.d(TAG, "onCreate: ");
        // If the activity launched with action android.intent.action.MAIN and category
        // android.intent.category.LAUNCHER is not the task root, the splash screen is closed.
        if(!isTaskRoot()){
            FileLogUtils.d(TAG, "It is not task root");
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a launcher MAIN intent is dropped on a non-root instance. Any other intent
            // still goes through startLaunchActivity.
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action!= null && action.equals
                    (Intent.ACTION_MAIN)) {
                FileLogUtils.d(TAG," finish "+TAG);
                finish();
                return;
            }
        }
        startLaunchActivity();
    }


    private void startLaunchActivity(){
        Intent intent;
        // check for a pending offline data migration
        if(PersistenceManager.getInstance().isAndroidRMigrationRequired()) {
            // Migration opens only when the flag is set and at least one media file exists. With
            // zero files the flag is cleared below and launch continues.
            MessagesRepositoryInterface repositoryInterface = new MessagesRepositoryInterface(SplashActivity.this);
            // migrate only when there are media files stored
            if(repositoryInterface.getTotalMediaFilesCount() > 0) {
                intent = new Intent(SplashActivity.this, DataMigrationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started for a result so onActivityResult runs the routing again. The splash is
                // not finished here.
                startActivityForResult(intent,0);
                return;
            }
        }
        // check whether already did login or not
        if(PersistenceManager.getInstance().isLoginRequired()) {
            intent = new Intent(this,LoginActivity.class);
        } else {
            intent = new Intent(this, DashBoardActivity.class);
            // load the initial messages
            MessageDataHelper.getInstance().getInitialMessages(UCCMainApp.getInstance());
        }
        // all set to proceed with actual application launch
        PersistenceManager.getInstance().setAndroidRMigrationRequired(false);
        // If the target activity is already in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FileLogUtils.d(TAG, "onActivityResult");
        // requestCode and resultCode are not checked. Any return reruns the routing, and if the
        // flag is still set and media files remain, migration opens again.
        super.onActivityResult(requestCode, resultCode, data);
        // called after user completes the offline migration to continue with application launch
        startLaunchActivity();
    }
}
