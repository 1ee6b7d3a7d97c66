/*
 * Declares the operations a video-call screen exposes to the call logic: call state and status
 * text, hold indication, local and remote video views, swap and hold buttons, call duration,
 * control visibility and Bluetooth changes.
 */
package com.valsaro.digits.ui.call.video;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsaro.digits.presenter.call.CallPresenter;

public interface VideoCallView {

    public void setCallState(CallPresenter.CallState state);

    void showHoldAndRetrievedInd(boolean hold);

    void setRemoteView(ImageView imageView);

    void setLocalView(LinearLayout videoView);

    void setOneWayMeetingVideoStatus(String call_id, boolean state);

    void resizeVideoLocalView();

    void attachVideoUI(String callSessionId, String recipient, String lineId);

    /**
     * Takes a string resource id, not the text itself.
     */
    void setCallStatus(int callStatusResId);

    void refreshVideoViews();

    void hideVideoControlsUI(boolean hide);

    /**
     * Receives the call type involved in the failed upgrade or downgrade.
     */
    void setUpgradeDowngradeError(CallPresenter.CallType callType);

    void enableSwapButton(boolean enable);

    void hideSwapCallButton();

    void updateHoldButton(boolean enable);

    void setCallDuration(String duration);

    void onBluetoothStateChanged(boolean smartPhoneConnected);
}
