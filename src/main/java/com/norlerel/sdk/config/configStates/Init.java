package com.norlerel.sdk.config.configStates;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKPersist;
import com.norlerel.sdk.api.TimerManager;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.config.ConfigHandler;
import com.norlerel.sdk.config.ConfigUtils;
import com.norlerel.sdk.config.listener.HandlerListener;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.conn.listener.WebSocketConnListener;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * State Object class used as the default state of an Account.
 *
 * configureAccount() : Starts a new configuration or a reconfiguration of the account,
 * or opens the WebSocket connection for an already restored account.
 *
 * configureForSSFailure() : Re-registers the service for a restored account.
 *
 * reselectNode() : Switches to the generic gateway and re-registers the service.
 */
class Init extends ConfigStates {

    private final String TAG = Init.class.getSimpleName();

    /**
     * Every new Init clears both the recovering and reconfiguring flags, so each fallback to Init
     * ends any recovery or reconfiguration in progress.
     */
    Init() {
        ConfigHandler.setRecovering(false);
        ConfigHandler.setReconfiguring(false);
    }


    /**
     * Initiates account configuration.
     *
     * @param acct Type Account: Account that was Logged in.
     * @param con  Type StateContext: maintain current state of Account
     * @return boolean : return true for successful, false for unsuccessful
     */
    @Override
    public boolean configureAccount(Account acct, StateContext con, HandlerListener hListener, HttpConnListener httpListener, boolean multiIDsrs) {
        Log.d(TAG, "configureAccount : START");
        if (acct == null) {
            return false;
        }

        //Check Account is Restored
        if (acct.getSessionId() == null || acct.getClientId() == null) {
            // A missing session or client ID means the account was not restored and needs a full
            // configuration.
            Log.d(TAG, "New Configuration ==>> START");
            // Multi-ID with SSO and no store FQDN fetches the device configuration first. In that
            // case sdcFqdn defaults to the gateway URL and is persisted.
            if (acct.getConfigUtils().isMultiId() && Configuration.SSO_LOGIN && TextUtils.isEmpty(Configuration.SDKPersist.mStoreFqdn)){
                //multi-id is enabled and store fqdn is empty hence fetch the device config
                if(TextUtils.isEmpty(Configuration.SDKPersist.sdcFqdn)) {
                    //sdc fqdn is not stored yet, use the gateway URL
                    Configuration.SDKPersist.sdcFqdn = acct.getGatewayUrl();
                    String value = new Gson().toJson(Configuration.SDKPersist, SDKPersist.class);
                    acct.setPersistInformation(value);
                }
                if(acct.getConfigUtils().getDeviceConfig(acct, httpListener)){
                    con.setState(new RegSRV());
                    return true;
                }
            }else {
                //Call regsrv with generic fqdn
                if (TextUtils.isEmpty(Configuration.SDKPersist.genericFqdn)) {
                    //For very first time login, genericFqdn is the gateway URL
                    Configuration.SDKPersist.genericFqdn = acct.getGatewayUrl();
                    // The generic FQDN is set and persisted only when empty, so later logins keep
                    // the first gateway URL.
                    String value = new Gson().toJson(Configuration.SDKPersist, SDKPersist.class);
                    acct.setPersistInformation(value);
                }
                // If the request cannot be sent, the state stays Init and false is returned.
                if (acct.getConfigUtils().sendRegSRVQuery(acct, httpListener)) {
                    con.setState(new RegSRV());
                    return true;
                }
            }

        } else{
            Log.d(TAG, "ReConfiguration with : sessionID ==>> " + acct.getSessionId() + " :: clientID == " + acct.getClientId());
            try{
                //clear the pnsContextOid when reconfiguring
                acct.setPnsContextOid(null);
                // pnsContextOid is cleared before any request. Consumer and UCCAS accounts check
                // the session. Multi-ID SSO accounts refetch the device configuration only once it
                // has expired. All others check the notification channel.
                if(acct.getConfigUtils().isConsumer() || acct.getConfigUtils().isUccas()) {
                    if(acct.getConfigUtils().sendIsSessionAvailable(acct, httpListener)){
                        con.setState(new Reconfiguring());
                        return true;
                    }
                }else if(acct.getConfigUtils().isMultiId() && Configuration.SSO_LOGIN){
                    if(ConfigUtils.hasDeviceConfigExpired()){
                        //fetch the device config again when it has expired
                        if(acct.getConfigUtils().getDeviceConfig(acct, httpListener)){
                            con.setState(new Reconfiguring());
                            return true;
                        }
                    }else{
                        //device config is still valid, check the notification channel
                        if(acct.getConfigUtils().sendIsNotificationChannelAvailable(acct, httpListener)){
                            con.setState(new Reconfiguring());
                            return true;
                        }
                    }
                }else if(acct.getConfigUtils().sendIsNotificationChannelAvailable(acct, httpListener)){
                    con.setState(new Reconfiguring());
                    return true;
                }
            } catch (Exception e){
                // A failure while sending returns false and leaves the state as Init.
                Log.e(TAG, " SDKException !!! ", e);
                return false;
            }
        }

        return false;
    }

    /**
     * Initiates account configuration.
     *
     * @param acct Type Account: Account that was Logged in.
     * @param con  Type StateContext: maintain current state of Account
     * @return boolean : return true for successful, false for unsuccessful
     */
    @Override
    boolean configureAccount(Account acct, StateContext con, HandlerListener hListener, HttpConnListener httpListener, WebSocketConnListener webSocketListener, boolean multiIDsrs) {
        //Check Account is Restored
        if (acct == null || acct.getSessionId() == null || acct.getClientId() == null) {
            // The account is not restored, so a full configuration is started. False is returned
            // regardless of that call's outcome.
            configureAccount(acct, con, hListener, httpListener, multiIDsrs);
            return false;
        }else {
            try {
                final URI url = new URI(acct.getWebSocketInfo().getChannelData().getChannelURL());
                // This runs on an io thread, and true is returned once it is scheduled, before the
                // socket connects. The reconfiguring flag is set here, after the state change.
                Observable.fromCallable(() -> {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("X-Session-ID", acct.getSessionId());
                    headers.put("X-Client-ID", acct.getClientId());
                    if(Configuration.SSO_LOGIN) {
                        headers.put("Authorization", "Bearer " + acct.getAccessToken());
                    }
                    acct.setWebSocketManager(new WebSocketManager(url, webSocketListener, acct, headers));
                    Log.d(TAG, "Starting WebSocket open ==>>> " + acct.getWebSocketManager() +
                            " url ==>>" + url);
                    acct.getWebSocketManager().connectWebSocket();
                    con.setState(new WebSocketCreation());
                    ConfigHandler.setReconfiguring(true);
                    // The creation timeout is armed only after connect has been requested, with
                    // onWebSocketCreationTimeout as its callback.
                    new TimerManager().startTimer(acct, Configuration.WEBSOCKET_REQ_TIMEOUT_MS, 0,
                            "onWebSocketCreationTimeout", ITimer.TYPE.WEBSOCKET_CREATE_TIMEOUT, null, SDKHandler.Module.CONFIGURE);
                    return true;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        status -> {
                            if (status) {
                                Log.d(TAG, "configureAccount websocket connect initiated");
                            }
                        },
                        error -> {
                            Log.d(TAG, "configureAccount error opening websocket");
                        });
                return true;
            } catch (URISyntaxException e) {
                Log.v(TAG, "e.printStackTrace(): " + e.toString());
            }
            return false;
        }
    }

    /**
     * Re-registers the service for a restored account.
     *
     * @param acct Type Account: Account that was Logged in.
     * @param con  Type StateContext: maintain current state of Account
     * @return boolean : return true for successful, false for unsuccessful
     */
    @Override
    boolean configureForSSFailure(Account acct, StateContext con, HandlerListener hListener, HttpConnListener httpListener) {
        Log.d(TAG, "configureForSSFailure : START");
        //Check Account is Restored
        if (acct != null && acct.getSessionId() != null && acct.getClientId() != null) {
            // Only an account with both IDs is re-registered. Otherwise, or if the send fails or
            // throws, false is returned and the state is unchanged.
            Log.d(TAG, "configureForSSFailure with : sessionID ==>> " + acct.getSessionId() + " :: clientID == " + acct.getClientId());
            try{
                    if(acct.getConfigUtils().sendReRegSRV(acct, httpListener)){
                        con.setState(new Recovering());
                        return true;
                    }
            } catch (Exception e){
                Log.e(TAG, " SDKException !!! ", e);
            }
        }

        return false;
    }

    @Override
    boolean onWebSocketClose(Account acct, StateContext con, HandlerListener hListener, HttpConnListener httpListener, WebSocketManager WSManager) {
        Log.d(TAG, "onWebSocketClose ==>> START");
        // A fresh Init resets the recovering and reconfiguring flags before the session is
        // reported expired.
        con.setState(new Init());
        hListener.onSessionExpired(acct);
        return true;
    }

    @Override
    boolean reselectNode(Account acct, StateContext con, HandlerListener hListener, HttpConnListener httpListener) {
        Log.d(TAG, "reselectNode : START");
        try {
            // The gateway is switched to genericFqdn before anything else, and this change is kept
            // even if a later step throws.
            acct.setGatewayUrl(Configuration.SDKPersist.genericFqdn);
            con.setState(new Recovering());

            //websocket is open. start the close timer and close the websocket
            if ((acct.getWebSocketManager() != null) && !acct.getWebSocketManager().isClosed()) {
                // The close timer is armed before close() is called, with onWebSocketClose as its
                // callback.
                new TimerManager().startTimer(acct, Configuration.WEBSOCKET_REQ_TIMEOUT_MS, 0,
                        "onWebSocketClose", ITimer.TYPE.WEBSOCKET_CLOSE, null, SDKHandler.Module.CONFIGURE);
                acct.getWebSocketManager().close();
            }else{
                //websocket is already closed. call reregsrv here
                if (!acct.getConfigUtils().sendReRegSRV(acct, httpListener)) {
                    // The state returns to Init and false is returned if the request cannot be sent.
                    con.setState(new Init());
                    return false;
                }
                hListener.onSessionNotAvailable(true);
            }
            return true;
        } catch (Exception e) {
            // On failure the state returns to Init, but the gateway change above stays in place.
            con.setState(new Init());
            Log.e(TAG, "Something went horribly wrong " + e);
            return false;
        }
    }

    /**
     * Fetch state of the account.
     *
     * @return boolean returns state of the account.
     */
    @Override
    boolean isStateInit() {
        Log.d(TAG, "The State IS  Init");
        return true;
    }
}
