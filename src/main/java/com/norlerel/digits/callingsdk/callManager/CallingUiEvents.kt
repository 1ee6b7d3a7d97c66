/*
 * Declares the closed set of immutable event records that the calling layer hands to its UI, along
 * with the small value types those records carry. Each event is a plain data holder keyed by a
 * call, conference, line or address, with booleans reporting whether each part of an operation
 * succeeded. The code here holds no logic, shared state or required call order. Nested helpers
 * like ConferenceParticipant and the two enums are field types only and are not events themselves.
 */
package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.callingsdk.MediaAgent

/**
 * Being sealed, every implementer must live in this module and package, so a `when` expression
 * over it can be exhaustive without an else branch. Adding a subtype turns such expressions into
 * compile errors until they handle it. Data-class equality means two events with identical fields
 * are equal, so any consumer that drops duplicates by equality would merge them.
 */
sealed interface CallingUiEvents {

    /**
     * Does not implement CallingUiEvents, so it is never emitted on its own and only travels
     * inside OnConferenceParticipantInfo's list. status is a free-form string with no mapping
     * defined here.
     */
    data class ConferenceParticipant(
        val address: String,
        val name: String?,
        val status: String,
        val resourceUrl: String
    )

    /**
     * Payload of OnSwitchDeviceProgress, not an event. ordinal and compareTo follow declaration
     * order, so reordering the constants changes any ordinal-based comparison or stored ordinal.
     */
    enum class SwitchDeviceStatus {
        REQUEST_NOT_SENT,
        REQUEST_SENT,
        IN_PROGRESS,
        SUCCESSFUL,
        FAILED
    }

    /**
     * Carries two more flags than OnReceivedNewCall, isAddedToTelecomFramework and
     * isInManagedCall, and all fields are non-null.
     */
    data class OnEarlyReceivedNewCall(
        val callId: String,
        val isVideo: Boolean,
        val remoteAddress: String,
        val remoteName: String,
        val receiverName: String,
        val verificationStatus: String,
        val isAddedToTelecomFramework: Boolean,
        val isInManagedCall : Boolean) : CallingUiEvents

    /**
     * Has the same shape as OnEarlyReceivedNewCall, except callId and verificationStatus may be
     * null, so handlers must cope with a missing id.
     */
    data class OnReceivedNewCallDuringMigration(
        val callId: String?,
        val isVideo: Boolean,
        val remoteAddress: String,
        val remoteName: String,
        val receiverName: String,
        val verificationStatus: String?,
        val isAddedToTelecomFramework: Boolean,
        val isInManagedCall : Boolean) : CallingUiEvents

    data class OnReceivedNewCall(
        val callId: String,
        val isVideo: Boolean,
        val remoteAddress: String,
        val remoteName: String,
        val receiverName: String,
        val verificationStatus: String) : CallingUiEvents

    /**
     * isSuccess is independent of the other flags, so a failed start still reports the requested
     * isVideo and isSecondCall values.
     */
    data class OnStartCallConfirmed(
        val callId: String,
        val isSecondCall: Boolean,
        val isVideo: Boolean,
        val isSuccess: Boolean
    ) : CallingUiEvents

    data class OnAcceptCallConfirmed(
        val callId: String,
        val asVideo: Boolean,
        val isSuccess: Boolean
    ) : CallingUiEvents

    data class OnCallHoldReceived (
        val callId: String
    ) : CallingUiEvents

    data class OnCallHoldConfirmed(
        val callId: String,
        val isSuccess: Boolean,
    ) : CallingUiEvents

    data class OnCallHoldStatusChanged (
        val callId: String,
        val isSuccess: Boolean,
        val isRemote: Boolean
    ) : CallingUiEvents

    data class OnCallUnHoldReceived (
        val callId: String
    ) : CallingUiEvents

    data class OnCallUnHoldConfirmed(
        val callId: String,
        val isSuccess: Boolean,
    ) : CallingUiEvents

    data class OnCallUnHoldStatusChanged (
        val callId: String,
        val isSuccess: Boolean,
        val isRemote: Boolean
    ) : CallingUiEvents

    data class OnCallMuteConfirmed(
        val callId: String,
        val isSuccess: Boolean,
    ) : CallingUiEvents

    data class OnCallUnMuteConfirmed(
        val callId: String,
        val isSuccess: Boolean,
    ) : CallingUiEvents

    /**
     * lineId is nullable, so handlers cannot assume a line is always identified when a call ends.
     */
    data class OnEndCallConfirmed(
        val callId: String,
        val isSuccess: Boolean,
        val lineId: String?
    ) : CallingUiEvents

    /**
     * status is a raw Int. No named mapping for its values is defined in this type.
     */
    data class OnCallStatusChanged(
        val callId: String,
        val status: Int,
        val stopPlayingRbt: Boolean,
    ) : CallingUiEvents

    data class OnReceivedCallEnded(
        val callId: String,
        val reason: String?,
    ) : CallingUiEvents

    /**
     * The two outcomes are reported separately, so the end can succeed while the accept fails, or
     * the reverse.
     */
    data class OnEndAndAcceptCallConfirmed(
        val endedCallId: String,
        val acceptedCallId: String,
        val isEndSuccess: Boolean,
        val isAcceptSuccess: Boolean,
    ) : CallingUiEvents

    data class OnHoldAndAcceptCallConfirmed(
        val heldCallId: String,
        val acceptedCallId: String,
        val isHoldSuccess: Boolean,
        val isAcceptSuccess: Boolean,
    ) : CallingUiEvents

    /**
     * Participants are plain strings here, unlike the ConferenceParticipant records in
     * OnConferenceParticipantInfo.
     */
    data class OnMergeCallsConfirmed(
        val conferenceCallId: String,
        val conferenceParticipants: List<String>,
        val isSuccess: Boolean,
    ) : CallingUiEvents

    data class OnSilenceRinger(val callId: String) : CallingUiEvents

    data class OnCallAcceptedFromTelecomFramework(
        val callId: String,
        val videoAsAudio: Boolean,
    ) : CallingUiEvents

    data class OnCallRejectedFromTelecomFramework(
        val callId: String,
    ) : CallingUiEvents

    /**
     * Has no callId, so it describes the current audio route and mute state as a whole rather than
     * one call.
     */
    data class OnAudioStateChanged(
        val audioDeviceType: MediaAgent.AudioDeviceType,
        val isMuted: Boolean
    ) : CallingUiEvents

    data class OnRejectCallConfirmed(
        val callId: String,
        val isSuccess: Boolean,
        val lineId: String?,
    ) : CallingUiEvents

    /**
     * Identified by addresses rather than a call id, so it is not tied to any call.
     */
    data class OnInboundMessageNotification (
        val destinationAddress: String,
        val message: String,
        val senderAddress: String
    ) : CallingUiEvents

    data class OnCallMediaReceived(
        val callId: String
    ) : CallingUiEvents

    data class OnCallConnected(
        val callId: String,
        val isVideo: Boolean) : CallingUiEvents

    data class OnCallReconnecting(
        val callId: String) : CallingUiEvents

    data class OnCallCanceled(
        val callId: String) : CallingUiEvents

    data class OnEndCallFromTelecomFramework(
        val callId: String
    ) : CallingUiEvents

    data class OnOutgoingCallFailed(val callId: String ): CallingUiEvents

    data class OnOutgoingConnectionFailed(val callId: String) : CallingUiEvents

    data class OnSwitchDeviceProgress(
        val callId: String,
        val status: SwitchDeviceStatus
    ) : CallingUiEvents

    /**
     * Keyed by the two party numbers rather than a call id. The later status arrives separately as
     * OnGetImrnStatusChanged keyed by lineId.
     */
    data class OnGetImrnConfirmed(
        val callingPartyNumber: String,
        val calledPartyNumber: String,
        val isSuccess: Boolean
    ) : CallingUiEvents

    data class OnGetImrnStatusChanged(
        val lineId: String,
        val imrn: String,
        val status: String
    ) : CallingUiEvents

    data class OnUSSDResponseReceived(
        val callId: String,
        val success: Boolean,
        val ussdResponseData: String
    ) : CallingUiEvents

    data class OnAddParticipantToConferenceConfirmed(
        val conferenceCallId: String,
        val participantAdded: String,
        val isSuccess: Boolean
    ) : CallingUiEvents

    data class OnRemoveParticipantFromConferenceConfirmed(
        val conferenceCallId: String,
        val participantRemoved: String,
        val isSuccess: Boolean
    ) : CallingUiEvents

    data class OnConferenceStatusChanged(
        val conferenceCallId: String,
        val status: Int
    ) : CallingUiEvents

    data class OnConferenceParticipantInfo(
        val conferenceCallId: String,
        val participantInfoList: List<ConferenceParticipant>,
    ) : CallingUiEvents

    /**
     * The unhold and hold results are separate flags, so one leg of a swap can fail while the
     * other succeeds.
     */
    data class OnSwapCallsConfirmed(
        val activeCallId: String,
        val heldCallId: String,
        val isUnHoldSuccess: Boolean,
        val isHoldSuccess: Boolean
    ) : CallingUiEvents

    /**
     * The hold of the existing call and the add of the new one are reported separately and can
     * differ.
     */
    data class OnHoldAndAddCallConfirmed(
        val heldCallId: String,
        val addedCallId: String,
        val isHoldSuccess: Boolean,
        val isAddSuccess: Boolean
    ) : CallingUiEvents

    data class OnEndAndAddCallConfirmed(
        val endedCallId: String,
        val addedCallId: String,
        val isEndSuccess: Boolean,
        val isAddSuccess: Boolean
    ) : CallingUiEvents

    /**
     * Payload of OnHandoffStatusChanged, not an event. Only STARTED is non-final among its three
     * states.
     */
    enum class HandoffStatus {
        STARTED, SUCCESSFUL, FAILED
    }

    data class OnHandoffStatusChanged(
        val activeCallId: String,
        val status: HandoffStatus
    ) : CallingUiEvents

}
