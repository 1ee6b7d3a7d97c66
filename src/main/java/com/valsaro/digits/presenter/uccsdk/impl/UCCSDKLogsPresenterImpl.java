/*
 * Registers a broadcast receiver on the given activity when bound and unregisters it when unbound.
 */
package com.valsaro.digits.presenter.uccsdk.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valsaro.digits.presenter.uccsdk.UCCSDKLogsPresenter;

public class UCCSDKLogsPresenterImpl implements UCCSDKLogsPresenter {

    private Activity mActivity;
    private UCCSDKLogsPresenterBroadcastReceiver mLogsBroadcastReceiver;

    public UCCSDKLogsPresenterImpl(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void bind() {
        registerBroadcastReceiver();
    }

    @Override
    public void unBind() {
        // Relies on bind having run first, since the receiver field is only assigned in
        // registerBroadcastReceiver.
        mActivity.unregisterReceiver(mLogsBroadcastReceiver);
    }


    private void registerBroadcastReceiver() {
        // A new receiver is created on each bind and stored so that unBind can pass the same
        // object to unregisterReceiver.
        mLogsBroadcastReceiver = new UCCSDKLogsPresenterBroadcastReceiver();
        IntentFilter filter = new IntentFilter();

        mActivity.registerReceiver(mLogsBroadcastReceiver, filter);
    }

    public class UCCSDKLogsPresenterBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

}
