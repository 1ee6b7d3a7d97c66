/*
 * Ties a LineManagementActivity to the DMSSDK interactor singleton: the constructor registers the
 * activity's receiver with it and destroy unregisters it, so destroy must be called when the
 * activity is done.
 */
package com.valsaro.digits.settings.presenter;

import com.valsaro.digits.domain.interactor.dmssdk.impl.DMSSDKInteractorImpl;
import com.valsaro.digits.settings.ui.activity.LineManagementActivity;
import com.valsaro.digits.util.FileLogUtils;

public class LineManagementPresenterImpl {
    private static final String TAG = "LineManagementPresenterImpl";

    public LineManagementPresenterImpl(LineManagementActivity activity) {
        FileLogUtils.d(TAG, "registerReceiver");
        DMSSDKInteractorImpl.getInstance().registerReceiver(activity);
    }

    public void destroy() {
        FileLogUtils.d(TAG, "destroy: unregisterReceiver");
        DMSSDKInteractorImpl.getInstance().unregisterReceiver();
    }
}
