/*
 * Declares the screen changes a call screen can request: outgoing, incoming, emergency, connected,
 * conference, video and device-switch views, closing the screen, opening a conversation, and
 * handing a number to the phone's own dialer. Callers depend only on this contract, and the
 * implementation decides which fragment or activity answers each request.
 */
package com.valsaro.digits.navigation.login;

import com.valsaro.digits.conference.models.ConferenceParticipant;

import java.util.HashMap;

public interface CallNavigator {

    public void navigateToOutgoingCall(String callee, String calleePhotoUrl, boolean isAutoAnsCallFromAnotherDevice, String lineId,
                                       boolean outgoingVideo);

    public void navigateToIncomingCall(String caller, String callerPhotoUrl, boolean isAutoAnsCall, String showInvitePopUp, String lineId);

    public void navigateToEmergencyCall();

    public void navigateToConnectedCall();

    public void navigateToConferenceCall();

    public void navigateToInVideoCall(String caller, String callerPhotoUrl, String lineId, boolean isVideoPausedFromOtherLine);

    /**
     * This overload is the same as the four-argument form, plus a flag for whether the camera view
     * starts flipped.
     */
    public void navigateToInVideoCall(String caller, String callerPhotoUrl, String lineId, boolean isVideoPausedFromOtherLine, boolean isFlipCamera);

    public void startSwitchDevice(String remoteUri, String lineId);

    public void finishCallScreen();

    public void removeSwitchFragment();

    void navigateToMessagesScreen(String address, String lineid, HashMap<String, ConferenceParticipant> participants);


    void startCallOnNativeDialer(String number,boolean finishActivity);
}
