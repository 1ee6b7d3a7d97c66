/*
 * Declares the contract between the call screens and the call layer. Callers drive calls through
 * the ucc-prefixed request methods and read call state through getters that return CallDetailInfo
 * objects, session ids or flags. Outcomes come back through the Callback methods, which listeners
 * attach with addCallback and detach with removeCallback. Most request methods return void, and
 * Callback declares matching result methods such as uccOnAcceptCallResult and uccOnSwapResponse.
 * String session ids and line values appear in requests, getters and callbacks alike, so they tie
 * the three groups together.
 */
package com.valsaro.digits.domain.interactor.uccsdk;

import com.norlerel.sdk.api.interfaces.IMedia;
import com.valsaro.digits.conference.models.ConferenceParticipant;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.domain.interactor.base.Interactor;
import com.valsaro.digits.presenter.call.CallDetailInfo;

import java.util.ArrayList;
import java.util.Map;

public interface UCCSDKCallInteractor extends Interactor {

    /**
     * Listener for call events. Many of its methods carry an int result or boolean success flags
     * together with the session id, line and video flag, so one listener can tell which call an
     * event belongs to.
     */
    public interface Callback {

        void onEnableVideoCallUpgrade();

        /**
         * Reports the int result of a reject together with a remote URI, session id, line and
         * video flag.
         */
        void uccOnRejectCallResult(int result, String stillConnectedRemoteUri, String sessionId, String line, boolean isVideoCall);

        void uccOnAcceptCallResult(int result, String remoteParty, String gemaltoSession, boolean isVideoCall, String callType, String line);

        void uccOnIncomingCallResult(int result, String remoteParty, String gemaltoSession, boolean isVideoCall, String line, String originatorName);

        void uccOnIncomingStaleCallResult(int result, CallDetailInfo callDetailInfo);

        void uccOnCallTransferStatus(String sessionId, String transferStatus);

        /**
         * The two booleans report the end step and the accept step separately, so a listener can
         * see one succeed while the other fails.
         */
        void onEndActiveAndAcceptIncoming(boolean endSuccess, boolean acceptSuccess);

        /**
         * Same split as the end-and-accept result: one flag for the hold step and one for the
         * accept step.
         */
        void onHoldActiveAndAcceptIncoming(boolean holdSuccess, boolean acceptSuccess);

        void uccOnSwapResponse(boolean success, boolean isVideoCall);

        /**
         * The two success flags are independent, so a listener has to check each one rather than
         * assume they match.
         */
        void uccOnHoldActiveAndStartedSecondResponse(boolean success, boolean success2);

        void showCallFailedInd();

        void uccSetLocalView();

        void uccSetRemoteView();

        void uccOnReceivedVideoCallAdded(String callerId, String lineId, String line, boolean isConferenceCall);

        void uccOnReceivedUnHoldStatus(CallDetailInfo callDetailInfo);

        void uccOnReceivedCallActive();

        void uccOnReceivedCallStatus(int status, String sessionId, boolean bWifiCall);

        void uccOnReceivedCallStartError(boolean isSecondCall);

        void uccOnEmergencyCallStartError();

        void uccOnNavigateToEmergencyCall();

        /**
         * Reports whether the remote side uses video and whether this is a second call, so the
         * listener can pick the right view and line.
         */
        void uccOnReceivedCallStartSuccess(String remoteParty, String gemaltoSession, boolean remoteCallVideo, boolean secondCall, String line);

        void updateConferenceCallParticipant(ArrayList<ConferenceParticipant> confParticipants);

        void uccOnEndCall();

        /**
         * conference call
         */
        void onEndConferenceCall();


        void uccOnEndHeldCall();

        void appMoveToBackGroundInd();

        void updateMic(boolean isMute);

        void clearMergeCallText();

        void enableMic(boolean isMuted);

        void uccOnSwapCall(String sessionId, String newRemoteUri, long callTimeSecs, String line);

        void uccOnReceivedVideoCallDropped(String callerId, String lineId, String line);

        void uccOnEndActiveCall(String gemaltoSession, String remoteCallType, long holdTime);

        /**
         * The startTimer flag lets the same start event either begin the conference timer or leave
         * it unchanged.
         */
        void uccOnDigitsAudioConferenceStart(ArrayList<ConferenceParticipant> listRemoteCallParticipants, String currentActiveSessionId, String lineId, boolean startTimer);

        void uccAddParticipantToCache(ConferenceParticipant conferenceParticipant);

        void uccOnEndSecondIncomingCall(String callerId, String lineId, String line, boolean isVideoCall);

        void onIncomingCallInfoForSecondCall(String sessionId, String strRemoteNumber, boolean isVideoCall, String lineId, String originatorName);

        void uccOnBluetoothStateChange(boolean isBtConnected);

        void uccOnSecondCallStart(String sessionId, String remoteCallerId, String line);

        void uccSetAudioOutputDeviceCnf(IMedia.AUDIO_DEVICE_TYPE audioDeviceType);

        void uccOnReceivedHoldStatus(final String sessionId);

        void uccOnReceivedCallHeld();

        void uccOnReceivedCallUnheld();

        void uccOnReceivedCallUnholdFailure(boolean bWifiCall, CallDetailInfo callDetailInfo);

        void uccOnReceivedCallHoldSuccess();

        void uccOnReceivedCallUnholdSuccess(boolean bWifiCall, CallDetailInfo callDetailInfo);

        void uccOnReceivedCallHoldFailure();

        void refreshVideoViews();

        void uccMeetingOneWayVideoStatus(String status, boolean isVideoAdded);

        void uccOnIMRNReqInd(String status);

        void uccOnIMRNReqCnf(boolean success);

        void uccOnReceivedCallVideoDroppedSuccess();

        void uccOnReceivedCallVideoDroppedFailure();

        void uccOnReceivedCallVideoAddedSuccess();

        void uccOnSwitchDeviceStatus(String sessionID, boolean isSuccess);

        void uccOnReceivedCallVideoAddedFailure();

        void uccOnAddPartcipantStatus(boolean success);

        void uccOnReceivedCallRejected();

        void uccOnReceivedCallMediaActive(boolean isSecondCall);

        void uccOnReceivedCallVideoUpgradeInd(String callerId, String lineId, String line, boolean wifiCall);

        void uccOnMergeCallSuccess();

        void uccOnReceivedUssdResponse(String text, String callId);

        void uccOnReceivedVideoCallActive();
    }

    CallDetailInfo getActiveCallInfo();

    CallDetailInfo getRingingCallInfo();

    CallDetailInfo getHeldCallInfo();

    /**
     * Looks up call details by the same session id string that the callbacks pass out, unlike the
     * active, ringing and held getters above it.
     */
    CallDetailInfo getCallInfo(String sessionId);

    String getActiveRemoteUri();

    String getHeldSessionId();

    String getActiveSessionId();

    String getOriginatorName();

    String getHeldRemotePartyName();

    /**
     * Returns a boxed Boolean rather than a primitive, so a caller that unboxes it must allow for
     * null.
     */
    Boolean isHolded();

    /**
     * uccCallStart and handleEmergencyCall take the same parameters, and the emergency path has
     * its own callbacks, uccOnEmergencyCallStartError and uccOnNavigateToEmergencyCall.
     */
    void uccCallStart(String remoteUri, boolean isVideo, String lineinfo, boolean isSecondCall);

    void handleEmergencyCall(String remoteUri, boolean isVideo, String lineinfo, boolean secondCall);

    void removeCallback(Callback callback);

    void addCallback(Callback callback);

    /**
     * The callerVerified flag passed here matches the later isCallerVerified(String) query, which
     * is keyed by caller id.
     */
    void uccIncomingCall(String sessionId, String strRemoteNumber, boolean isVideoCall, String lineId, boolean callerVerified, String originatorName);

    void uccCallAccept(String callType, String strRemoteNumber, boolean isRcsCall, String lineId, String originatorName);

    void uccCallEnd(final String fromGemaltoSession);

    /**
     * Takes no session id; the overloads uccCallHold(String) and uccCallUnhold(String) further
     * down let the caller name the session explicitly.
     */
    void uccCallHold();

    void uccCallMute();

    void uccCallReject(final String sessionId, final String lineId);

    void uccEndActiveAndAcceptIncoming(String sessionId, String lineId, String remoteUri, boolean isVideo);

    void uccHoldActiveAndAcceptIncoming(String sessionId, String lineId, String remoteUri, boolean isVideo, String originatorName);

    void uccCallUnhold();

    void uccCallUnmute();

    void uccCallDTMF(char key);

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

    void uccCallSwitchDevice(String strRemoteEndpointId);

    void uccSwapCall();

    void updateHoldStatus(String sessionId, boolean onHold);

    void uccUpgradeToMeeting();

    void uccUssdCodeReq(String code, String lineInfo);

    int getCallcount();

    /**
     * Keyed by session id and returns a long, whereas getAllCallsStartTime returns its start times
     * as strings in a map.
     */
    long getStartTime(String gemaltoSession);

    void updateBluetoothConnectedState(boolean isConnected);

    void updateSpeakerEnabledState(boolean isEnabled);

    /**
     * isInConference is passed as a String, not a boolean, so callers must supply whatever text
     * value the implementation compares against.
     */
    void clickStartAudioConfCall(ArrayList<ConferenceParticipant> participantList, String isInConference, String line);

    boolean isBluetoothEnabled();

    String getBluetoothHeadsetName();

    boolean isBluetoothConnected();

    /**
     * Removal takes a single destination URI, while uccAudioConfAddParticipant takes a list of
     * URIs.
     */
    void uccAudioConfRemoveParticipant(String destUri);

    void uccAudioConfAddParticipant(ArrayList<String> destUriList);

    void setUserOrRemoteHold(boolean isUserOrRemoteHold);

    void setConsultCallTransferSuccess();

    long getConferenceCallStartTime();

    boolean isConferenceActive();

    boolean isCallConnectedToBlueToothSuccess();

    /**
     * isSendToHeld switches the blind transfer between the remote URI and the held call;
     * uccCallConsultTransfer has no such flag.
     */
    void uccCallBlindTransfer(String remoteUri, boolean isSendToHeld);

    void uccCallConsultTransfer(String remoteUri);

    void startGetIMRN(String remoteUri, String username, boolean bOneWayVideoCall);

    boolean isVideoCallEnabled();

    boolean isCallerVerified(String callerId);

    void uccCallUnhold(String sessionId);

    void uccCallHold(String sessionId);

    void forceEndCurrentCalls();

    /**
     * Looks up the contact for the given number.
     *
     * @param number the number to look up
     * @return the matching contact
     */
    Contact getContact(String number);

    boolean isRemoteHold();

    Map<String, String> getAllCallsStartTime();


}
