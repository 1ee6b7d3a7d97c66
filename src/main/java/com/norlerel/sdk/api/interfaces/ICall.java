/*
 * Declares the call-control operations an implementation must offer: placing, answering, ending,
 * holding, muting, merging, transferring and tone dialling, each scoped to an Account. Most
 * operations name their target by a call id string, while several that act on the current set of
 * calls take none.
 */
package com.norlerel.sdk.api.interfaces;

import com.norlerel.sdk.account.Account;

import java.util.ArrayList;

public interface ICall
{
    void makeCall(Account account, String remoteUri, String localUri, String callInfo, CallType callType, String displayName);

    void acceptCall(Account account, String callId, boolean asVideo);

    /**
     * Kinds of call that makeCall, addCall and getIMRN accept; conference kinds sit beside
     * single-call kinds.
     */
    enum CallType
    {
        AUDIO_CALL,
        VIDEO_CALL,
        EMERGENCY_CALL,
        USSD_CALL,
        AUDIO_CONFERENCE,
        VIDEO_CONFERENCE,
        CM_CALL
    }

    void rejectCall(Account account, String callIdentity, int reason);

    void endCall(Account account, String callId);

    /**
     * Takes no call id, so the implementation itself decides which call to end and which to
     * accept; holdAndAcceptCall and swapCall likewise take none.
     */
    void endAndAcceptCall(Account account, boolean asVideo);

    void holdAndAcceptCall(Account account, boolean asVideo);

    void muteCall(Account account, String callId);

    void unMuteCall(Account account, String callId);

    void releaseCall(Account account, String callId);

    void holdCall(Account account, String callId);

    void holdCallInactive(Account account, String callId);

    void unholdCall(Account account, String callId);

    void mergeCall(Account account, ArrayList<String> participants, String localUri, String confId, String callIdToExtend);

    /**
     * Takes the same parameters, in the same order, as makeCall.
     */
    void addCall(Account account, String remoteUri, String localUri, String callInfo, CallType callType, String displayName);

    void swapCall(Account account);

    void addParticipantToConf(Account account, String participant, String confId, String callId);

    void removeParticipantFromConf(Account account, String participant, String confId);

    /**
     * Sends one digit as a char; dialDTMFSequence below takes a String instead.
     */
    void dialDTMF(Account account, String callId, char digit);

    void dialDTMFSequence(Account account, String callId, String digit);

    void allowUpgrade(Account account, String callId, boolean allowUpgrade );

    void upgradeToVideo(Account account, String callId);

    void downgradeToAudio(Account account, String callId);

    void endCMCall(Account account);

    void submitFeedback(Account account, String callId, String feedback);

    void getIMRN(Account account, String callingPartyNumber, String calledPartyNumber, String nativeLine, String latitude, String longitude, String radius, String civicAddress, CallType callType, String displayName);

    void consultCallTransfer(Account account, String activeCallId, String heldCallId);

    void blindCallTransfer(Account account, String callId, String target);

    void cellularCallTransfer(Account account, String sourceAddr, String destAddr, String cellularNumber);

    void switchDevice(Account account, String callId, String transferTargetId);


}
