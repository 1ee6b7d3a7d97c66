/*
 * Registers a listener with the app-wide ES interactor as soon as it is constructed. When a line
 * deactivation is confirmed, it posts a "line revoked" notification naming the number and then
 * detaches itself. The other callbacks only log.
 */
package com.valsaro.digits.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.digits.R;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;

public class RevokeLineListener {
    private Context mContext = null;
    private ESSetupInteractor mESModule;
    public static final String TAG = "RevokeLineListener";
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initESInteractor registers it.
     */
    private ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {

        @Override
        public void activateLineCnf(String msIsdn, int result) {
            FileLogUtils.d(TAG, "activateLineCnf");
        }

        @Override
        public void getLinesCnf(int result) {
            FileLogUtils.i(TAG, "getLinesCnf");
        }

        @Override
        public void deactivateLineCnf(String msIsdn, int result) {
            FileLogUtils.i(TAG, "deactivateLineCnf");
            // If no text is configured, a resource string is used instead. A configured text
            // without "%s" gets "%s " prepended, so "Line removed" becomes "%s Line removed" and
            // formats as "5551234 Line removed".
            String toastMessageText = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT08");
            if(TextUtils.isEmpty(toastMessageText)) {
                toastMessageText = mContext.getString(R.string.notification_account_revoked);
            }else if (!toastMessageText.contains("%s")) {
                // make room for the line number in the configured text
                toastMessageText = "%s " + toastMessageText;
            }
            NotificationMngr.getInstance().sendGCMNotification(mContext, mContext.getString(R.string.notification_line_revoked_title),
                    String.format(toastMessageText, msIsdn), 1100000);
            // Unregistering and clearing both fields means this object handles only one
            // deactivation and holds no interactor or listener afterwards.
            mESModule.unregisterListener(mESListener);
            mESModule = null;
            mESListener = null;
        }
    };

    public RevokeLineListener(Context context) {
        FileLogUtils.d(TAG, "RevokeLineListener");
        mContext = context;
        initESInteractor();
    }

    protected void initESInteractor() {
        mESModule = UCCMainApp.getInstance().getESIntertactor();
        mESModule.registerListener(mESListener);
        FileLogUtils.d(TAG, "RevokeLineListener initESInteractor");
    }
}
