/*
 * Declares everything the call screens ask of one presenter: attaching and detaching each kind of
 * call view; accepting, rejecting, placing and ending calls; audio routing, hold, mute and video;
 * conference, transfer and device switch; and status queries. Each view type has its own bind and
 * unbind pair, so one presenter can serve the outgoing, incoming, connected, emergency, video and
 * switch screens. Many methods take a session id or line id to pick the call they act on. Two
 * methods take a state type nested in the implementation class, which ties this contract to that
 * class.
 */
package com.valsaro.digits.presenter.call;

import android.telecom.CallAudioState;

import com.valsaro.digits.conference.models.ConferenceParticipant;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.ui.call.ConnectedCallView;
import com.valsaro.digits.ui.call.EmergencyCallView;
import com.valsaro.digits.ui.call.IncomingCallView;
import com.valsaro.digits.ui.call.OutgoingCallView;
import com.valsaro.digits.ui.call.SwitchDeviceView;
import com.valsaro.digits.ui.call.video.VideoCallView;

import java.util.ArrayList;

public interface CallPresenter {
    /**
     * bind and unbind cover the presenter's overall use; the per-view pairs below attach and
     * detach single screens.
     */
    public void bind();

    public void unbind();

    public void bindConnectedCallView(ConnectedCallView connectedCallView);

    public void unbindConnectedCallView(ConnectedCallView connectedCallView);

    public void bindEmergencyCallView(EmergencyCallView emergencyCallView);

    public void unbindEmergencyCallView(EmergencyCallView emergencyCallView);

    public void bindIncomingCallView(IncomingCallView incomingCallView);

    public void unbindIncomingCallView(IncomingCallView incomingCallView);

    public void bindOutgoingCallView(OutgoingCallView outGoingCallView);

    public void unbindOutgoingCallView(OutgoingCallView outGoingCallView);

    public void bindSwitchDeviceView(SwitchDeviceView callTransView);

    public void unbindSwitchDeviceView(SwitchDeviceView callTransView);

    public void bindVideoCallView(VideoCallView videoCallView);

    public void unbindVideoCallView(VideoCallView videoCallView);

    /**
     * The caller passes every detail of the call to accept, including the originator name and
     * whether it is video, alongside the session id.
     */
    public void clickAcceptCall(String sessionId, String strRemoteNumber, boolean videoCall, String lineId,
                                String originatorName, boolean isOnPermissionEvent);

    public void clickBluetooth();

    /**
     * These three methods each pick one audio route from the Bluetooth option dialog, next to
     * clickBluetooth, which opens it.
     */
    public void clickEarPieceFromBluetoothOptionDialog();

    public void clickSpeakerFromBluetoothOptionDialog();

    public void clickWiredHeadsetFromBluetoothOptionDialog();

    public void clickCallRemoveVideo();

    public void clickCallAddVideo();


    public void hideVideoControlUI(boolean isHideControls);

    public void onCallAudioStateChanged(CallAudioState audioState);

    /**
     * Looks up call state by session id, returning the holder declared in CallDetailInfo.
     */
    public CallDetailInfo getCallInfo(String sessionId);

    public void navigateBackToConnected();

    public void clickHoldCall(boolean isHolded);

    /**
     * The toggles return a boolean to the caller; toggleHold also takes whether the hold button
     * itself was clicked.
     */
    public boolean toggleSpeaker();

    public boolean toggleMute();

    public boolean toggleHold(boolean isClickedOnHold);

    public void swapCall();

    public void merge();

    public void clickFlipCamera();

    public void clickEndCall(String sessionId);

    public void resumeVideoView();

    public boolean isRemoteHold();

    public boolean isSupportEarPiece();

    public boolean isSpeakerEnabled();

    public boolean isBluetoothConnected();

    public void toggleBluetooth();

    public boolean isMute();

    public boolean isHolded();

    public void startCallOnNativeDialer(String remoteUri);

    public boolean isCallActivated();

    public boolean canToggleSpeaker();

    public String getBluetoothHeadSetName();

    public boolean isVideoCallUpgradeEnabled();

    public boolean isEmergency(String phNumber);

    public boolean isCallConnectedToBluetooth();

    public void setCallingContact(ConferenceParticipant participant);

    /**
     * Hold, unhold and participant removal here act on a session id that is passed in, unlike
     * clickHoldCall, which takes only a flag.
     */
    public void uccCallHold(String sessionId);

    public void uccCallUnhold(String sessionId);

    public void uccAudioConfRemoveParticipant(String sessionId);

    /**
     * Takes the participant list together with the session and line it applies to.
     */
    public void startAudioConferenceCall(ArrayList<ConferenceParticipant> participants, String sessionId, String lineInfo);

    public boolean isConference();

    public boolean isConferenceCallOnHold();

    public void updateConfCallUi();

    public void startConferenceTimer(long startTime);

    public void stopConferenceTimer();

    /**
     * CallRequestState is nested in CallPresenterImpl, so this interface compiles only together
     * with that class.
     */
    public void setCallReqState(CallPresenterImpl.CallRequestState reqState);

    public void uccInitiateHoldForTransferCases(CallPresenterImpl.CallRequestState reqState, String callSession);

    public void forceEndCurrentCalls();

    public String getActiveRemoteUri();

    public void handleEmergencyCall(String number, boolean isVideo, String line);

    public boolean isCallerVerified(String currentPhoneNumberInCall);

    public Contact getContact(String calledNumber);

    public boolean getConsultTransfer();

    /**
     * These are two ways to accept a waiting call while one is active: end the active call first,
     * or hold it. Only the hold variant also takes the originator name.
     */
    public void endActiveAndAccept(String sessionId, String strRemoteNumber, String lineId, boolean hasAudioOrVideo);

    public void holdActiveAndAccept(String sessionId, String strRemoteNumber, String lineId, boolean hasAudioOrVideo,
                                    String originatorName);

    /**
     * Returns a long, the same type as the start time kept in CallDetailInfo.
     */
    public long getHeldCallStartTime();

    public void onIncomingCallInfo(String sessionId, String remoteUri, boolean hasAudioOrVideo,
                                   String lineId, boolean isAlreadyVerified,
                                   String originatorName);

    public String getActiveLine();

    public String getHeldRemoteUri();

    public void setConsultTransfer(boolean isConsultTransfered);

    public void clickCall(String line, String remoteUri, boolean isVideoCall, boolean isSecondCall);

    public String getOriginatorName();

    /**
     * Blind transfer takes a number and a video flag, while consult transfer and device switch
     * take only the number.
     */
    public void initiateBlindCallTransfer(String remoteNumnber, boolean isVideo);

    public void clickCallTransferDtmf(char key);

    public String getNumberFromUri(String contact);

    public void initiateSwitchDevice(String remoteNumnber);

    public int getCallsCount();

    public void clickSendMessage(String remoteUri, String line);

    public void clickOnMessage();

    public void clickRejectCall(String sessionId, String remoteUri, String line);

    public void initiateConsultCallTransfer(String remoteNumnber);

    void addParticipant(ConferenceParticipant participant);

    String getActiveCallLineId();

    public void setCallStatusHeader(String headerName, String announcementText);

    public void upgradeToMeeting();

    public void startGetIMRN(String lineInfo, String remoteUri, boolean isVideo);

    /**
     * Unlike initiateSwitchDevice, which takes a number, this takes a session id and a line id.
     */
    void startSwitchDevice(String sessionId, String lineId);

    /**
     * The constants are declared in order from initiating to disconnected, with hold and unhold
     * between connected and disconnected.
     */
    public enum CallState {
        CALL_INITIATING,
        CALL_INITAITED,
        CALL_CONNECTED,
        CALL_HOLD,
        CALL_UNHOLD,
        CALL_DISCONNTED
    }

    /**
     * These name the two directions of a media change on a live call: adding video or dropping
     * back to audio.
     */
    public enum CallType {
        CALL_VIDEO_UPGRADE,
        CALL_AUDIO_DOWNGRADE
    }

}
