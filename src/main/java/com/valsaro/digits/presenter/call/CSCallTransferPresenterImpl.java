/*
 * Sends call-transfer requests as broadcasts and passes the matching status broadcast back to the
 * view. The constructor registers the receiver right away, so unbind must run once afterwards to
 * unregister it, while bind does nothing. Both request methods send the same transfer intent, and
 * the receiver reports only a success flag.
 */
package com.valsaro.digits.presenter.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.core.content.ContextCompat;

import com.valsaro.digits.ui.call.CSCallTransferlView;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.UCCServiceIntent;

public class CSCallTransferPresenterImpl implements CSCallTransferPresenter {

    public static String TAG = "CSCallTransferPresenterImpl";

    private Context mContext = null;
    private CSCallTransferlView mCSCallTransferlView = null;
    /**
     * This receiver is created and registered in the constructor; unbind unregisters this same
     * instance.
     */
    private CSCallTransferResultReciever iReceiver = null;

    public CSCallTransferPresenterImpl(Context context, CSCallTransferlView view) {

        mContext = context;
        mCSCallTransferlView = view;
        registerReceiever();
    }

    @Override
    public void bind() {

    }

    @Override
    public void unbind() {

        // Android throws IllegalArgumentException if the receiver is no longer registered, so a
        // second unbind fails.
        mContext.unregisterReceiver(iReceiver);
    }

    @Override
    public void sendCMModeCallTransferRequest(String line, String transferNumber, String sessionId) {
        Intent intent = UCCServiceIntent.Calls.getCMCallTransferIntent(line, transferNumber, sessionId);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void sendSwitchDeviceRequest(String line, String transferNumber, String sessionId) {
        // Builds the same intent as sendCMModeCallTransferRequest, so a device switch goes out
        // exactly like a transfer.
        Intent intent = UCCServiceIntent.Calls.getCMCallTransferIntent(line, transferNumber, sessionId);
        mContext.sendBroadcast(intent);
    }

    private void registerReceiever() {
        iReceiver = new CSCallTransferResultReciever();

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.valsaro.digits.android.CMCallTransferStatus");

        // The not-exported flag keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(mContext, iReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private class CSCallTransferResultReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.valsaro.digits.android.CMCallTransferStatus")) {

                // A status broadcast without this extra counts as failure.
                boolean result = intent
                        .getBooleanExtra("extra_was_request_successful", false);

                FileLogUtils.i(TAG, "CSCallTransferResultReciever :: UCC_CM_CALL_TRANSFER_STATUS "
                        + String.valueOf(result));
                // With a null view, the status is only logged.
                if (mCSCallTransferlView != null) {
                    mCSCallTransferlView.onCMModeCallTransferStatus(result);
                }
            }
        }
    }
}
