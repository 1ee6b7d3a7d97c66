/*
 * Declares the callbacks through which the SDK reports call events to the application. Most
 * methods take a call id string and either confirm an earlier request with a success flag or
 * report something started by the remote side or the network. Apart from the ConfParticipant list,
 * every parameter is a string, boolean, int or string list, so the application has to match events
 * to calls by their id strings. The interface extends Parcelable, so each concrete listener must
 * also implement writeToParcel and describeContents and can then be written into a Parcel, Bundle
 * or Intent.
 */
package com.norlerel.sdk.api.listener;

import android.os.Parcelable;

import com.norlerel.sdk.call.callObject.ConfParticipant;

import java.util.ArrayList;
import java.util.List;

public interface ICallListener extends Parcelable {
    /**
     * Besides the success flag, this confirmation tells the application whether the call is video,
     * whether it is a second call and whether it is an early call, along with the line it was
     * placed on.
     */
    void onCallConfirmed(String id, String lineURI, boolean isVideo, String lineId, boolean secondCall, boolean isEarlyCall, boolean isSuccess);
    void onCallReconnecting(String id, boolean isVideo);
    /**
     * Both halves of the combined operation have their own flags, so a listener has to check each
     * one: the end step can succeed while the accept step fails, or the other way round.
     */
    void onEndAndAcceptConfirmed(String id, String callType, String lineURI, String lineId, boolean isEndSuccess, boolean isAcceptSuccess);
    void onHoldAndAcceptConfirmed(String id, String callType, String lineURI, String lineId, boolean isHoldSuccess, boolean isAcceptSuccess);
    /**
     * newActiveCall names the call that is active after the swap. The hold and unhold results come
     * separately, so a partly completed swap can still be reported.
     */
    void onSwapConfirmed(String id, String newActiveCall, boolean isHoldSuccess, boolean isUnHoldSuccess);
    void onCallAcceptConfirmed(String id, boolean isSuccess, String callerURI, boolean isVideoCall, String lineId);
    void onCallEndConfirmed(String id, boolean isSuccess, boolean isVideo);
    /**
     * Carries both a conference id and a call id, plus several flags on how the call was added
     * (added, merged, confirmed, already active), so a listener should read the flags together and
     * not rely on aSucceeded alone.
     */
    void onAddCallConfirmed(String mConfId, String callId, String callType, boolean aSucceeded, String lineURI, boolean isAddedCall, boolean isMerge, boolean isConfirmed, boolean isAlreadyConfirmedToActive);
    void onCallConnected(String id);
    void onCallMuteConfirmed(String id, boolean isSuccess);
    void onCallUnMuteConfirmed(String id, boolean isSuccess);
    void onDialDTMFSequenceConfirmed(String id, boolean isSuccess);
    void onDialDTMFConfirmed(String id, boolean isSuccess);
    void onSwitchDeviceConfirmed(String id, boolean isSuccess);
    void onCallDowngradeConfirmed(String id, boolean isSuccess);
    void onCallDowngradeReceived(String id);
    void onCallDowngradeStatusChanged(String id, boolean isSuccess);
    void onCallRejectConfirmed(String id, boolean isSuccess);
    /**
     * The transfer status here is a free-form string, while onCallTransferRequestStatus reports
     * only a boolean.
     */
    void onCallTransferStatus(String id, String aStatus);
    void onCallTransferRequestStatus(String id, boolean isSuccess);
    void onBlindCallTransferConfirmed(String id, boolean isSuccess);
    void onCMBlindCallTransferConfirmed(String id, boolean isSuccess);
    void onCMCallTransferStatus(String id, String status);
    void onConsultCallTransferConfirmed(String id, boolean isSuccess);
    void onSwitchDeviceRequestStatus(String id, boolean aSuccess);
    void onCMSwitchDeviceConfirmed(String id, boolean isSuccess);
    void onVideoCallConnected(String id);
    void onReportCallsAPIErrorDetails(String errorJson);
    void onCallingRequestFailedHttpEventDetails(String callId);
    void onHoldReceived(String id);
    void onHoldConfirmed(String id, boolean isSuccess);
    void onUnHoldReceived(String id);
    void onUnHoldConfirmed(String id, boolean isSuccess);
    void onCallUpgradeReceived(String id);
    void onCallUpgradeConfirmed(String id, boolean isSuccess);
    void onCallUpgradeStatusChanged(String id, boolean isSuccess);
    void onReceivedNewVideoCall(String remoteUri, String remoteName, String callId, String receiverName, String tnValidationStatus);
    void onReceivedNewCall(String callerURI, String callerName, String callId, String receiverName, String tnValidationStatus);
    /**
     * Unlike onReceivedNewCall, the early variants pass a call type where the call id would be, so
     * they cannot be matched to a call by id.
     */
    void onEarlyReceivedNewVideoCall(String callerURI, String callerName, String callType, String receiverName, String tnValidationStatus);
    void onEarlyReceivedNewCall(String callerURI, String callerName, String callType, String receiverName, String tnValidationStatus);
    void onReceivedCallConnected(String callId, boolean IsVideoConnectedCall);
    void onReceivedCallEnded(String callId, boolean IsVideoCall,String errorMessage);
    void onReceivedCallActive(String callId, boolean IsVideo);
    void onUSSDResponseRecieved(String callId, String data);
    void onAllowVideoUpgrade(String callId, boolean allowVideo);
    void onInboundMessageNotification(String destinationAddress, String message, String senderAddress);
    /**
     * Participants arrive as a concrete ArrayList of strings, while onConferenceParticipantInfo
     * delivers richer ConfParticipant entries for a line.
     */
    void onMergeCallConfirmed(String mMergeConfId, ArrayList<String> conferenceParticipants, String lineID, boolean isSuccess);
    void onAddParticipantToAdhocConfCnf(String callId, ArrayList<String> conferenceParticipants, String participant, boolean isSuccess);
    void onRemoveParticipantFromAdhocConfCnf(String callId, ArrayList<String> conferenceParticipants, String participant, boolean isSuccess);
    void onReportStatisticsOfCalling(String id, String callStats);
    void onFeedbackFormSubmitResult(String id, String result, boolean isSuccess);
    void onCallMediaReceived(String callId);
    void onConferenceParticipantInfo(String lineID, List<ConfParticipant> participantInfoList);
    void onConfStatusChanged(String callId, int confStatus);

    /**
     * Reports the outcome as an error message string instead of the boolean used by
     * onHoldConfirmed.
     */
    void onHoldStatusChanged(String id, String errorMessage);
    void onUnHoldStatusChanged(String id, String errorMessage);
    void onCallTransferRemoteInfoUpdated(String id, String mRemoteURI, String mRemoteName);
    void onGetIMRNStatusChanged(String imrn, String status);
    void onConnectivityEventError(String id, String errorMessage);
    void onGetIMRNConfirmed(String cdPn, String cgPn, boolean isSuccess, boolean isVideo);
    /**
     * The int status and the int in onConfStatusChanged are codes defined outside this interface.
     */
    void onCallStatusChanged(String id, int status);
}
