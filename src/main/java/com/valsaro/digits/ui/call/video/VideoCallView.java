package com.valsaro.digits.ui.call.video;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsaro.digits.presenter.call.CallPresenter;

/**
 * Operations the video call screen exposes to whatever drives it.
 */
public interface VideoCallView {

    public void setCallState(CallPresenter.CallState state);

    void showHoldAndRetrievedInd(boolean hold);

    void setRemoteView(ImageView imageView);

    void setLocalView(LinearLayout videoView);

    void setOneWayMeetingVideoStatus(String remoteUserName, boolean muted);

    void resizeVideoLocalView();

    void attachVideoUI(String calleName, String calleeNumber, String calleePhoto);

    /**
     * Takes a resource id, not text.
     */
    void setCallStatus(int resourceId);

    void refreshVideoViews();

    void hideVideoControlsUI(boolean hide);

    void setUpgradeDowngradeError(CallPresenter.CallType callType);

    void enableSwapButton(boolean enable);

    void hideSwapCallButton();

    void updateHoldButton(boolean hold);

    void setCallDuration(String time);

    void onBluetoothStateChanged(boolean enabled);
}
