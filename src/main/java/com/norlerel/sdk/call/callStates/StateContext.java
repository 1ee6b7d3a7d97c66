/*
 * Holds a call's current state object and forwards each call event, control action and status
 * query to it. Each forwarding method passes its arguments unchanged and adds this context, so the
 * state can move the call on by calling setState with a successor. The boolean that the state
 * returns goes back to the caller as is. The context also keeps an optional saved state, set
 * through saveState or setSavedState and cleared by endCall. getSavedState falls back to the
 * current state when nothing is saved, and a new context always starts in Idle.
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
 * Context side of a state pattern: the public API never branches on the call's phase itself, it
 * lets whichever CallStates instance is current decide how to react.
 */
public class StateContext {

    private final String TAG = StateContext.class.getSimpleName();

    //Store current state of call here
    private CallStates state;


    /**
     * Second state reference kept apart from the current one; it is not changed by setState, so it
     * survives transitions until saveState, setSavedState or endCall replaces it.
     */
    private CallStates savedState;

    /**
     * Setting Idle here means state is never null when the first forwarding method runs, since
     * every one of them dereferences state without a check.
     */
    public StateContext() {
        setState(new Idle()); //initial state
    }

    /**
     * Package-private, so only code in this package, such as the state classes that receive this
     * context, can switch the current state. The log call uses the state's simple class name as
     * its tag, and a null argument throws at getClass before the field is assigned, so the current
     * state is never replaced by null through this method.
     */
    void setState(CallStates state) {
        Log.i(state.getClass().getSimpleName(), "is the current Call State");
        this.state = state;
    }

    /**
     * Stores the given state as the saved call state.
     */
    void saveState(CallStates state) {
        // Same logging and null behaviour as setState, but it only records a state and does not
        // make it current, so later events still go to the state set by setState.
        Log.i(state.getClass().getSimpleName(), "is the saved Call State");
        this.savedState = state;
    }

    /**
     * Outgoing call entry point; remoteNumbers is passed through untouched, and whether a call may
     * start is decided by the current state, starting with Idle.
     */
    public boolean makeCall(Account mAccount, HandlerListener handlerListener, CallObject callObject, String remoteNumbers) {
        return state.makeCall(mAccount, this, handlerListener, callObject, remoteNumbers);
    }

    /**
     * The current state receives both listeners so it can report to the handler and issue HTTP
     * work while deciding on the media request.
     */
    public boolean raiseMediaReq(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        return state.raiseMediaReq(mAccount, this, handlerListener, httpConnListener, callObject);
    }

    /**
     * Media results arrive here with the SDP type and MediaResponse; the current state, not this
     * context, interprets resultMessage and may change state based on it.
     */
    public boolean respFromMediaReceived(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String resultMessage, String sdpType, MediaManager.MediaResponse mediaResp) {
        return state.respFromMediaReceived(mAccount, this, handlerListener, httpConnListener, callObject, resultMessage, sdpType, mediaResp);
    }

    public boolean callStatisticsReceived(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, QoECallStatsReport qoECallStatsReport) {
        return state.callStatisticsReceived(mAccount, this, handlerListener, httpConnListener, callObject, qoECallStatsReport);
    }

    /**
     * Carries the same argument set as the media response path, so a state can treat a timeout
     * with the data it would have had on success.
     */
    public boolean respFromMediaTimeout(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String resultMessage, String sdpType, MediaManager.MediaResponse mediaResp) {
        return state.respFromMediaTimeout(mAccount, this, handlerListener, httpConnListener, callObject, resultMessage, sdpType, mediaResp);
    }

    public boolean onCameraEvent(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, MediaManager.CameraEvent cameraEvent) {
        return state.onCameraEvent(mAccount, this, handlerListener, httpConnListener, callObject, cameraEvent);
    }

    /**
     * The timer type is forwarded so one state method can tell which timer expired.
     */
    public boolean resp2xxTimeout(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, ITimer.TYPE timerType) {
        return state.resp2xxTimeout(mAccount, this, handlerListener, httpConnListener, callObject, timerType);
    }

    public boolean onTimerFired(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, ITimer.TYPE timerType) {
        return state.onTimerFired(mAccount, this, handlerListener, httpConnListener, callObject, timerType);
    }

    public boolean onHoldTimeout(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, ITimer.TYPE timerType) {
        return state.onHoldTimeout(mAccount, this, handlerListener, httpConnListener, callObject, timerType);
    }

    public boolean onNetworkConnect(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        return state.onNetworkConnect(mAccount, this, handlerListener, httpConnListener, callObject);
    }

    /**
     * Network loss is delivered to whatever state is current; nothing here pauses or stores the
     * event if the state ignores it.
     */
    public boolean onNetworkDisconnect(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        return state.onNetworkDisconnect(mAccount, this, handlerListener, httpConnListener, callObject);
    }

    public boolean onSessionInvitationNotification(Account mAccount, HandlerListener handlerListener, CallObject callObject, SessionInvitationNotification notification) {
        return state.onSessionInvitationNotification(mAccount, this, handlerListener, callObject, notification);
    }

    /**
     * Parameter order differs from the CallStates call: this context is inserted right after the
     * account, before request, so a maintainer adding arguments must keep both orders aligned.
     */
    public boolean onHttpQuerySuccess(Account mAccount, HttpJsonObjectRequest.Request request, String responseType, int responseCode, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        return state.onHttpQuerySuccess(mAccount, this, request, responseType, responseCode, handlerListener, httpConnListener, callObject);
    }

    /**
     * Mirrors onHttpQuerySuccess with the same argument order, letting the state match an error to
     * the request that caused it.
     */
    public boolean onHttpQueryError(Account mAccount, HttpJsonObjectRequest.Request request, String responseType, int responseCode, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        return state.onHttpQueryError(mAccount, this, request, responseType, responseCode, handlerListener, httpConnListener, callObject);
    }

    //region SIP Responses

    /**
     * resp1xxReceived. Notifies the current state that a 1xx response was received.
     */
    public boolean resp1xxReceived(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification notification) {
        return state.resp1xxReceived(mAccount, this, handlerListener, httpConnListener, callObject, notification);
    }

    /**
     * resp2xxReceived. Notifies the current state that a 2xx response was received.
     */
    public boolean resp2xxReceived(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification notification) {
        return state.resp2xxReceived(mAccount, this, handlerListener, httpConnListener, callObject, notification);
    }

    public boolean onHoldReceived(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification notification) {
        return state.onHoldReceived(mAccount, this, handlerListener, httpConnListener, callObject, notification);
    }

    public boolean onUnHoldReceived(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification notification) {
        return state.onUnHoldReceived(mAccount, this, handlerListener, httpConnListener, callObject, notification);
    }

    public boolean onUpgradeReceived(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification notification) {
        return state.onUpgradeReceived(mAccount, this, handlerListener, httpConnListener, callObject, notification);
    }

    public boolean onDowngradeReceived(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, SessionStatusNotification notification) {
        return state.onDowngradeReceived(mAccount, this, handlerListener, httpConnListener, callObject, notification);
    }

    /**
     * resp3xxto6xxReceived. Notifies the current state that a 3xx to 6xx response was received.
     */
    public boolean resp3xxto6xxReceived(Account mAccount, HandlerListener handlerListener, CallObject callObject, SessionStatusNotification notification) {
        // Unlike the 1xx and 2xx paths, no HttpConnListener is passed, so a state handling a 3xx
        // to 6xx result cannot issue follow-up HTTP requests through this call.
        return state.resp3xxto6xxReceived(mAccount, this, handlerListener, callObject, notification);
    }

    //endregion

    //region VoIP session transfer

    /**
     * Handle VoIP session transfer
     */
    public boolean onVoipSessionTransferNotification(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, VoipSessionTransferNotification voipTransferNotification) {
        // The transfer notification goes straight to the current state, which alone decides
        // whether a transfer is accepted in its phase.
        return state.onVoipSessionTransferNotification(mAccount, this, handlerListener, httpConnListener, callObject, voipTransferNotification);
    }
    //endregion

    //region CallControls

    public boolean holdCall(Account mAccount, HandlerListener handlerListener, CallObject callObject) {
        // Hold, unhold, mute and unmute all depend on the current state; the same request can
        // succeed in one state and be refused in another.
        return state.holdCall(mAccount, this, handlerListener, callObject);
    }

    public boolean unholdCall(Account mAccount, HandlerListener handlerListener, CallObject callObject) {
        return state.unholdCall(mAccount, this, handlerListener, callObject);
    }

    public boolean muteCall(Account mAccount, HandlerListener handlerListener, CallObject callObject) {
        return state.muteCall(mAccount, this, handlerListener, callObject);
    }

    public boolean unMuteCall(Account mAccount, HandlerListener handlerListener, CallObject callObject) {
        return state.unMuteCall(mAccount, this, handlerListener, callObject);
    }

    public boolean blindCallTransfer(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String number) {
        return state.blindCallTransfer(mAccount, this, handlerListener, httpConnListener, callObject, number);
    }

    /**
     * The CM variant takes the same arguments as blindCallTransfer; which path runs depends only
     * on the method the caller picks.
     */
    public boolean blindCallTransferCM(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String number) {
        return state.blindCallTransferCM(mAccount, this, handlerListener, httpConnListener, callObject, number);
    }

    public boolean consultCallTransfer(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String callID) {
        return state.consultCallTransfer(mAccount, this, handlerListener, httpConnListener, callObject, callID);
    }

    public boolean switchDevice(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String number) {
        return state.switchDevice(mAccount, this, handlerListener, httpConnListener, callObject, number);
    }

    public boolean switchDeviceCM(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String number) {
        return state.switchDeviceCM(mAccount, this, handlerListener, httpConnListener, callObject, number);
    }

    /**
     * The varargs params reach the state as one array; calling with no extra arguments forwards an
     * empty array rather than null.
     */
    public boolean getIMRN(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String... params) {
        return state.getIMRN(mAccount, this, handlerListener, httpConnListener, callObject, params);
    }

    /**
     * The saved state is cleared before the current state handles the end. If the state's endCall
     * saves a new state during this call, that new value is kept. Example: after a hold saved
     * state A, endCall drops A, so getSavedState then returns the current state unless the state
     * saves again.
     */
    public boolean endCall(Account mAccount, HandlerListener handlerListener, CallObject callObject) {
        this.savedState = null;
        return state.endCall(mAccount, this, handlerListener, callObject);
    }

    //endregion

    //region Call Actions

    public boolean acceptCall(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, boolean isVideo) {
        // isVideo is forwarded so the current state decides between audio and video answering.
        return state.acceptCall(mAccount, this, handlerListener, httpConnListener, callObject, isVideo);
    }

    /**
     * rejectReason is passed as a plain int; its meaning is defined by the state that handles it.
     */
    public boolean rejectCall(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, int rejectReason) {
        return state.rejectCall(mAccount, this, handlerListener, httpConnListener, callObject, rejectReason);
    }

    public boolean upgradeToVideo(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        return state.upgradeToVideo(mAccount, this, handlerListener, httpConnListener, callObject);
    }

    public boolean downgradeToAudio(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        return state.downgradeToAudio(mAccount, this, handlerListener, httpConnListener, callObject);
    }

    /**
     * The allow flag answers a pending upgrade; a state with no pending upgrade receives it all
     * the same.
     */
    public boolean allowUpgrade(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, boolean allow) {
        return state.allowUpgrade(mAccount, this, handlerListener, httpConnListener, callObject, allow);
    }

    //endregion

    //region DTMF Actions

    public boolean dialDTMF(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, char key) {
        // Single DTMF key path; the sequence variant below takes a whole string and leaves
        // splitting it to the state.
        return state.dialDTMF(mAccount, this, handlerListener, httpConnListener, callObject, key);
    }

    public boolean dialDTMFSequence(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String digitsSequence) {
        return state.dialDTMFSequence(mAccount, this, handlerListener, httpConnListener, callObject, digitsSequence);
    }

    //endregion

    //region UI Actions
    public boolean AttachVideoUI(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        // The four video UI methods forward alike; which of attach, reattach, detach or remove is
        // legal is left to the state.
        return state.AttachVideoUI(mAccount, this, handlerListener, httpConnListener, callObject);
    }

    public boolean ReAttachVideoUI(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        return state.ReAttachVideoUI(mAccount, this, handlerListener, httpConnListener, callObject);
    }

    public boolean DetachVideoUI(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        return state.DetachVideoUI(mAccount, this, handlerListener, httpConnListener, callObject);
    }

    public boolean RemoveVideoUI(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        return state.RemoveVideoUI(mAccount, this, handlerListener, httpConnListener, callObject);
    }
    //endregion

    /**
     * Passes the release of the call to the current state.
     */
    public boolean releaseCall(Account mAccount, HandlerListener handlerListener, CallObject callObject) {
        // Unlike endCall, releasing does not clear the saved state here, so a saved state can
        // still be read after release.
        return state.releaseCall(mAccount, this, handlerListener, callObject);
    }

    public boolean reportCallStatistics(Account mAccount, HandlerListener handlerListener, CallObject callObject, QoECallStatsReport callStats) {
        // Stats are handed to the current state, which chooses whether its phase reports them.
        return state.reportCallStatistics(mAccount, this, handlerListener, callObject, callStats);
    }

    public boolean onLogin(Account mAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        // Login notifications pass through the call state so a call can react to re-login
        // mid-session.
        return state.onLogin(mAccount, this, handlerListener, httpConnListener, callObject);
    }

    //region Track Current State

    public boolean isCallIdle() {
        // Each status query asks the current state object, so answers change at once after any
        // state calls setState, even during a forwarding call.
        return state.isCallIdle();
    }

    public boolean isCallHeld() {
        return state.isCallHeld();
    }

    /**
     * Held from local and held by remote are separate queries on the state, so a caller should not
     * infer one from isCallHeld alone.
     */
    public boolean isCallHeldFromLocal() {
        return state.isCallHeldFromLocal();
    }

    public boolean isCallHeldByRemote() {
        return state.isCallHeldByRemote();
    }

    public boolean isCallActive() {
        return state.isCallActive();
    }

    public boolean isCallMuted() {
        return state.isCallMuted();
    }

    public boolean isCallUnMuted() {
        return state.isCallUnMuted();
    }

    public boolean isCallPreEstablished() {
        return state.isCallPreEstablished();
    }

    public boolean isCallPreActive() {
        return state.isCallPreActive();
    }

    public boolean isCallInTransfer() {
        return state.isCallInTransfer();
    }

    public boolean isCallReleased() {
        return state.isCallReleased();
    }

    /**
     * Lets callers check whether the call is waiting on a media result before sending another
     * media request.
     */
    public boolean isCallWaitingForMediaResp() {
        return state.isCallWaitingForMediaResp();
    }
    //endregion

    /**
     * Returns the saved state if one is set, the current state otherwise.
     */
    public CallStates getSavedState() {
        // Example: with no saved state it returns the current state, say Idle; after saveState(X)
        // it returns X even after later setState calls, until endCall or setSavedState(null)
        // clears it.
        return this.savedState != null ? this.savedState : state;
    }

    /**
     * Public setter with no logging, unlike saveState. Passing null brings back the fallback to
     * the current state in getSavedState.
     */
    public void setSavedState(CallStates savedState) {
        this.savedState = savedState;
    }
}
