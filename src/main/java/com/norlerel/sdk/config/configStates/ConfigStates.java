/*
 * Base class for a state machine driven by configuration events: configure requests, HTTP results,
 * WebSocket open, close and error, network changes, timers, pings, deletion and release. Each
 * event arrives as a method call carrying the Account, a StateContext and the listeners to act
 * through. Every method here is a default that logs a warning and returns false, meaning the event
 * or query does not apply. A subclass handles an event, or answers true to an isState query, only
 * by overriding the matching method. Because nothing is abstract, a subclass that overrides
 * nothing rejects every call.
 */
package com.norlerel.sdk.config.configStates;

import android.os.Bundle;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.config.listener.HandlerListener;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.conn.listener.WebSocketConnListener;
import com.norlerel.sdk.logger.Log;

public abstract class ConfigStates {

    /**
     * Fixed to ConfigStates' own simple name, so warnings from any inherited default carry this
     * tag rather than the subclass name.
     */
    private static String TAG =  ConfigStates.class.getSimpleName();

    /**
     * Package-private, so only classes in this package can subclass ConfigStates.
     */
    ConfigStates(){

    }

    /**
     * Each isState default logs a warning and answers false. Probing a state through these queries
     * therefore writes a warning for every non-matching answer, and a caller that tests several in
     * turn gets several warnings.
     */
    boolean isStateInit(){
        Log.w(TAG,"The State IS NOT Init");
        return false;
    }

    boolean isStateRegSRV(){
        Log.w(TAG,"The State IS NOT RegSRV");
        return false;
    }

    boolean isStateGetNotificationURL() {
        Log.w(TAG,"The State IS NOT GetNotificationURL");
        return false;
    }

    boolean isStateWebSocketCreation() {
        Log.w(TAG,"The State IS NOT WebSocketCreation");
        return false;
    }

    boolean isStateConfigured(){
        Log.w(TAG,"The State IS NOT Configured");
        return false;
    }

    boolean isStateOffline(){
        Log.w(TAG,"The State IS NOT Offline");
        return false;
    }

    boolean isStateReconfiguring(){
        Log.w(TAG,"The State IS NOT Reconfiguring");
        return false;
    }

    boolean isStateDeleting() {
        Log.w(TAG,"The State IS NOT Deleting");
        return false;
    }

    boolean isStateReleaseResources() {
        Log.w(TAG,"The State IS NOT ReleaseResources");
        return false;
    }

    /**
     * This overload takes a WebSocketConnListener. Overriding it does not cover the five-argument
     * overload below, which still rejects the call unless it is overridden too.
     */
    boolean configureAccount(Account account,
                             StateContext context,
                             HandlerListener hl,
                             HttpConnListener hcl,
                             WebSocketConnListener wcl,
                             boolean isReconfigure){
        Log.w(TAG,"INVALID EVENT : configureAccount");
        return false;
    }

    boolean configureAccount(Account account,
                                StateContext context,
                                HandlerListener hl,
                                HttpConnListener hcl,
                                 boolean isReconfigure) {
        Log.w(TAG,"INVALID EVENT : configureAccount");
        return false;
    }

    boolean configureForSSFailure(Account account, StateContext context, HandlerListener hl, HttpConnListener hcl){
        Log.w(TAG,"INVALID EVENT : configureForSSFailure");
        return false;
    }

    boolean getDeviceConfig(Account account, StateContext context, HandlerListener hl, HttpConnListener hcl){
        Log.w(TAG,"INVALID EVENT : getDeviceConfig");
        return false;
    }

    boolean reselectNode(Account account, StateContext context, HandlerListener hl, HttpConnListener hcl){
        Log.w(TAG,"INVALID EVENT : reselectNode");
        return false;
    }

    boolean retryReq(Account account, StateContext context, HttpJsonObjectRequest.Request command, HandlerListener hl, HttpConnListener hcl){
        Log.w(TAG,"INVALID EVENT : retryReq");
        return false;
    }

    /**
     * Here and in onHttpQueryError, false reports that the current state did not take the HTTP
     * result. targetIP and targetPort go unused by these defaults.
     */
    boolean onHttpQuerySuccess(Account account,
                               HttpJsonObjectRequest.Request req,
                               String targetIP,
                               int targetPort,
                               StateContext context,
                               HandlerListener hl,
                               HttpConnListener hcl,
                               WebSocketConnListener wcl){
        Log.w(TAG,"INVALID EVENT : onHttpQuerySuccess");
        return false;
    }

    boolean onHttpQueryError(Account account,
                             HttpJsonObjectRequest.Request req,
                             String targetIP,
                             int targetPort,
                             StateContext context,
                             HandlerListener hl,
                             HttpConnListener hcl,
                             WebSocketConnListener wcl){
        Log.w(TAG,"INVALID EVENT : onHttpQueryError");
        return false;
    }

    /**
     * The WebSocket and network events take the WebSocketManager itself, named wcl, where the HTTP
     * events take a WebSocketConnListener.
     */
    boolean onWebSocketOpen(Account account, StateContext context, HttpConnListener hcl, WebSocketManager wcl){
        Log.w(TAG,"INVALID EVENT : onWebSocketOpen");
        return false;
    }

    boolean onWebSocketClose(Account account, StateContext context, HandlerListener hl, HttpConnListener hcl, WebSocketManager wcl){
        Log.w(TAG,"INVALID EVENT : onWebSocketClose");
        return false;
    }

    boolean onWebSocketError(Account account,StateContext context, HandlerListener hl, HttpConnListener hcl, WebSocketManager wcl){
        Log.w(TAG,"INVALID EVENT : onWebSocketError");
        return false;
    }

    boolean onNetworkDisconnect(Account account,StateContext context, HttpConnListener hcl, WebSocketManager wcl){
        Log.w(TAG,"INVALID EVENT : onNetworkDisconnect");
        return false;
    }

    boolean onNetworkConnect(Account account,StateContext context, HttpConnListener hcl, WebSocketManager wcl){
        Log.w(TAG,"INVALID EVENT : onNetworkConnect");
        return false;
    }

    /**
     * This method and the five after it, through stopPing, are public, so code outside this
     * package can send these events. The remaining event methods are package-private.
     */
    public boolean onAccountDeletion(Account account,StateContext context, HttpConnListener hcl){
        Log.w(TAG,"INVALID EVENT : onAccountDeletion");
        return false;
    }

    public boolean onReleaseResources(Account account, StateContext context, HttpConnListener hcl) {
        Log.w(TAG,"INVALID EVENT : onReleaseResources");
        return false;
    }

    public boolean setPushToken(Account account, StateContext context, HandlerListener hl, HttpConnListener hcl){
        Log.w(TAG,"INVALID EVENT : setPushToken");
        return false;
    }

    /**
     * The Bundle passed with the timer event is ignored by this default.
     */
    public boolean onTimerFired(Account account, StateContext context, HandlerListener hl, HttpConnListener hcl, Bundle data){
        Log.w(TAG,"INVALID EVENT : onTimerFired");
        return false;
    }

    public boolean startPing(Account account, StateContext context, HandlerListener hl, HttpConnListener hcl){
        Log.w(TAG,"INVALID EVENT : startPing");
        return false;
    }

    public boolean stopPing(Account account, StateContext context, HandlerListener hl, HttpConnListener hcl, Bundle data){
        Log.w(TAG,"INVALID EVENT : stopPing");
        return false;
    }

    /**
     * Like the other defaults, this reports the event as unhandled with false and changes nothing
     * on the account or context.
     */
    boolean getLineInfo(Account account, StateContext context, HandlerListener hl, HttpConnListener hcl){
        Log.w(TAG,"INVALID EVENT : getLineInfo");
        return false;
    }

    boolean refreshAccessToken(Account account, StateContext context, HandlerListener hl, HttpConnListener hcl) {
        Log.w(TAG,"INVALID EVENT : refreshAccessToken");
        return false;
    }
}
