package com.valsaro.digits.ui.call;

import android.bluetooth.BluetoothDevice;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * What the in-call screen exposes to its presenter: caller details, duration, audio routing, video
 * views, hold and conference state.
 */
public interface InCallView {
    void hideControlsUI();

    void setCallerId(String callerId);

    void setCallDuration(long duration, long txId);

    void setCallInfoText(String details);

    void setOneWayMeetingVideoStatus(String callerId, boolean shouldPlay);

    void onBluetoothStateChanged(boolean isConnected);

    void setCallerName(String name);

    void setCallerImage(String url);

    void resizeVideoLocalView();

    boolean isVideoCall();

    /**
     * The Bluetooth device list accompanies the audio choice.
     */
    void toggleAudio(String audio, List<BluetoothDevice> bluetoothDeviceList);

    void uccSetLocalView(LinearLayout uccLocalVideoContainerView);

    void uccSetRemoteView(ImageView avatar);

    void showHoldAndRetrievedInd(boolean isHold);

    void showConferenceViewStart(ArrayList<String> comma_seperated_uris_in_call);

    void showCompleteTransferButton(boolean isClientAttendedTransferCall);
}
