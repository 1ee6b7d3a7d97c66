package com.norlerel.sdk.api.listener;

import android.os.Parcelable;

import com.norlerel.sdk.call.callObject.ConfParticipant;

import java.util.ArrayList;
import java.util.List;

/**
 * Extending Parcelable means every implementation must also supply describeContents and
 * writeToParcel. Any method added here must be added to every implementer.
 */
public interface ICallListener extends Parcelable {
    /**
     * aSucceeded carries the outcome, so a confirmation does not by itself mean the request
     * worked.
     */
    void onCallConfirmed(String id, String lineURI, boolean replaces, String callType, boolean mute, boolean isEarlyCall, boolean aSucceeded);
    void onCallReconnecting(String id, boolean replaces);
    /**
     * onCallConfirmed takes lineURI before callType, but this method and the next take callType
     * before lineURI. Both are Strings, so swapped arguments still compile.
     */
    void onEndAndAcceptConfirmed(String id, String callType, String lineURI, String newActiveCall, boolean backToHeldCall, boolean aSucceeded);
    void onHoldAndAcceptConfirmed(String id, String callType, String lineURI, String newActiveCall, boolean backToHeldCall, boolean aSucceeded);
    void onSwapConfirmed(String id, String newActiveCall, boolean backToHeldCall, boolean aSucceeded);
    void onCallAcceptConfirmed(String id, boolean aSucceeded, String callType, boolean isVideoCall, String aOperation);
    void onCallEndConfirmed(String id, boolean succeeded, boolean replaces);
    /**
     * There are five booleans in a row, so a reordered argument compiles unnoticed. Keep callers
     * and implementations in this exact order.
     */
    void onAddCallConfirmed(String mConfId, String callId, String callType, boolean aSucceeded, String lineURI, boolean isAddedCall, boolean isMerge, boolean isConfirmed, boolean isAlreadyConfirmedToActive);
    void onCallConnected(String id);
    void onCallMuteConfirmed(String id, boolean aSucceeded);
    void onCallUnMuteConfirmed(String id, boolean aSucceeded);
    void onDialDTMFSequenceConfirmed(String id, boolean aSucceeded);
    void onDialDTMFConfirmed(String id, boolean aSucceeded);
    void onSwitchDeviceConfirmed(String id, boolean aSucceeded);
    void onCallDowngradeConfirmed(String id, boolean aSucceeded);
    void onCallDowngradeReceived(String id);
    void onCallDowngradeStatusChanged(String id, boolean aSucceeded);
    void onCallRejectConfirmed(String id, boolean aSucceeded);
    void onCallTransferStatus(String id, String aStatus);
    void onCallTransferRequestStatus(String id, boolean status);
    void onBlindCallTransferConfirmed(String id, boolean status);
    void onCMBlindCallTransferConfirmed(String id, boolean status);
    void onCMCallTransferStatus(String id, String status);
    void onConsultCallTransferConfirmed(String id, boolean status);
    void onSwitchDeviceRequestStatus(String id, boolean aSuccess);
    void onCMSwitchDeviceConfirmed(String id, boolean aSucceeded);
    void onVideoCallConnected(String id);
    void onReportCallsAPIErrorDetails(String aData);
    void onCallingRequestFailedHttpEventDetails(String aData);
    void onHoldReceived(String id);
    void onHoldConfirmed(String id, boolean aSucceeded);
    void onUnHoldReceived(String id);
    void onUnHoldConfirmed(String id, boolean aSucceeded);
    void onCallUpgradeReceived(String id);
    void onCallUpgradeConfirmed(String id, boolean aSucceeded);
    void onCallUpgradeStatusChanged(String id, boolean aSucceeded);
    void onReceivedNewVideoCall(String callId, String callType, String from, String confOpt, String xParticipant);
    void onReceivedNewCall(String callId, String callType, String from, String confOpt, String xParticipant);
    /**
     * Unlike onReceivedNewCall, the early variants take confId first and have no confOpt.
     */
    void onEarlyReceivedNewVideoCall(String confId, String callId, String callType, String from, String aXParticipant);
    void onEarlyReceivedNewCall(String confId, String callId, String callType, String from, String aXParticipant);
    void onReceivedCallConnected(String confId, boolean IsVideoConnectedCall);
    void onReceivedCallEnded(String confId, boolean IsVideoCall,String reason);
    void onReceivedCallActive(String callId, boolean IsVideo);
    void onUSSDResponseRecieved(String callId, String ussdResponse);
    void onAllowVideoUpgrade(String callId, boolean allowVideo);
    void onInboundMessageNotification(String id, String from, String body);
    /**
     * These conference results take ArrayList, not List, so implementations must declare the same
     * concrete type to override.
     */
    void onMergeCallConfirmed(String mMergeConfId, ArrayList<String> collect, String status, boolean isSuccess);
    void onAddParticipantToAdhocConfCnf(String mParticipantToAdhocConf, ArrayList<String> asList, String status, boolean isSuccess);
    void onRemoveParticipantFromAdhocConfCnf(String mRemoveParticipantFromAdhocConf, ArrayList<String> asList, String status, boolean isSuccess);
    void onReportStatisticsOfCalling(String id, String reason);
    void onFeedbackFormSubmitResult(String id, String result, boolean reason);
    void onCallMediaReceived(String callId);
    void onConferenceParticipantInfo(String confId, List<ConfParticipant> conf_participants);
    void onConfStatusChanged(String callId, int confStatus);

    void onHoldStatusChanged(String id, String status);
    void onUnHoldStatusChanged(String id, String status);
    void onCallTransferRemoteInfoUpdated(String id, String mRemoteURI, String mRemoteName);
    void onGetIMRNStatusChanged(String id, String data);
    /**
     * IConfListener declares onConnectivityEventError(String, String) too. A class that implements
     * both interfaces has a single method serving both, so it cannot tell from the signature which
     * one fired.
     */
    void onConnectivityEventError(String id, String method);
    void onGetIMRNConfirmed(String id, String lineURI, boolean IntraCall, boolean status);
    void onCallStatusChanged(String id, int status);
}
