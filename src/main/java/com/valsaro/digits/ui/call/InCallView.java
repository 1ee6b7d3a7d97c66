/*
 * Operations a presenter drives on the in-call screen: caller name, id and image, call duration
 * and info text, local and remote video views, audio routing across Bluetooth devices, hold
 * indication, the conference number list and the transfer completion button. It declares the
 * contract only, and each implementer decides how every item is rendered.
 */
package com.valsaro.digits.ui.call;

import android.bluetooth.BluetoothDevice;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public interface InCallView {
    void hideControlsUI();

    void setCallerId(String callerId);

    void setCallDuration(long duration, long elapsedRealTime);

    void setCallInfoText(String infoText);

    void setOneWayMeetingVideoStatus(String status, boolean isLineActivated);

    void onBluetoothStateChanged(boolean isConnected);

    void setCallerName(String name);

    void setCallerImage(String imageUri);

    void resizeVideoLocalView();

    boolean isVideoCall();

    void toggleAudio(String title, List<BluetoothDevice> devices);

    void uccSetLocalView(LinearLayout uccLocalVideoContainerView);

    void uccSetRemoteView(ImageView remoteVideo);

    void showHoldAndRetrievedInd(boolean isHeld);

    void showConferenceViewStart(ArrayList<String> numberList);

    void showCompleteTransferButton(boolean isClientAttendedTransferCall);
}
