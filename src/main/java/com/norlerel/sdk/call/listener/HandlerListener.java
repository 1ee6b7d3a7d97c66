/*
 * Declares the callbacks through which call events reach an implementer. Almost every method is
 * keyed by a call, session, conference or refer id plus the Account the event belongs to.
 * Confirmation callbacks carry a boolean status giving the outcome of a requested operation, while
 * received and status-changed callbacks report events from the far end or the network. The
 * interface holds no state and sets no call order, so ordering and threading are decided by
 * whoever invokes it.
 */
package com.norlerel.sdk.call.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.call.callObject.ConfParticipant;
import com.norlerel.sdk.webrtc.QoECallStatsReport;

import java.util.ArrayList;
import java.util.List;

public interface HandlerListener {

    void onCallConnected(String callId, Account account);

    void onCallConfirmed(String callId, String remoteUri, boolean status, String reason,
                         boolean isVideo, boolean isVoiceCallPreferredWithCSFBPreference, boolean isWifiCall, Account account);

    void onCallReleased(String callId, Account account);

    void onReceivedNewCall(String callId, String remoteUri, String codec, String CallType,
                           String remoteMediaStr, Account account);

    void onReceivedNewVideoCall(String callId, String remoteUri, String codec, String CallType,
                                String remoteMediaStr, Account account);

    void onCallStatusChanged(String callId, int statusCode, boolean isVT, Account account);

    void onCallMuteConfirmed(String callId, boolean status, Account account);

    void onCallUnMuteConfirmed(String callId, boolean status, Account account);

    void onCameraEventCnf(String callId, boolean status, Account account);

    void onBlindCallTransferConfirmed(String callId, boolean status, Account account);

    void onSwitchDeviceConfirmed(String callId, boolean status, Account account);

    void onAttachUIConfirmed(String callId, boolean status, Account account);

    void onDetachUIConfirmed(String callId, boolean status, Account account);

    /**
     * Only callback here that is also told which SDKHandler.Module it concerns; its first argument
     * is the id of the current video call.
     */
    void onReAttachUIConfirmed(String mCurrentVideoCallId, boolean status, Account account, SDKHandler.Module module);

    void onDialDTMFConfirmed(String callId, boolean status, Account account);

    void onDialDTMFSequenceConfirmed(String callId, boolean status, Account account);

    void onSubsystemFailure(Account account);

    void onCallUpgradeReceived(String callId, Account account);

    void onCallDowngradeReceived(String callId, Account account);

    void onCallTransferStatus(String callId, String status, Account account);

    void onCallTransferredIndReceived(String callId, String remoteUri, Account account);

    /**
     * The first parameter, named mEndCallIdFlow, is in the call-id position; type, isVT and codec
     * describe the accepted call.
     */
    void onCallAcceptConfirmed(String mEndCallIdFlow, boolean status, String type, boolean isVT, String codec, Account account);

    void onHoldConfirmed(String callId, boolean status, Account account);

    void onUnHoldConfirmed(String callId, boolean status, Account account);

    /**
     * Two ids are passed, the held call first and the active call second; a caller that swaps them
     * reports the wrong call as held.
     */
    void onSwapConfirmed(String heldId, String activeCallId, boolean status, boolean isVT, Account accunt);

    void onCallRejectConfirmed(String callId, boolean status, Account account);

    void onCallUpgradeConfirmed(String callId, boolean status, Account account);

    void onCallUpgradeStatusChanged(String callId, boolean status, Account account);

    /**
     * Carries no Account, as do onCallingRequestFailedHttpEventDetails and onReceivedCallActive,
     * so an implementer cannot tell the account from the arguments.
     */
    void onAllowVideoUpgrade(String callId, boolean status);

    void onHoldStatusChanged(String callId, String status, Account account);

    void onUnHoldStatusChanged(String callId, String callerId, boolean isVT, Account account);

    void onCallDowngradeConfirmed(String callId, boolean status, Account account);

    void onCMSwitchDeviceConfirmed(String callId, boolean status, Account account);

    void onCMBlindCallTransferConfirmed(String callId, boolean status, Account account);

    void onConsultCallTransferConfirmed(String callId, boolean status, Account account);

    void onCallDowngradeStatusChanged(String callId, boolean status, Account account);

    void onSwitchDeviceRequestStatus(String oldCallId, boolean status, Account account);

    void onCallTransferRequestStatus(String refCallId, boolean status, Account account);

    void onCallTransferRemoteInfoUpdated(String refCallId, String remoteUri, String remoteContact, Account account);

    void onCallingRequestFailedHttpEventDetails(String errString);

    /**
     * The Account comes before the session id here, which is the reverse of the id-then-account
     * order used by nearly every other method.
     */
    void terminateCall(Account sdkAccount, String sessionId);

    void onCallHashSizeChanged(int size, Account account);

    void onReportStatisticsOfCalling(String callId, Account account, String stat);

    /**
     * Same event family as onReportStatisticsOfCalling, but the statistics arrive as a
     * QoECallStatsReport object instead of a string.
     */
    void onCallStatistics(String callId, Account account, QoECallStatsReport report);

    void onReceivedCallEnded(String sessionId, boolean isLocal, String reason, Account account);

    void onReceivedCallConnected(String sessionId, Account account, boolean isEarlyMedia);

    /**
     * Has the same parameter list as onConnectivityEventError below; the two are separate
     * callbacks, so each must be handled on its own.
     */
    void onCallConnectivityErrorEvent(String sessionId, Account account, String errorCode, String reason);

    void onReceivedCallActive(String sessionId, boolean status);

    void onConnectivityEventError(String sessionId, Account account, String errorCode, String reason);

    void onAddCallConfirmed(String callId, String remoteUri, String remoteDisplayName, boolean status,
                            String sessionId, boolean isOutgoingCall, boolean isMute, boolean isSPEAKERMuted, boolean isWifiCall, Account account);

    /**
     * Outcome is reported twice, as an error string and a success flag, together with the
     * participant list the conference was built from.
     */
    void onAdhocConferenceConfirmed(String callId, ArrayList<String> participants, String error, boolean success, Account account);

    void onCallEndConfirmed(String callId, boolean status, boolean isLocal, Account account);

    void onVideoCallConnected(String callId, Account account);

    /**
     * Account sits before isWifiCall here, while onCallConfirmed and onAddCallConfirmed put
     * isWifiCall before the account; keep positional arguments in step when editing callers.
     */
    void onHoldAndAcceptConfirmed(String endCallIdFlow, String activeCallId, String remoteUri, String callType,
                                  boolean status, boolean isVideo, Account account, boolean isWifiCall);

    void onEndAndAcceptConfirmed(String endCallIdFlow, String activeCallId, String remoteUri, String callType,
                                 boolean status, boolean isVideo, Account account);

    void onUnHoldReceived(String callId, Account account);

    void onCallMediaReceived(String callId, Account account);

    void onHoldReceived(String callId, Account account);

    void onCallReconnecting(String callId, boolean status, Account account);

    void onAddParticipantToAdhocConfCnf(String confId, ArrayList<String> participants, String error, boolean success, Account account);

    void onRemoveParticipantFromAdhocConfCnf(String confId, ArrayList<String> participants, String error, boolean success, Account account);

    void onMergeCallConfirmed(String confId, ArrayList<String> participants, String error, boolean success, Account account);

    /**
     * Unlike the ManagerListener counterpart, this one also passes isVT.
     */
    void onConfStatusChanged(String confId, int statusCode, boolean isVT, Account account);

    void onConferenceParticipantInfo(String confId, List<ConfParticipant> participants, Account account);

    void onGetIMRNStatusChanged(String referId, String messageId, Account account);

    /**
     * Two separate booleans: result and isStateSuccess.
     */
    void onGetIMRNConfirmed(String referId, String messageId, boolean result, boolean isStateSuccess, Account account);

    void onStoreSSNConfirmed(String callId, String ssn, Account account);
}
