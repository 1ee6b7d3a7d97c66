package com.valsaro.digits.ui.call;

import android.bluetooth.BluetoothDevice;

import com.valsaro.digits.conference.models.ConferenceParticipant;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.core.view.BaseView;
import com.valsaro.digits.presenter.call.CallPresenter;

import java.util.List;

/**
 * Screen contract for a connected call, covering audio routing, hold, swap, merge, transfer and
 * contact display.
 */
public interface ConnectedCallView extends BaseView {

    void showVideoUpgradeRequestDialog(String contactName);

    void handleMute(boolean mute);

    void showOptions();

    void showTransferOptions();

    void setCallDuration(String callDuration);

    void setVideoCallButtonState(boolean upgradeAllowed);

    /**
     * Receives the call type whose upgrade or downgrade was rejected.
     */
    void setUpgradeDowngradeError(CallPresenter.CallType callType);

    void updateSpeaker(boolean isSpeakerOn);

    void onSwitchDeviceResponse(boolean success);

    void onAppMoveToBackGround();

    void refreshScreen();

    void setCallState(CallPresenter.CallState callState);

    void showCompleteTransferButton(boolean value);

    void updateMic(boolean isMicOn);

    void showSwapcallUI(final boolean value);

    void updateHoldButton(boolean isLocallyHeld);

    void refreshUIonSwapWithConfCall();

    void setMergeCallText(String message);

    void showHoldAndRetrievedInd(boolean isOnHold);

    void showMergeCallUI(List<ConferenceParticipant> participants);

    void setContactDetails(String remoteUri, Contact contact);

    void enableSwapButton(boolean enable);

    /**
     * The active device arrives as a string, with the paired Bluetooth devices alongside it to
     * choose from.
     */
    void toggleAudio(String activeAudioDevice, List<BluetoothDevice> pairedDevices);

    void onBluetoothStateChanged(boolean isBluetoothLinkConnected);

    /**
     * The first flag is the transfer result. The second tells which transfer path produced it, so
     * the screen can react differently.
     */
    void onCallTransferResponse(boolean isCallTransferSucces, boolean isTransferAndendCall);

    void hideConfCallUI();
}
