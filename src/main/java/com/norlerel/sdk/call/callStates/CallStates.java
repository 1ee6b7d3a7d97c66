/*
 * Defines the default behaviour of a call state: every event handler logs an INVALID EVENT warning
 * and returns false, and every isCall query logs that the call is not in that condition and
 * returns false. A concrete state overrides only the events and queries it accepts and returns
 * true from those, as CallReleased does, so the boolean shows whether the current state handled
 * the event. Each handler receives the account, the state context, the listeners and the call
 * object as arguments, so the shown states keep no per-call fields of their own and one state
 * object can serve any call.
 */
package com.norlerel.sdk.call.callStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.SessionInvitationNotification;
import com.norlerel.sdk.call.callObject.SessionStatusNotification;
import com.norlerel.sdk.call.callObject.VoipSessionTransferNotification;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.webrtc.QoECallStatsReport;

/**
 * Abstract but with no abstract method, so a subclass may leave any event at its default. All
 * members are package-private, so only a class in this package can override them.
 */
abstract class CallStates {

    /**
     * Private and static, so warnings from inherited defaults always carry the CallStates tag,
     * even when the current state is a subclass such as CallReleased with its own TAG.
     */
    private static String TAG = CallStates.class.getSimpleName();

    /**
     * No default changes the call object, the state context or the listeners; the false result is
     * their only effect besides the log line.
     */
    boolean makeCall(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObject, String portal) {
        Log.w(TAG, "INVALID EVENT : makeCall");
        return false;
    }

    /**
     * CallReleased overrides this to drop a released video call from the call hash.
     */
    boolean raiseMediaReq(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : raiseMediaReq");
        return false;
    }

    /**
     * The response value is logged so that an unexpected media response can be identified;
     * CallReleased also reaches this default for any response other than onSessionCreated or
     * onSessionEnded.
     */
    boolean respFromMediaReceived(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String mediaSessionId, String localSDP, MediaManager.MediaResponse mediaResponse) {
        Log.w(TAG, "INVALID EVENT : respFromMediaReceived == " + mediaResponse);
        return false;
    }

    boolean callStatisticsReceived(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, QoECallStatsReport qoECallStatsReport) {
        Log.w(TAG, "INVALID EVENT : callStatisticsReceived");
        return false;
    }

    /**
     * CallReleased sends every media timeout except onSessionEnded here.
     */
    boolean respFromMediaTimeout(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String mediaSessionId, String localSDP, MediaManager.MediaResponse mediaResponse) {
        Log.w(TAG, "INVALID EVENT : respFromMediaTimeout == " + mediaResponse);
        return false;
    }

    boolean onCameraEvent(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, MediaManager.CameraEvent cameraEvent) {
        Log.w(TAG, "INVALID EVENT : onCameraEvent == " + cameraEvent);
        return false;
    }

    /**
     * The timer type argument is not logged by this default or by onTimerFired and onHoldTimeout,
     * so their warnings do not show which timer fired.
     */
    boolean resp2xxTimeout(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, ITimer.TYPE type) {
        Log.w(TAG, "INVALID EVENT : resp2xxTimeout");
        return false;
    }

    boolean onTimerFired(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, ITimer.TYPE type) {
        Log.w(TAG, "INVALID EVENT : onTimerFired");
        return false;
    }

    boolean onHoldTimeout(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, ITimer.TYPE type) {
        Log.w(TAG, "INVALID EVENT : onHoldTimeout");
        return false;
    }

    /**
     * Network connect and disconnect carry only the call context; the defaults ignore both.
     */
    boolean onNetworkConnect(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : onNetworkConnect");
        return false;
    }

    boolean onNetworkDisconnect(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : onNetworkDisconnect");
        return false;
    }

    boolean onSessionInvitationNotification(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObject, SessionInvitationNotification sessionInvitationNotification) {
        Log.w(TAG, "INVALID EVENT : onSessionInvitationNotification");
        return false;
    }

    /**
     * The request type and cSeqId come with each HTTP result; the default success and error
     * handlers read neither.
     */
    boolean onHttpQuerySuccess(Account account, StateContext stateContext, HttpJsonObjectRequest.Request requestType, String response, int cSeqId, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : onHttpQuerySuccess");
        return false;
    }

    boolean onHttpQueryError(Account account, StateContext stateContext, HttpJsonObjectRequest.Request requestType, String errorMessage, int cSeqId, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : onHttpQueryError");
        return false;
    }

    /**
     * Responses are split by status class across three handlers, 1xx, 2xx and 3xx to 6xx; the last
     * one takes no HttpConnListener.
     */
    boolean resp1xxReceived(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification sessionStatusNotification) {
        Log.w(TAG, "INVALID EVENT : resp1xxReceived");
        return false;
    }

    boolean resp2xxReceived(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification sessionStatusNotification) {
        Log.w(TAG, "INVALID EVENT : resp2xxReceived");
        return false;
    }

    boolean resp3xxto6xxReceived(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObject, SessionStatusNotification sessionStatusNotification) {
        Log.w(TAG, "INVALID EVENT : resp3xxto6xxReceived");
        return false;
    }

    /**
     * Hold, unhold, upgrade and downgrade notifications share one signature, each carrying the
     * SessionStatusNotification that triggered it.
     */
    boolean onHoldReceived(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification sessionStatusNotification) {
        Log.w(TAG, "INVALID EVENT : onHoldReceived");
        return false;
    }

    boolean onUnHoldReceived(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification sessionStatusNotification) {
        Log.w(TAG, "INVALID EVENT : onUnHoldReceived");
        return false;
    }

    boolean onUpgradeReceived(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification sessionStatusNotification) {
        Log.w(TAG, "INVALID EVENT : onUpgradeReceived");
        return false;
    }

    boolean onDowngradeReceived(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification sessionStatusNotification) {
        Log.w(TAG, "INVALID EVENT : onDowngradeReceived");
        return false;
    }

    /**
     * The query defaults log at warning level too, so asking a state about a condition it lacks
     * writes a warning; a state answers true only by overriding the matching query.
     */
    boolean isCallIdle() {
        Log.w(TAG, "This Call is NOT Idle");
        return false;
    }

    boolean isCallWaitingForMediaResp() {
        Log.w(TAG, "This Call is NOT WaitingForMediaResp");
        return false;
    }

    boolean isCallPreEstablished() {
        Log.w(TAG, "This Call is NOT PreEstablished");
        return false;
    }

    boolean isCallPreActive() {
        Log.w(TAG, "This Call is NOT PreActive");
        return false;
    }

    boolean isCallInTransfer() {
        Log.w(TAG, "This Call is NOT InTransfer");
        return false;
    }

    boolean isCallUpgrading() {
        Log.w(TAG, "This Call is NOT Upgrading");
        return false;
    }

    boolean isCallDowngrading() {
        Log.w(TAG, "This Call is NOT Downgrading");
        return false;
    }

    boolean isCallHeld() {
        Log.w(TAG, "This Call is NOT held");
        return false;
    }

    boolean isCallHeldFromLocal() {
        Log.w(TAG, "This Call is NOT held by Local Party");
        return false;
    }

    boolean isCallHeldByRemote() {
        Log.w(TAG, "This Call is NOT held by Remote Party");
        return false;
    }

    boolean isCallActive() {
        Log.w(TAG, "This Call is NOT active");
        return false;
    }

    boolean isCallMuted() {
        Log.w(TAG, "This Call is NOT muted");
        return false;
    }

    boolean isCallUnMuted() {
        Log.w(TAG, "This Call is muted");
        return false;
    }

    /**
     * CallReleased overrides this to return true.
     */
    boolean isCallReleased() {
        Log.w(TAG, "This Call is NOT Released");
        return false;
    }

    /**
     * User actions such as hold, mute and unmute follow the same default: nothing is sent and
     * false is returned.
     */
    boolean holdCall(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : holdCall");
        return false;
    }

    boolean unholdCall(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : unholdCall");
        return false;
    }

    boolean muteCall(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : muteCall");
        return false;
    }

    boolean unMuteCall(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : unMuteCall");
        return false;
    }

    /**
     * The transfer and device-switch defaults take a dialed target string that they do not read.
     */
    boolean blindCallTransfer(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String dialedTarget) {
        Log.w(TAG, "INVALID EVENT : blindCallTransfer");
        return false;
    }

    boolean blindCallTransferCM(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String dialedTarget) {
        Log.w(TAG, "INVALID EVENT : blindCallTransferCM");
        return false;
    }

    boolean consultCallTransfer(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String dialedTarget) {
        Log.w(TAG, "INVALID EVENT : consultCallTransfer");
        return false;
    }

    boolean switchDevice(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String dialedTarget) {
        Log.w(TAG, "INVALID EVENT : switchDevice");
        return false;
    }

    boolean switchDeviceCM(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String dialedTarget) {
        Log.w(TAG, "INVALID EVENT : switchDeviceCM");
        return false;
    }

    /**
     * dialedTarget is varargs, so a caller may pass zero or more targets; the default reads none
     * of them.
     */
    boolean getIMRN(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String... dialedTarget) {
        Log.w(TAG, "INVALID EVENT : getIMRN");
        return false;
    }

    boolean onVoipSessionTransferNotification(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, VoipSessionTransferNotification voipSessionTransferNotification) {
        Log.w(TAG, "INVALID EVENT : onVoipSessionTransferNotification");
        return false;
    }

    /**
     * endCall and releaseCall are separate events; a state that handles one does not handle the
     * other unless it overrides both.
     */
    boolean endCall(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : endCall");
        return false;
    }

    /**
     * isVideo and the rejection reason code are not read by these defaults.
     */
    boolean acceptCall(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, boolean isVideo) {
        Log.w(TAG, "INVALID EVENT : acceptCall");
        return false;
    }

    boolean rejectCall(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, int reason) {
        Log.w(TAG, "INVALID EVENT : rejectCall");
        return false;
    }

    boolean upgradeToVideo(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : upgradeToVideo");
        return false;
    }

    boolean downgradeToAudio(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : downgradeToAudio");
        return false;
    }

    boolean allowUpgrade(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, boolean allowUpgrade) {
        Log.w(TAG, "INVALID EVENT : allowUpgrade");
        return false;
    }

    /**
     * Single-key and sequence DTMF are separate events, so a state must override each one it
     * supports.
     */
    boolean dialDTMF(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, char key) {
        Log.w(TAG, "INVALID EVENT : dialDTMF");
        return false;
    }

    boolean dialDTMFSequence(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String keys) {
        Log.w(TAG, "INVALID EVENT : dialDTMFSequence");
        return false;
    }

    boolean AttachVideoUI(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : AttachVideoUI");
        return false;
    }

    boolean ReAttachVideoUI(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : ReAttachVideoUI");
        return false;
    }

    boolean DetachVideoUI(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : DetachVideoUI");
        return false;
    }

    boolean RemoveVideoUI(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : RemoveVideoUI");
        return false;
    }

    /**
     * CallReleased overrides releaseCall as public, which widens the access, as Java allows for
     * overrides.
     */
    boolean releaseCall(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : releaseCall");
        return false;
    }

    /**
     * Unlike callStatisticsReceived, this takes no HttpConnListener.
     */
    boolean reportCallStatistics(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObject, QoECallStatsReport qoECallStatsReport) {
        Log.w(TAG, "INVALID EVENT : reportCallStatistics");
        return false;
    }

    /**
     * A login event reaches a state like any other event and is refused with false unless that
     * state overrides it.
     */
    boolean onLogin(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : onLogin");
        return false;
    }
}
