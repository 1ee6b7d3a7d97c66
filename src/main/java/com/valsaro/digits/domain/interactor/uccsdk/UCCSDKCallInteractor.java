package com.valsaro.digits.domain.interactor.uccsdk;

import com.norlerel.sdk.api.interfaces.IMedia;
import com.valsaro.digits.conference.models.ConferenceParticipant;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.domain.interactor.base.Interactor;
import com.valsaro.digits.presenter.call.CallDetailInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * Call control on the UCC SDK. Outcomes of the ucc* requests are reported through the Callback
 * methods registered with addCallback.
 */
public interface UCCSDKCallInteractor extends Interactor {

    public interface Callback {

        void onEnableVideoCallUpgrade();

        void uccOnRejectCallResult(int responseCode, String reason, String status, String callType, boolean isEmergency);

        void uccOnAcceptCallResult(int responseCode, String remoteParty, String gemaltoSession, boolean isEmergency, String callType, String number);

        void uccOnIncomingCallResult(int responseCode, String remoteParty, String gemaltoSession, boolean isEmergency, String isSecondCall, String number);

        void uccOnIncomingStaleCallResult(int responseCode, CallDetailInfo callDetailInfo);

        void uccOnCallTransferStatus(String remoteParty, String userInfo);

        /**
         * For the accept, swap and hold responses, isReceived and status come as separate flags,
         * so read both to know the outcome.
         */
        void onEndActiveAndAcceptIncoming(boolean isReceived, boolean status);

        void onHoldActiveAndAcceptIncoming(boolean isReceived, boolean status);

        void uccOnSwapResponse(boolean isReceived, boolean status);

        void uccOnHoldActiveAndStartedSecondResponse(boolean isReceived, boolean status);

        void showCallFailedInd();

        void uccSetLocalView();

        void uccSetRemoteView();

        void uccOnReceivedVideoCallAdded(String remoteParty, String gemaltoSession, String remoteCallVideo, boolean isConferenceCall);

        void uccOnReceivedUnHoldStatus(CallDetailInfo callDetailInfo);

        void uccOnReceivedCallActive();

        void uccOnReceivedCallStatus(int mediaID, String deviceID, boolean bWifiCall);

        void uccOnReceivedCallStartError(boolean isEmergency);

        void uccOnEmergencyCallStartError();

        void uccOnNavigateToEmergencyCall();

        void uccOnReceivedCallStartSuccess(String remoteParty, String gemaltoSession, boolean remoteCallVideo, boolean isConferenceUri, String dialedNumber);

        void updateConferenceCallParticipant(ArrayList<ConferenceParticipant> conferenceCallParticipant);

        void uccOnEndCall();

        /**
         * conference call
         */
        void onEndConferenceCall();


        void uccOnEndHeldCall();

        void appMoveToBackGroundInd();

        void updateMic(boolean isMute);

        void clearMergeCallText();

        void enableMic(boolean on);

        void uccOnSwapCall(String remoteParty, String sessionId, long holdDuration, String remoteCallerId);

        void uccOnReceivedVideoCallDropped(String remoteParty, String intermediateCallSessionId, String remoteCallerId);

        void uccOnEndActiveCall(String gemaltoSession, String remoteCallType, long holdTime);

        void uccOnDigitsAudioConferenceStart(ArrayList<ConferenceParticipant> listRemoteCallParticipants, String conferenceID, String subscriptionID, boolean result);

        void uccAddParticipantToCache(ConferenceParticipant conferenceParticipant);

        void uccOnEndSecondIncomingCall(String remoteParty, String aliasuser, String StaleCallSessionId, boolean isVideoCall);

        void onIncomingCallInfoForSecondCall(String remoteParty, String aliasuser, boolean isVideoCall, String FromGemaltoSession, String callerId);

        void uccOnBluetoothStateChange(boolean isBtConnected);

        void uccOnSecondCallStart(String remoteParty, String remoteCallerId, String remoteUser);

        void uccSetAudioOutputDeviceCnf(IMedia.AUDIO_DEVICE_TYPE audioDeviceType);

        void uccOnReceivedHoldStatus(final String number);

        void uccOnReceivedCallHeld();

        void uccOnReceivedCallUnheld();

        void uccOnReceivedCallUnholdFailure(boolean bWifiCall, CallDetailInfo callDetailInfo);

        void uccOnReceivedCallHoldSuccess();

        void uccOnReceivedCallUnholdSuccess(boolean bWifiCall, CallDetailInfo callDetailInfo);

        void uccOnReceivedCallHoldFailure();

        void refreshVideoViews();

        void uccMeetingOneWayVideoStatus(String adhocConferenceUri, boolean isStarted);

        void uccOnIMRNReqInd(String audioConferenceId);

        void uccOnIMRNReqCnf(boolean IsImrnReqCnf);

        void uccOnReceivedCallVideoDroppedSuccess();

        void uccOnReceivedCallVideoDroppedFailure();

        void uccOnReceivedCallVideoAddedSuccess();

        void uccOnSwitchDeviceStatus(String sessionID, boolean isSuccess);

        void uccOnReceivedCallVideoAddedFailure();

        void uccOnAddPartcipantStatus(boolean result);

        void uccOnReceivedCallRejected();

        void uccOnReceivedCallMediaActive(boolean isSecondCall);

        void uccOnReceivedCallVideoUpgradeInd(String remotePartyUri, String gemaltoSession, String remoteCallerId, boolean wifiCall);

        void uccOnMergeCallSuccess();

        void uccOnReceivedUssdResponse(String requestId, String ussdResponse);

        void uccOnReceivedVideoCallActive();
    }

    CallDetailInfo getActiveCallInfo();

    CallDetailInfo getRingingCallInfo();

    CallDetailInfo getHeldCallInfo();

    CallDetailInfo getCallInfo(String callId);

    String getActiveRemoteUri();

    String getHeldSessionId();

    String getActiveSessionId();

    String getOriginatorName();

    String getHeldRemotePartyName();

    /**
     * Returns a boxed Boolean, unlike the primitive boolean queries in this interface. Unboxing a
     * null result throws NullPointerException.
     */
    Boolean isHolded();

    void uccCallStart(String remoteUri, boolean isTestDrive, String dialedNumber, boolean isSelfManagedCountry);

    /**
     * Takes the same arguments, in the same order, as uccCallStart.
     */
    void handleEmergencyCall(String remoteUri, boolean isTestDrive, String dialedNumber, boolean isSelfManagedCountry);

    void removeCallback(Callback callback);

    void addCallback(Callback callback);

    void uccIncomingCall(String sessionId, String aliasuser, boolean isNationMode, String fromGemaltoSession, boolean isEmergency, String callerId);

    void uccCallAccept(String callType, String fromGemaltoSession, boolean isRcsCall, String session, String aliasUser);

    void uccCallEnd(final String fromGemaltoSession);

    /**
     * This is the overload without a call type. uccCallHold(String) takes one.
     */
    void uccCallHold();

    void uccCallMute();

    void uccCallReject(final String sessionId, final String callerId);

    void uccEndActiveAndAcceptIncoming(String username, String session, String fromGemaltoSession, boolean isVideo);

    /**
     * Same arguments as uccEndActiveAndAcceptIncoming, plus the caller id at the end.
     */
    void uccHoldActiveAndAcceptIncoming(String username, String session, String fromGemaltoSession, boolean isVideo, String callerId);

    /**
     * This is the overload without a call type. uccCallUnhold(String) takes one.
     */
    void uccCallUnhold();

    void uccCallUnmute();

    void uccCallDTMF(char dtmf);

    void uccCallAddVideo();

    void uccCallRemoveVideo();

    void uccCallShowVideoView();

    void uccCallVideoResume();

    void uccCallVideoPause();

    void uccFlipCamera();

    void uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE audioDeviceType);

    boolean isSpeakerEnabled();

    boolean isMuted();

    boolean isStaleSession();

    void unregisterAllReceivers();

    boolean isIncomingCall();

    String getActiveLine();

    boolean isConferenceCallOnHold();

    boolean isActiveCallVideo();

    void uccCallSwitchDevice(String gemaltoSession);

    void uccSwapCall();

    void updateHoldStatus(String callType, boolean isIntermediateCall);

    void uccUpgradeToMeeting();

    void uccUssdCodeReq(String requestId, String ussdCode);

    int getCallcount();

    /**
     * Start time for one call, looked up by its gemalto session string. getAllCallsStartTime
     * returns the start times for all calls at once.
     */
    long getStartTime(String gemaltoSession);

    void updateBluetoothConnectedState(boolean isConnected);

    void updateSpeakerEnabledState(boolean isEnabled);

    void clickStartAudioConfCall(ArrayList<ConferenceParticipant> participants, String initiatorName, String imrn);

    boolean isBluetoothEnabled();

    String getBluetoothHeadsetName();

    boolean isBluetoothConnected();

    void uccAudioConfRemoveParticipant(String destUri);

    void uccAudioConfAddParticipant(ArrayList<String> destUriList);

    void setUserOrRemoteHold(boolean isUserOrRemoteHold);

    void setConsultCallTransferSuccess();

    long getConferenceCallStartTime();

    boolean isConferenceActive();

    boolean isCallConnectedToBlueToothSuccess();

    /**
     * Unlike uccCallConsultTransfer, this takes an extra flag holding the consult-transfer finish
     * checkbox state.
     */
    void uccCallBlindTransfer(String remoteUri, boolean isConsultTransferFinishCheckedState);

    void uccCallConsultTransfer(String remoteUri);

    void startGetIMRN(String remoteUri, String username, boolean bOneWayVideoCall);

    boolean isVideoCallEnabled();

    boolean isCallerVerified(String callerId);

    /**
     * This overload takes a call type. The no-argument uccCallUnhold omits it.
     */
    void uccCallUnhold(String callType);

    /**
     * This overload takes a call type. The no-argument uccCallHold omits it.
     */
    void uccCallHold(String callType);

    void forceEndCurrentCalls();

    /**
     * Looks up the contact for the given number.
     *
     * @param number the number to look up
     * @return the matching contact
     */
    Contact getContact(String number);

    boolean isRemoteHold();

    /**
     * Bulk counterpart of getStartTime, with both keys and values as strings.
     */
    Map<String, String> getAllCallsStartTime();


}
