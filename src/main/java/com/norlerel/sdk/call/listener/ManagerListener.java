/*
 * Declares the callbacks a manager-level consumer receives for calls, conferences, HTTP queries,
 * inbound messages, USSD responses and feedback submission, mostly keyed by session id and
 * Account. Many events mirror HandlerListener but with different parameter shapes, for example a
 * status string next to the success flag on call confirmation and a user image URL on incoming
 * calls. onHttpQuerySuccess and onHttpQueryError keep exactly the HttpConnListener signatures, so
 * those events can be forwarded unchanged.
 */
package com.norlerel.sdk.call.listener;

import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.call.callObject.ConfParticipant;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Extending Parcelable adds describeContents and writeToParcel to the contract, and
 * implementations need a CREATOR field if instances are to be read back from a Parcel.
 */
public interface ManagerListener extends Parcelable {

    /**
     * The third argument is an image URL and the fifth a request id, unlike HandlerListener, which
     * passes codec and call type in those places.
     */
    void onReceivedNewCall(String sessionId, String remoteUri, String userImageUrl, String callType, String requestID
            , Account sdkAccount);

    void onReceivedNewVideoCall(String sessionId, String remoteUri, String userImageUrl, String callType,
                                String requestID, Account sdkAccount);

    void onCallConnected(String sessionId, Account sdkAccount);

    void onVideoCallConnected(String sessionId, Account sdkAccount);

    void onCallReleased(String sessionId, Account account);

    void onEarlyReceivedNewCall(String sessionId, String remoteUri, String userImageUrl, String contentType,
                                String requestID, Account sdkAccount);

    /**
     * The fifth parameter here is contentUrl, where the voice variant above has requestID.
     */
    void onEarlyReceivedNewVideoCall(String sessionId, String remoteUri, String userImageUrl, String contentType,
                                     String contentUrl, Account sdkAccount);

    void onCallUpgradeReceived(String sessionId, Account sdkAccount);

    void onCallDowngradeReceived(String sessionId, Account sdkAccount);

    void onSubsystemFailure(Account sdkAccount);

    /**
     * Both a status string and a success boolean are passed; isEnteredByUser has no counterpart in
     * HandlerListener.
     */
    void onCallConfirmed(String sessionId, String status, boolean success,
                         String remoteUri, boolean isVideoCall, boolean isWifiCall, boolean isEnteredByUser, Account account);

    void onCallStatusChanged(String sessionId, int responseCode, boolean isVideoCall, Account account);

    void onCallMuteConfirmed(String sessionId, boolean success, Account sdkAccount);

    void onCallUnMuteConfirmed(String sessionId, boolean success, Account sdkAccount);

    void onBlindCallTransferConfirmed(String sessionId, boolean success, Account account);

    void onSwitchDeviceConfirmed(String sessionId, boolean success, Account account);

    void onDialDTMFConfirmed(String sessionId, boolean success, Account account);

    void onDialDTMFSequenceConfirmed(String sessionId, boolean success, Account account);

    void onHoldConfirmed(String sessionId, boolean success, Account sdkAccount);

    void onUnHoldConfirmed(String sessionId, boolean success, Account sdkAccount);

    void onHoldReceived(String sessionId, Account sdkAccount);

    void onUnHoldReceived(String sessionId, Account sdkAccount);

    void onCallMediaReceived(String sessionId, Account sdkAccount);

    void onCallReconnecting(String sessionId, boolean success, Account sdkAccount);

    /**
     * The second id is named callerId here, where HandlerListener names the pair heldId and
     * activeCallId.
     */
    void onSwapConfirmed(String sessionId, String callerId, boolean success, boolean isVideoCall, Account accunt);

    void onCallAcceptConfirmed(String sessionId, boolean success, String type, boolean isVideoCall, String codec, Account sdkAccount);

    void onCallRejectConfirmed(String sessionID, boolean success, Account sdkAccount);

    void onCallUpgradeConfirmed(String sessionID, boolean success, Account sdkAccount);

    void onCallUpgradeStatusChanged(String sessionID, boolean success, Account account);

    void onAllowVideoUpgrade(String sessionID, boolean success);

    /**
     * success is a String in this callback, as it is in onUnHoldStatusChanged and
     * onCallTransferStatus, not a boolean.
     */
    void onHoldStatusChanged(String sessionID, String success, Account account);

    void onUnHoldStatusChanged(String sessionID, String success, boolean isVideoCall, Account account);

    void onCallDowngradeConfirmed(String sessionID, boolean success, Account sdkAccount);

    void onCMSwitchDeviceConfirmed(String sessionID, boolean success, Account sdkAccount);

    void onCMBlindCallTransferConfirmed(String sessionID, boolean success, Account sdkAccount);

    void onConsultCallTransferConfirmed(String sessionId, boolean success, Account sdkAccount);

    void onCallDowngradeStatusChanged(String sessionId, boolean success, Account sdkAccount);

    void onReceivedCallEnded(String sessionID, boolean isLocalEnded, String localReason, Account sdkAccount);

    void onReceivedCallConnected(String sessionID, Account sdkAccount, boolean isEarlyMedia);

    /**
     * No Account is passed, so only the session id identifies the call.
     */
    void onReceivedCallActive(String sessionID, boolean success);

    void onConnectivityEventError(String sessionID, Account sdkAccount, String errorCode,
                                  String errorReason);

    void onCallTransferStatus(String sessionID, String success, Account sdkAccount);

    void onCallTransferredIndReceived(String referId, String callerId, Account sdkAccount);

    /**
     * Ten positional arguments with six booleans next to each other; a reordering at a call site
     * still compiles, so match names carefully.
     */
    void onAddCallConfirmed(String sessionId, String status, String remoteUri,
                            boolean isOutGoingCall, String type, boolean isVideoCall, boolean isWifiCall, boolean isEnteredByUser,
                            boolean isSpeakerMuted, Account sdkAccount);

    void onCallEndConfirmed(String sessionId, boolean success, boolean isEndedByUser, Account account);

    void onSwitchDeviceRequestStatus(String sessionID, boolean success, Account sdkAccount);

    void onCallTransferRequestStatus(String sessionId, boolean success, Account account);

    void onCallTransferRemoteInfoUpdated(String sessionId, String remoteUri, String userImage, Account account);

    void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int httpStatusCode, String callID, String response, Account account);

    void onHttpQueryError(HttpJsonObjectRequest.Request request, int httpStatusCode, String callID, String errorMsg, Account account, String errorEvent);

    void onCallingRequestFailedHttpEventDetails(String errString);

    /**
     * Neither a session id nor an Account is passed; the timestamp arrives as a string.
     */
    void onInboundMessageNotification(String phoneNumber, String body, String timeStamp);
    /**
     * The response text is passed together with a raw string.
     */
    void onUSSDResponseRecieved(String response,String raw);

    void terminateCall(Account sdkAccount, String sessionId);

    void onReportStatisticsOfCalling(String callId, Account account, String stat);

    void onAddParticipantToAdhocConfCnf(String confId, ArrayList<String> participants, String error, boolean success, Account account);

    void onRemoveParticipantFromAdhocConfCnf(String confId, ArrayList<String> participants, String error, boolean success, Account account);

    void onMergeCallConfirmed(String confId, ArrayList<String> participants, String error, boolean success, Account account);

    /**
     * No isVT flag here, unlike HandlerListener's onConfStatusChanged.
     */
    void onConfStatusChanged(String confId, int responseCode, Account sdkAccount);

    void onConferenceParticipantInfo(String confId, List<ConfParticipant> participants, Account account);

    /**
     * The held call id comes first and the accepted call id second, and the account precedes
     * isWifiCall.
     */
    void onHoldAndAcceptConfirmed(String holdcallid,String acceptcallid ,String remoteUri, String userImageUrl,
                                  boolean status, boolean isVideoCall, Account account, boolean isWifiCall);

    void onEndAndAcceptConfirmed(String holdcallid,String acceptcallid ,String remoteUri, String userImageUrl,
                                 boolean status, boolean isVideoCall, Account account);

    /**
     * Parameter meanings differ from HandlerListener's onGetIMRNConfirmed, which passes a refer id
     * and message id; here it is a message id and a reason, plus final-response and cancelled
     * flags.
     */
    void onGetIMRNConfirmed(String messageId, String reason, boolean isFinalResponse, boolean isCancelled, Account account);

    void onGetIMRNStatusChanged(String messageId, String reason, Account account);

    /**
     * Not tied to any call or account; only a message, a reason and a success flag are passed.
     */
    void onFeedbackFormSubmitResult(String message, String reason,boolean isSuccess);

}
