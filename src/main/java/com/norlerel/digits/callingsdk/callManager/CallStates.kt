/*
 * Defines the base of a per-call state machine in which every call event is an open method that
 * takes the call's OneCallInfo. By default each event logs that it is invalid for the current
 * state and returns false. A concrete state subclasses this and overrides only the events it
 * accepts, so false means the event was not handled. The three query methods at the end supply
 * defaults: not on hold, not active and not establishing. The base keeps no call data of its own;
 * everything per call lives in OneCallInfo, which the defaults only read for logging.
 */
package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback

/**
 * No default changes OneCallInfo or the current state, so an unhandled event leaves the call
 * exactly as it was; what true means is decided by each override.
 */
abstract class CallStates {
    /**
     * Private and set to a constant, so every instance, subclasses included, holds the same value;
     * the default messages read it through currentCallState.
     */
    private val TAG = "CallStates"

    /**
     * Not read or written anywhere in this base class; it gives subclasses one shared set of
     * values for a hold or unhold offer sent from this side.
     */
    enum class LocalHoldState {
        NOT_ON_HOLD,
        LOCAL_OFFER_HOLD_SENT,
        LOCAL_OFFER_UNHOLD_SENT,
        ON_HOLD
    }

    /**
     * The type returned by getCallHoldState, which separates local, remote and inactive hold; the
     * base implementation always reports NOT_ON_HOLD.
     */
    enum class CallHoldState {
        NOT_ON_HOLD,
        LOCAL_HOLD,
        REMOTE_HOLD,
        HOLD_INACTIVE
    }

    /**
     * Like most defaults below, the message dereferences currentCallState with !!, so calling it
     * while that field is null throws NullPointerException instead of returning false.
     */
    open fun startCall(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow startCall() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    /**
     * The default ignores remoteSdp; only an overriding state makes use of it.
     */
    open fun handleIncomingCall(oneCallInfo: OneCallInfo, remoteSdp: String) : Boolean {
        SdkLog.d(TAG, "FSM flow handleIncomingCall() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun sendOffer(oneCallInfo: OneCallInfo, localSdp: String) : Boolean {
        SdkLog.d(TAG, "FSM flow sendOffer() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun sendAnswer(oneCallInfo: OneCallInfo, localSdp: String): Boolean {
        SdkLog.d(TAG, "FSM flow sendAnswer() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun sendAnswerProceeding(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow sendAnswerProceeding() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun sendAnswerConnected(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow sendAnswerConnected() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    /**
     * The hold and unhold events, and the offer and answer variants below, default to false
     * without touching the hold enums, so a state that does not override them refuses hold
     * changes.
     */
    open fun holdCall(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow holdCall() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun unHoldCall(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow unHoldCall() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    /**
     * The offer and answer hold events come in pairs, a plain one and an Inactive one, and the
     * defaults treat both the same.
     */
    open fun sendOfferHold(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow sendOfferHold() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun sendOfferHoldInactive(oneCallInfo: OneCallInfo): Boolean
    {
        SdkLog.d(TAG, "FSM flow sendOfferHoldInactive() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun sendOfferUnHold(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow sendOfferUnHold() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun sendOfferUnHoldInactive(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow sendOfferUnHoldInactive() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun sendAnswerHold (oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow sendAnswerHold() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun sendAnswerHoldInactive(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow sendAnswerHoldInactive() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun sendAnswerUnHold(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow sendAnswerUnHold() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun sendAnswerUnHoldInactive(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow sendAnswerUnHoldInactive() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    /**
     * These SDP-stage events take a MediaEventCallback.SdpTypeDirection so that one override can
     * serve several negotiation paths; the default ignores it.
     */
    open fun createAnswer(
        oneCallInfo: OneCallInfo,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.d(TAG, "FSM flow createAnswer() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun setOffer(
        oneCallInfo: OneCallInfo,
        localSdpOffer: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.d(TAG, "FSM flow setOffer() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun receivedOffer(
        oneCallInfo: OneCallInfo,
        remoteSdp: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.d(TAG, "FSM flow receivedOffer() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    /**
     * localSdpAnswer is ignored by the default, just as localSdpOffer is in setOffer.
     */
    open fun setAnswer(
        oneCallInfo: OneCallInfo,
        localSdpAnswer: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.d(TAG, "FSM flow setAnswer() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun receivedAnswer(
        oneCallInfo: OneCallInfo,
        remoteSdp: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        // Unlike its neighbours, this message does not read currentCallState, so this default
        // still returns false when that field is null.
        SdkLog.d(TAG, "FSM flow receivedAnswer() INVALID EVENT OR STATE")
        return false
    }

    open fun sendRingingStatus(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow sendRingingStatus() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    /**
     * localSdp is nullable only here; the default ignores it either way.
     */
    open fun sendCallAcceptedStatus(oneCallInfo: OneCallInfo, localSdp: String?): Boolean {
        SdkLog.d(TAG, "FSM flow sendCallAcceptedStatus() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun createOfferForAcceptedStatus(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow createOfferForAcceptedStatus() INVALID EVENT OR STATE in "+
                "${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun sendCallRejectedRequest(oneCallInfo: OneCallInfo): Boolean {
        // This message names the concrete subclass of the current state through
        // javaClass.simpleName rather than its TAG, but it still needs currentCallState to be
        // non-null.
        SdkLog.d(
            TAG,
            "FSM flow sendCallRejectedRequest() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.javaClass.simpleName}"
        )
        return false
    }

    open fun handleCallConnected(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow handleCallConnected() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun muteCall(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow muteCall() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun unMuteCall(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow unMuteCall() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    /**
     * The default accepts any Char without checking it; validating the digit is left to an
     * override.
     */
    open fun dialDtmf(oneCallInfo: OneCallInfo, digit: Char): Boolean {
        SdkLog.d(TAG, "FSM flow dialDtmf() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun handleDialDtmfConfirmed(oneCallInfo: OneCallInfo, success: Boolean) : Boolean {
        SdkLog.d(TAG, "FSM flow handleDialDtmfConfirmed() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    /**
     * The four recover methods all default to false and leave OneCallInfo unchanged, so a state
     * without an override reports that no recovery was done; the default discards isInactive.
     */
    open fun recoverFromLocalHoldFailed(oneCallInfo: OneCallInfo, isInactive: Boolean) : Boolean {
        SdkLog.d(TAG, "FSM flow recoverFromLocalHoldFailed() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun recoverFromLocalUnHoldFailed(oneCallInfo: OneCallInfo, isInactive: Boolean) : Boolean {
        SdkLog.d(TAG, "FSM flow handleDialDtmfConfirmed() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun recoverFromRemoteHoldFailed(oneCallInfo: OneCallInfo, isInactive: Boolean) : Boolean {
        SdkLog.d(TAG, "FSM flow handleDialDtmfConfirmed() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun recoverFromRemoteUnHoldFailed(oneCallInfo: OneCallInfo, isInactive: Boolean) : Boolean {
        SdkLog.d(TAG, "FSM flow handleDialDtmfConfirmed() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    /**
     * The default ignores instanceId and refuses the switch.
     */
    open fun switchDevice(oneCallInfo: OneCallInfo, instanceId: String) : Boolean {
        SdkLog.d(TAG, "FSM flow switchDevice() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    /**
     * The default refuses to add a participant and returns false.
     */
    open fun addParticipantToTheConference(oneCallInfo: OneCallInfo) : Boolean {
        SdkLog.d(TAG, "FSM flow addParticipantToTheConference() INVALID EVENT OR STATE in ${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    /**
     * Both handoff events default to false, and the default for sendOfferHandoff ignores its
     * localSdp.
     */
    open fun handleInitiateHandoff(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.d(TAG, "FSM flow handleInitiateHandoff() INVALID EVENT OR STATE in "+
                "${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    open fun sendOfferHandoff(oneCallInfo: OneCallInfo, localSdp: String) : Boolean {
        SdkLog.d(TAG, "FSM flow sendOfferHandoff() INVALID EVENT OR STATE in "+
                "${oneCallInfo.currentCallState!!.TAG}")
        return false
    }

    /**
     * The queries take no OneCallInfo and never read currentCallState, so they run on any state
     * object alone; they still log each time a subclass leaves them unoverridden.
     */
    open fun getCallHoldState(): CallHoldState {
        SdkLog.d(TAG, "FSM flow getCallHoldState() INVALID EVENT OR STATE")
        return CallHoldState.NOT_ON_HOLD
    }

    /**
     * A state that does not override this is reported as not active.
     */
    open fun isActiveCall(): Boolean {
        SdkLog.d(TAG, "FSM flow isActiveCall() INVALID EVENT OR STATE")
        return false
    }

    /**
     * Together with isActiveCall, this default means a state without overrides counts as neither
     * active nor establishing.
     */
    open fun isInCallEstablishingPhase(): Boolean {
        SdkLog.d(TAG, "FSM flow isInCallEstablishingPhase() INVALID EVENT OR STATE")
        return false
    }
}
