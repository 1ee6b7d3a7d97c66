/*
 * Callbacks a connected-call screen implements: display updates for duration, mute, speaker, hold,
 * swap, merge and conference participants, plus result notifications for device switching,
 * Bluetooth link changes, video upgrade requests and call transfers. It extends BaseView and takes
 * call type and state values from CallPresenter's nested types.
 */
package com.valsaro.digits.ui.call;

import android.bluetooth.BluetoothDevice;

import com.valsaro.digits.conference.models.ConferenceParticipant;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.core.view.BaseView;
import com.valsaro.digits.presenter.call.CallPresenter;

import java.util.List;

public interface ConnectedCallView extends BaseView {

    void showVideoUpgradeRequestDialog(String callSessionId);

    void handleMute(boolean canActivateCall);

    void showOptions();

    void showTransferOptions();

    void setCallDuration(String callDuration);

    void setVideoCallButtonState(boolean upgradeAllowed);

    /**
     * Receives the call type whose upgrade or downgrade failed.
     */
    void setUpgradeDowngradeError(CallPresenter.CallType callType);

    void updateSpeaker(boolean isSpeakerOn);

    void onSwitchDeviceResponse(boolean success);

    void onAppMoveToBackGround();

    void refreshScreen();

    void setCallState(CallPresenter.CallState callState);

    void showCompleteTransferButton(boolean consultTransferState);

    void updateMic(boolean isActivated);

    void showSwapcallUI(final boolean showSwapButton);

    void updateHoldButton(boolean enable);

    void refreshUIonSwapWithConfCall();

    void setMergeCallText(String mergeText);

    void showHoldAndRetrievedInd(boolean isHeld);

    void showMergeCallUI(List<ConferenceParticipant> participants);

    void setContactDetails(String remoteUri, Contact contact);

    void enableSwapButton(boolean enable);

    void toggleAudio(String title, List<BluetoothDevice> pairedDevices);

    void onBluetoothStateChanged(boolean isBluetoothLinkConnected);

    /**
     * withIntro tells which kind of transfer the reported success or failure belongs to.
     */
    void onCallTransferResponse(boolean withIntro, boolean success);

    void hideConfCallUI();
}
