/*
 * Holds the current conference state and routes call events and API requests to it, passing itself
 * as the context argument so the receiving state object can replace it through setState or record
 * one through saveState. A new context starts in Init, and since setState and saveState are
 * package-private, only code in this package can change the current state. Each delegating method
 * returns whatever the current state's handler returns, so the same call may behave differently
 * before and after a transition. A second, saved state is kept alongside the current one and can
 * be read or overwritten from outside the package through getSavedState and setSavedState.
 */
package com.norlerel.sdk.call.confStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.ConferenceParticipantStatusNotification;
import com.norlerel.sdk.call.callObject.SessionInvitationNotification;
import com.norlerel.sdk.call.callObject.SessionStatusNotification;
import com.norlerel.sdk.call.callObject.VoipSessionTransferNotification;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.webrtc.QoECallStatsReport;

public class ConfStateContext {

    /**
     * Every delegating method reads this field at call time, so a state that calls setState inside
     * a handler changes where the next event goes, not the one already in progress.
     */
    private ConfStates state;
    /**
     * Second state slot, null until saveState or setSavedState assigns it; nothing in this class
     * switches the current state back to it, so restoring it is left to whoever reads
     * getSavedState.
     */
    private ConfStates savedState;

    private final String TAG = ConfStateContext.class.getSimpleName();

	/**
	 * Starting in Init means state is not null after construction, which the delegating methods
	 * depend on because they dereference it without a check.
	 */
	public ConfStateContext() {
		setState(new Init());
	}

	/**
	 * The new state's class name is passed as the log tag, so a null argument throws
	 * NullPointerException before the field is assigned and the previous state stays in place.
	 */
	void setState(ConfStates state) {
		Log.i(state.getClass().getSimpleName(), "is the current Conference State");
		this.state = state;
	}

    /**
     * Works like setState but for the saved slot; unlike setSavedState it logs, and for the same
     * reason it throws NullPointerException on null, while setSavedState accepts null.
     */
    void saveState(ConfStates state) {
        Log.i(state.getClass().getSimpleName(), "is the saved Conference State");
        this.savedState = state;
    }

    public boolean mergeCall(Account sipUserAccount, HandlerListener handlerListener, HttpConnListener httpConnListener,
            CallObject callObj1, CallObject callObj2, String dest) {
        // Both call objects and the destination are passed through in the same order; the context
        // only inserts itself after the account and leaves their meaning to the current state.
        return state.mergeCall(sipUserAccount, this, handlerListener, httpConnListener, callObj1, callObj2, dest);
    }

	public boolean addParticipantToAdhocConf(Account sipUserAccount, HandlerListener handlerListener,
	        HttpConnListener httpConnListener, CallObject callObj, CallObject confObj, String dest){
	    return state.addParticipantToAdhocConf(sipUserAccount, this, handlerListener, httpConnListener,
                callObj, confObj, dest);
	}

    public boolean removeParticipantFromAdhocConf(Account sipUserAccount, HandlerListener handlerListener,
            HttpConnListener httpConnListener, CallObject confObj, String dest){
        // Takes only the conference object and dest, with no second call object, unlike
        // addParticipantToAdhocConf.
        return state.removeParticipantFromAdhocConf(sipUserAccount, this, handlerListener, httpConnListener,
                confObj, dest);
    }

    public boolean upgradeToVideo(Account sipUserAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj){
	    return state.upgradeToVideo(sipUserAccount, this, handlerListener, httpConnListener, callObj);
	}
	
	public boolean raiseMediaReq(Account sipUserAccount, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj){
	    // When the current state is ConfReleased, this is where a video conference object is
	    // dropped from the shared call index.
	    return state.raiseMediaReq(sipUserAccount, this, handlerListener, httpConnListener, callObj);
	}

	public boolean respFromMediaReceived(Account sipUserAccount, HandlerListener handlerListener,
            HttpConnListener httpConnListener,
            CallObject callObj,
            String mediaSessionID,
            String ErrorMessage,
            MediaManager.MediaResponse mediaResp) {
	    // In ConfReleased only the onSessionEnded response acts, storing the session id and
	    // reporting the call released, and the result is false there.
	    return state.respFromMediaReceived(sipUserAccount, this, handlerListener, httpConnListener, callObj,
	            mediaSessionID, ErrorMessage, mediaResp);
	}
	
	public boolean callStatisticsReceived(Account sipUserAccount, HandlerListener handlerListener,
            HttpConnListener httpConnListener, CallObject callObj, QoECallStatsReport qoeCallStatsReport){
	    // In ConfReleased the report is handed to the listener as received and the result is true.
	    return state.callStatisticsReceived(sipUserAccount, this, handlerListener, httpConnListener, callObj,
	            qoeCallStatsReport);
	}
	
	public boolean respFromMediaTimeout(Account sipUserAccount,
            HandlerListener handlerListener,
            HttpConnListener httpConnListener,
            CallObject callObj,
            String mediaSessionID,
            String ErrorMessage,
            MediaManager.MediaResponse mediaResp) {
	    // Takes the same arguments as respFromMediaReceived but dispatches to the state's timeout
	    // handler, so a state can tell a timed-out media request from an answered one.
	    return state.respFromMediaTimeout(sipUserAccount, this, handlerListener, httpConnListener, callObj,
	            mediaSessionID, ErrorMessage, mediaResp);
	}

	public boolean onCameraEvent(
					Account sipUserAccount,
					HandlerListener handlerListener,
					HttpConnListener httpConnListener,
					CallObject callObj,
					MediaManager.CameraEvent cameraEvent) {
		return state.onCameraEvent(sipUserAccount, this, handlerListener, httpConnListener,callObj,cameraEvent);
	}

	public boolean resp2xxTimeout(
	        Account sipUserAccount,
	        HandlerListener handlerListener,
	        HttpConnListener httpConnListener,
	        CallObject callObj,
			ITimer.TYPE timerType) {
	    // This and the next two timer entry points each carry the timer type, so a single state
	    // method can tell which timer expired.
	    return state.resp2xxTimeout(sipUserAccount, this, handlerListener, httpConnListener, callObj, timerType);
	}

	public boolean onTimerFired(
	        Account sipUserAccount,
	        HandlerListener handlerListener,
	        HttpConnListener httpConnListener,
	        CallObject callObj,
			ITimer.TYPE timerType) {
	    return state.onTimerFired(sipUserAccount, this, handlerListener, httpConnListener, callObj, timerType);
	}

    public boolean onHoldTimeout(Account sipUserAccount,
            HandlerListener handlerListener,
            HttpConnListener httpConnListener,
            CallObject callObj,
            ITimer.TYPE type) {
        return state.onHoldTimeout(sipUserAccount, this, handlerListener, httpConnListener, callObj, type);
    }

    public boolean onNetworkConnect(Account sipUserAccount,
            HandlerListener handlerListener,
            HttpConnListener httpConnListener, CallObject callObj){
	    // Network connect and disconnect carry no event data beyond the call object; the state
	    // decides what reconnection or teardown means for it.
	    return state.onNetworkConnect(sipUserAccount, this, handlerListener, httpConnListener, callObj);
	}

	public boolean onNetworkDisconnect(Account sipUserAccount,
            HandlerListener handlerListener,
            HttpConnListener httpConnListener,
            CallObject callObj) {
	    return state.onNetworkDisconnect(sipUserAccount, this,
	            handlerListener, httpConnListener, callObj);
	}

	public boolean onSessionInvitationNotification(
					Account sipUserAccount,
					HandlerListener handlerListener,
					CallObject callObj,
					SessionInvitationNotification sessionInvitationNotification) {
        // Unlike most delegates this passes no HttpConnListener to the state.
        return state.onSessionInvitationNotification(sipUserAccount, this, handlerListener, callObj, sessionInvitationNotification);
	}

	public boolean onHttpQuerySuccess(
	        Account sipUserAccount,
	        HttpJsonObjectRequest.Request requestType,
	        String response,
	        int statuscode,
	        HandlerListener handlerListener,
	        HttpConnListener httpConnListener,
	        CallObject callObj) {
		// The context is inserted after the account, and requestType, response and status code
		// come before the listeners, unlike the media and timer delegates. In ConfReleased a
		// SESSION_END success confirms the call end and drops non-conference calls from the index.
		return state.onHttpQuerySuccess(sipUserAccount, this, requestType, response, statuscode, handlerListener, httpConnListener, callObj);
	}

	public boolean onHttpQueryError(
	        Account sipUserAccount,
	        HttpJsonObjectRequest.Request requestType,
	        String response,
	        int statuscode,
	        HandlerListener handlerListener,
	        HttpConnListener httpConnListener,
	        CallObject callObj) {
		// ConfReleased treats a SESSION_END error exactly like success, so from that state the
		// listener sees the end confirmed either way.
		return state.onHttpQueryError(sipUserAccount, this, requestType, response, statuscode, handlerListener, httpConnListener, callObj);
	}

	public boolean resp1xxReceived(
					Account sipUserAccount,
					HandlerListener handlerListener,
                    HttpConnListener httpConnListener,
					CallObject callObj,
					SessionStatusNotification sessionStatusNotification) {
        // Session status notifications are split by response class into 1xx, 2xx and 3xx to 6xx
        // handlers; the caller picks the method and the state receives the notification object as
        // given.
        return state.resp1xxReceived(sipUserAccount, this, handlerListener, httpConnListener, callObj, sessionStatusNotification);
	}

	public boolean resp2xxReceived(
					Account sipUserAccount,
					HandlerListener handlerListener,
                    HttpConnListener httpConnListener,
					CallObject callObj,
					SessionStatusNotification sessionStatusNotification) {
        return state.resp2xxReceived(sipUserAccount, this, handlerListener, httpConnListener, callObj, sessionStatusNotification);
	}

    public boolean onHoldReceived(
            Account sipUserAccount,
            HandlerListener handlerListener,
            HttpConnListener httpConnListener,
            CallObject callObj,
            SessionStatusNotification sessionStatusNotification) {
        // Hold and unhold notifications reuse the SessionStatusNotification type but reach
        // separate state handlers.
        return state.onHoldReceived(sipUserAccount, this, handlerListener, httpConnListener, callObj, sessionStatusNotification);
    }

	public boolean onUnHoldReceived(
					Account sipUserAccount,
					HandlerListener handlerListener,
                    HttpConnListener httpConnListener,
					CallObject callObj,
					SessionStatusNotification sessionStatusNotification) {
        return state.onUnHoldReceived(sipUserAccount, this, handlerListener, httpConnListener, callObj, sessionStatusNotification);
    }

	public boolean resp3xxto6xxReceived(
					Account sipUserAccount,
					HandlerListener handlerListener,
					CallObject callObj,
					SessionStatusNotification sessionStatusNotification) {
        // The 3xx to 6xx path passes no HttpConnListener, unlike the 1xx and 2xx paths.
        return state.resp3xxto6xxReceived(sipUserAccount, this, handlerListener, callObj, sessionStatusNotification);
	}

    public boolean onVoipSessionTransferNotification(
                    Account sipUserAccount,
                    HandlerListener handlerListener,
                    HttpConnListener httpConnListener,
                    CallObject callObj,
                    VoipSessionTransferNotification sessionXferNotification) {
        return state.onVoipSessionTransferNotification(sipUserAccount, this,
                handlerListener, httpConnListener, callObj, sessionXferNotification);
    }

    public boolean onConferenceParticipantStatusNotification(
                    Account sipUserAccount,
                    HandlerListener handlerListener,
                    HttpConnListener httpConnListener,
                    CallObject callObj,
                    ConferenceParticipantStatusNotification confSessionStatusNotification) {
        // Participant status updates and their timeout below reach separate state handlers; the
        // timeout carries the timer type instead of a notification.
        return state.onConferenceParticipantStatusNotification(sipUserAccount, this,
                handlerListener, httpConnListener, callObj, confSessionStatusNotification);
    }

    public boolean onConferenceParticipantStatusNotificationTimeout(
            Account sipUserAccount,
            HandlerListener handlerListener,
            HttpConnListener httpConnListener,
            CallObject callObj,
            ITimer.TYPE type) {
        return state.onConferenceParticipantStatusNotificationTimeout(sipUserAccount, this,
                handlerListener, httpConnListener, callObj, type);
    }

    public boolean holdCall(
                    Account sipUserAccount,
                    HandlerListener handlerListener,
                    CallObject callObj2hold) {
        // holdCall, unholdCall, muteCall and unMuteCall take only the account, listener and call
        // object and pass no HttpConnListener to the state.
        return state.holdCall(sipUserAccount, this, handlerListener, callObj2hold);
	}

	public boolean unholdCall(
	        Account sipUserAccount,
	        HandlerListener handlerListener,
	        CallObject callObj2unhold) {
	    return state.unholdCall(sipUserAccount, this, handlerListener, callObj2unhold);
	}

	public boolean muteCall(
	        Account sipUserAccount,
	        HandlerListener handlerListener,
	        CallObject callObj2Mute) {
	    return state.muteCall(sipUserAccount, this, handlerListener, callObj2Mute);
	}

	public boolean unMuteCall(
	        Account sipUserAccount,
	        HandlerListener handlerListener,
	        CallObject callObj2UnMute) {
	    return state.unMuteCall(sipUserAccount, this, handlerListener, callObj2UnMute);
	}

	public boolean blindCallTransfer(
	        Account sipUserAccount,
	        HandlerListener handlerListener,
	        HttpConnListener httpConnListener,
	        CallObject callObj,
	        String inviteURI) {
	    // Blind and consult transfer take the same arguments, including the target URI, and differ
	    // only in which state handler receives them.
	    return state.blindCallTransfer(sipUserAccount, this, handlerListener, httpConnListener, callObj, inviteURI);
	}

	public boolean consultCallTransfer(
	        Account sipUserAccount,
	        HandlerListener handlerListener,
	        HttpConnListener httpConnListener,
	        CallObject callObj,
	        String inviteURI) {
	    return state.consultCallTransfer(sipUserAccount, this, handlerListener, httpConnListener, callObj, inviteURI);
	}

	public boolean switchDevice(
	        Account sipUserAccount,
	        HandlerListener handlerListener,
	        HttpConnListener httpConnListener,
	        CallObject callObj,
	        String devType) {
	    // The device type string is passed through without checks; its accepted values are decided
	    // by the state.
	    return state.switchDevice(sipUserAccount, this, handlerListener, httpConnListener, callObj, devType);
	}

	public boolean endCall(
	        Account sipUserAccount,
	        HandlerListener handlerListener,
	        CallObject callObj2end) {
	    // endCall and releaseCall below both take no HttpConnListener but reach different state
	    // handlers.
	    return state.endCall(sipUserAccount, this, handlerListener, callObj2end);
	}

	public boolean dialDTMF(
	        Account sipUserAccount,
	        HandlerListener handlerListener,
	        HttpConnListener httpConnListener,
	        CallObject callObj,
	        char dtmfToSend) {
	    // Sends a single DTMF character; dialDTMFSequence passes a whole digit string instead.
	    return state.dialDTMF(sipUserAccount, this, handlerListener, httpConnListener, callObj, dtmfToSend);
	}

	public boolean dialDTMFSequence(
	        Account sipUserAccount,
	        HandlerListener handlerListener,
	        HttpConnListener httpConnListener,
	        CallObject callObj,
	        String digits) {
	    return state.dialDTMFSequence(sipUserAccount, this, handlerListener, httpConnListener, callObj, digits);
	}

	public boolean AttachVideoUI(
                    Account sipUserAccount,
                    HandlerListener handlerListener,
                    HttpConnListener httpConnListener,
                    CallObject callObj) {
		// The four video UI methods all take the same arguments. In ConfReleased, DetachVideoUI
		// stops the DETACH_VIDEO_UI timer and returns true only for a video conference.
		return state.AttachVideoUI(sipUserAccount, this, handlerListener, httpConnListener, callObj);
	}

	public boolean ReAttachVideoUI(
	        Account sipUserAccount,
	        HandlerListener handlerListener,
	        HttpConnListener httpConnListener,
	        CallObject callObj) {
	    return state.ReAttachVideoUI(sipUserAccount, this, handlerListener, httpConnListener, callObj);
	}

	public boolean DetachVideoUI(
                    Account sipUserAccount,
                    HandlerListener handlerListener,
                    HttpConnListener httpConnListener,
                    CallObject callObj) {
		return state.DetachVideoUI(sipUserAccount, this, handlerListener, httpConnListener, callObj);
	}

    public boolean RemoveVideoUI(
                    Account sipUserAccount,
                    HandlerListener handlerListener,
                    HttpConnListener httpConnListener,
                    CallObject callObj) {
        return state.RemoveVideoUI(sipUserAccount, this, handlerListener, httpConnListener, callObj);
    }

    // Handling API from Upper layer - Application
	public boolean acceptCall(
	            Account sipUserAccount,
	            HandlerListener handlerListener,
	            HttpConnListener httpConnListener,
	            CallObject callobj) {
	    return state.acceptCall(sipUserAccount, this, handlerListener, httpConnListener, callobj);
	}
	
	public boolean rejectCall(
	            Account sipUserAccount,
	            HandlerListener handlerListener,
	            HttpConnListener httpConnListener,
	            CallObject callobj,
	            int reasonCode) {
	    // reasonCode is passed as an int without range checks.
	    return state.rejectCall(sipUserAccount, this, handlerListener, httpConnListener, callobj,reasonCode);
	}

	public boolean releaseCall(
	        Account sipUserAccount, 
	        HandlerListener handlerListener,
	        CallObject callobj) {
	    // In ConfReleased this removes non-conference calls from the index and always reports the
	    // call ended together with its reason header.
	    return state.releaseCall(sipUserAccount, this, handlerListener, callobj); 
    }

    public boolean reportCallStatistics(Account sipUserAccount, HandlerListener handlerListener, CallObject callObj, QoECallStatsReport callStatsReport) {
        // In ConfReleased the statistics are composed into a final report string before being
        // handed to the listener.
        return state.reportCallStatistics(sipUserAccount, this, handlerListener, callObj, callStatsReport);
    }

    // Handling Login
	public boolean onLogin(
	                Account sipUserAccount,
	                HandlerListener handlerListener,
	                HttpConnListener httpConnListener,
	                CallObject callobj) {
	    // Login is routed to the current state like any other event, so the state decides whether
	    // it affects this conference.
	    return state.onLogin(sipUserAccount, this, handlerListener, httpConnListener, callobj);
	}

	/*** State Machine Call Backs ****/
	public boolean isConfInit(){
	    // The isConf queries ask only the current state object; the saved state is never
	    // consulted.
	    return state.isConfInit();
	}
	
	public boolean isConfHeld(){
	    return state.isConfHeld();
	}

	public boolean isConfHeldFromLocal(){
	    return state.isConfHeldFromLocal();
	}

    public boolean isConfHeldByRemote(){
	    return state.isConfHeldByRemote();
	}

	public boolean isConfEstablished(){
	    return state.isConfEstablished();
	}
	
	/**
	 * ConfReleased answers true here and logs each time it is asked.
	 */
	public boolean isConfReleased(){
	    return state.isConfReleased();
	}

    public boolean isConfMediaEstablishing(){
        return state.isConfMediaEstablishing();
    }

    public ConfStates getSavedState() {
        // Returns null if neither saveState nor setSavedState has run yet.
        return savedState;
    }

    public void setSavedState(ConfStates savedState) {
        // Public counterpart of saveState without logging; passing null clears the slot.
        this.savedState = savedState;
    }

}
