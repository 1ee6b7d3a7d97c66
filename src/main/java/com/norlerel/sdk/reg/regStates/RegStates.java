/*
 * Base for every registration state, used as the default for events a state does not accept. Each
 * event handler here logs an "INVALID EVENT" warning naming the event and returns false. Each
 * isState query logs that the state is not the one asked about and returns false. A subclass
 * overrides only the events it handles and the single query that matches it, as Recovering does
 * with retryReq, the HTTP callbacks, onTimerFired and onNetworkDisconnect.
 */
package com.norlerel.sdk.reg.regStates;

import android.os.Bundle;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISubscribe;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.listener.HandlerListener;
import com.norlerel.sdk.reg.listener.HttpConnListener;
import com.norlerel.sdk.reg.regObjects.RegObject;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest;

/*
 * Generic base state to inherit all Registration States from
 */
abstract class RegStates {

    /**
     * Static, so every warning is tagged with the base class name rather than the concrete state's
     * name.
     */
    private static String TAG = RegStates.class.getSimpleName();

    /**
     * A false return tells the caller the event was not handled in the current state; the state is
     * left unchanged.
     */
    boolean resetRegState(Account account, RegObject regObject, StateContext stateContext, HttpConnListener httpConnListener) {
        Log.w(TAG, "INVALID EVENT : resetRegState");
        return false;
    }

    boolean registerLine(Account account, RegObject regObject, StateContext stateContext, HttpConnListener httpConnListener) {
        Log.w(TAG, "INVALID EVENT : registerLine");
        return false;
    }

    boolean reRegisterLine(Account account, RegObject regObject, StateContext stateContext, HttpConnListener httpConnListener, boolean isLineMove) {
        Log.w(TAG, "INVALID EVENT : reRegisterLine");
        return false;
    }

    boolean deRegisterLine(Account account, RegObject regObject, StateContext stateContext, HttpConnListener httpConnListener) {
        Log.w(TAG, "INVALID EVENT : deRegisterLine");
        return false;
    }

    boolean getRegisteredDevices(Account account, RegObject regObject, StateContext stateContext, HttpConnListener httpConnListener) {
        Log.w(TAG, "INVALID EVENT : getRegisteredDevices");
        return false;
    }

    boolean getWRGToken(Account account, RegObject regObject, StateContext stateContext, HttpConnListener httpConnListener) {
        Log.w(TAG, "INVALID EVENT : getWRGToken");
        return false;
    }

    /**
     * A state that handles retries overrides this; it takes the category of the request to repeat.
     */
    boolean retryReq(Account account, RegObject regObject, StateContext stateContext, HttpJsonObjectRequest.Request requestCategory, HandlerListener handlerListener, HttpConnListener httpConnListener) {
        Log.w(TAG, "INVALID EVENT : retryReq");
        return false;
    }

    /**
     * The success and error callbacks receive the raw response body and HTTP code, so an override
     * can parse them and choose the next state.
     */
    boolean onRegHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request requestCategory, String response, int responseCode, RegObject regObject, StateContext stateContext, HttpConnListener httpConnListener, HandlerListener handlerListener) {
        Log.w(TAG, "INVALID EVENT : onRegHttpQuerySuccess");
        return false;
    }

    boolean onRegHttpQueryError(Account account, HttpJsonObjectRequest.Request requestCategory, String response, int responseCode, RegObject regObject, StateContext stateContext, HttpConnListener httpConnListener, HandlerListener handlerListener) {
        Log.w(TAG, "INVALID EVENT : onRegHttpQueryError");
        return false;
    }

    boolean onNetworkDisconnect(Account account, RegObject regObject, StateContext stateContext, HttpConnListener httpConnListener) {
        Log.w(TAG, "INVALID EVENT : onNetworkDisconnect");
        return false;
    }

    /**
     * Unlike the other handlers this one is public, so it can also be called from outside this
     * package.
     */
    public boolean onNetworkConnect(Account account, RegObject regObject, StateContext stateContext, HttpConnListener httpConnListener) {
        Log.w(TAG, "INVALID EVENT : onNetworkConnect");
        return false;
    }
    
    /**
     * The module, configuration URI and success flag describe which subscription finished.
     */
    boolean onSubscribeComplete(Account account, RegObject regObject, StateContext stateContext,
			HandlerListener handlerListener, HttpConnListener httpConnListener, ISubscribe.Module module, String configURI, boolean success) {
		
    	Log.w(TAG, "INVALID EVENT : onSubscribeComplete");    	
    	return false;
	}

	/**
	 * The Bundle carries whatever the timer's starter stored in it; Recovering, for example,
	 * stores the request category under "requestCategory".
	 */
	boolean onTimerFired(Account account, RegObject regObject, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, Bundle data) {
        Log.w(TAG, "INVALID EVENT : onTimerFired");
        return false;
    }

    /**
     * Each query below answers false by default; the matching state returns true for its own
     * query.
     */
    boolean isStateInit() {
        Log.w(TAG, "The State IS NOT Init");
        return false;
    }

    boolean isStateDeregistering() {
        Log.w(TAG, "The State IS NOT isStateDeregistering");
        return false;
    }

    boolean isStateNonTerminalError() {
        Log.w(TAG, "The State IS NOT isStateNonTerminalError");
        return false;
    }

    boolean isStateTerminalError() {
        Log.w(TAG, "The State IS NOT isStateTerminalError");
        return false;
    }

    boolean isStateRegistered() {
        Log.w(TAG, "The State IS NOT isStateRegistered");
        return false;
    }

    boolean isStateRegistering() {
        Log.w(TAG, "The State IS NOT Registering");
        return false;
    }

    boolean isStateOffline() {
        Log.w(TAG, "The State IS NOT Offline");
        return false;
    }

    boolean isStateReregistering() {
        Log.w(TAG, "The State IS NOT isStateReregistering");
        return false;
    }

    boolean isStateWaitForReregister() {
        Log.w(TAG, "The State IS NOT isStateWaitForReregister");
        return false;
    }
}
