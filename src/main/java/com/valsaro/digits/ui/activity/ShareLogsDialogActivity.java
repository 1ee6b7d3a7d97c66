/*
 * Asks the user whether to share app logs. On confirmation it bundles the latest log files into
 * one shareable file off the main thread and sends it as an Apptentive attachment. The activity
 * only hosts a non-cancelable two-button AlertDialogFragment, and both buttons end with finish, so
 * it closes right after the choice. Background work runs on the io scheduler and its result
 * arrives on the main thread, where a toast reports missing logs.
 */
package com.valsaro.digits.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.apptentive.android.sdk.Apptentive;
import com.valsaro.digits.R;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class ShareLogsDialogActivity extends AppCompatActivity {
    /**
     * Log tag passed to every FileLogUtils call below.
     */
    private String TAG = "ShareLogsDialogActivity";

    public static void createAndShow(Context context) {
        Intent shareLogIntent = new Intent(context, ShareLogsDialogActivity.class);
        context.startActivity(shareLogIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dismisses an alert already held under "dialog" in this activity's fragment manager, for
        // instance one restored after recreation, so two dialogs do not stack.
        if (getSupportFragmentManager().findFragmentByTag("dialog") instanceof AlertDialogFragment) {
            ((AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        }
          showShareLogsDialog();
    }

    private void showShareLogsDialog() {
        // Inflate dialog content with message and two buttons - cancel and share
        LayoutInflater inflater = this.getLayoutInflater();
        View alertlayout = inflater.inflate(R.layout.share_logs_dialog, null);


        DeviceConfigMessagesModel messagesModel = new DeviceConfigMessagesModel();
        // Unlike CommonErrorDialogActivity, this model carries both button labels, taken from
        // string resources.
        messagesModel.setCright(getResources().getString(R.string.share_logs_positive_btn));
        messagesModel.setCleft(getResources().getString(R.string.share_logs_negative_btn));

        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(messagesModel);
        alertDialogFragment.show(getSupportFragmentManager(), "dialog");
        alertDialogFragment.setCancelable(false);
        //adding layout above
        alertDialogFragment.setview(alertlayout);
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                // Collect the latest log files and send the prepared file as an Apptentive attachment
                ArrayList<File> listLastLogFiles = FileLogUtils.getLatestLogFileList();
                FileLogUtils.d(TAG, "onPositiveButtonClicked");
                // A null or empty list skips the background job and goes straight to the "traces
                // not exists" toast.
                if (listLastLogFiles != null && !listLastLogFiles.isEmpty()) {

                    // Building the share file runs on the io scheduler, and the result moves back
                    // to the main thread for the toast and the attachment call.
                    Single.fromCallable(() -> FileLogUtils.getShareLogFilePath(listLastLogFiles)).
                            subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onSuccess(String filePath) {

                                    FileLogUtils.d(TAG, "ShareLogs onSuccess " + filePath);
                                    // An empty path gives the same toast as an empty file list.
                                    if (TextUtils.isEmpty(filePath))
                                        Toast.makeText(ShareLogsDialogActivity.this, R.string.traces_not_exists, Toast.LENGTH_SHORT).show();
                                    else {
                                        FileLogUtils.d(TAG, " ShareLogs " + filePath);
                                        Apptentive.sendAttachmentFile(filePath);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Failures are only logged, and the user sees no message.
                                    FileLogUtils.e(TAG, " ShareLogs exception " + e.getMessage());
                                }
                            });

                } else
                    Toast.makeText(ShareLogsDialogActivity.this, R.string.traces_not_exists, Toast.LENGTH_SHORT).show();
                // Runs right after subscribing, so the activity finishes before the background
                // result arrives, while the observer still handles that result.
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {
                // Cancel only closes the activity, and nothing is shared.
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // True is passed on pause and false after resume, as in the other activities.
        Utils.hideScreenFromRecents(this,true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideScreenFromRecents(this,false);

    }
}
