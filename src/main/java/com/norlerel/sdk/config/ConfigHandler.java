/*
 * Takes module messages that carry an Account, a source and destination module and a Bundle of
 * arguments, unpacks the Bundle keys and forwards the work to a ConfigFSM. The FSM reports back
 * through the HandlerListener and HttpConnListener callbacks, and those relay each result to the
 * ManagerListener obtained from ConfigurationManager. Process-wide static state is shared here:
 * the reconfiguring and recovering flags, and a capped queue of deferred events. That queue is
 * drained one entry per onLogin, and both the flags and the queue are reset in onLogout.
 * Deconfiguration runs in two steps: deregistration is posted to the REGISTER module, and the
 * FSM's deconfigure starts only when onDeRegisterComplete comes back.
 */
package com.norlerel.sdk.config;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.ConfigurationManager;
import com.norlerel.sdk.api.PushNotificationMgr;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.TimerManager;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.config.actors.IQueue;
import com.norlerel.sdk.config.configObjects.LineInformationNotificationList;
import com.norlerel.sdk.config.configObjects.SDCConfig;
import com.norlerel.sdk.config.configStates.Recovering;
import com.norlerel.sdk.config.listener.HandlerListener;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.config.listener.ManagerListener;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.conn.WebSocketInfo;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.conn.listener.WebSocketConnListener;
import com.norlerel.sdk.conn.utils.SocketMessageParser;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MessageVolleyController;
import com.norlerel.sdk.reg.RegHandler;
import com.norlerel.sdk.reg.regObjects.RegObject;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements both listener interfaces, so most entry points pass this instance to ConfigFSM twice,
 * once as each kind of callback target.
 */
public class ConfigHandler implements HandlerListener, HttpConnListener {

    private static final String TAG = ConfigHandler.class.getSimpleName();

    //Holds the instance of the ConfigHandler class
    private static ConfigHandler mInstance = null;

    //Holds the instance of the ConfigFSM class
    private ConfigFSM mConfigFsm;

    //Used by the GCSF to notify the ACS regarding Configuration responses
    private ManagerListener mConfigListener;

    //Holds SDKHandler class instance
    private SDKHandler mHandler;

    //Used to identify if the SDK is currently reconfiguring
    private static boolean Reconfiguring = false;

    //Used to identify if the SDK is currently doing Recovery within Configure FSM
    private static boolean recovering = false;

    //Used to hold any queued events
    public static ArrayList<IQueue> queuedEvents = new ArrayList<IQueue>() {
        // Only this single-argument add enforces the cap: once the list holds MAX_QUEUED_EVENTS
        // entries, further events are dropped and false is returned instead of growing the list.
        @Override
        public boolean add(IQueue iQueue) {
            if (size() < Configuration.MAX_QUEUED_EVENTS) {
                return super.add(iQueue);
            }
            return false;
        }
    };

    /**
     * The first call creates the shared instance and later calls return that same object.
     */
    public static ConfigHandler getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigHandler();
        }
        return mInstance;
    }

    /**
     * Default Constructor
     */
    public ConfigHandler() {

        // Initialised the ConfigFSM
        mConfigFsm = new ConfigFSM(this);

        // Get the GCSF Instance
        mConfigListener = ConfigurationManager.getInstance();

        // Get the SDKHandler Instance
        mHandler = SDKManager.getInstance().getHandlerThread();
    }

    /**
     * forceRegistrationSessionCheck reads as false when the key is absent. Which ConfigFSM
     * overload runs depends on the account's callPNSInit flag: only the flagged path hands the
     * WebSocketConnListener from the Bundle to the FSM.
     */
    public void configureAccount(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "configureAccount :: src ==>> " + src.toString());
        boolean forceSessionCheck = arguments.getBoolean("forceRegistrationSessionCheck");
        WebSocketConnListener wsConnListener = arguments.getParcelable("WebSocketConnListener");
        // The FSM is normally built in the constructor. Most entry points rebuild it here if it is
        // missing, while the event callbacks further down simply ignore the event when it is null.
        if (mConfigFsm == null) {
            mConfigFsm = new ConfigFSM(this);
        }
        if (!account.isCallPNSInit()) {

            // Call Account Configuration Method
            mConfigFsm.configureAccount(account, this, this, forceSessionCheck);
        }
        else {
            // The flag is consumed before configuring, so only one configuration per setting of
            // the flag takes the WebSocket listener path.
            account.setCallPNSInit(false);

            // Call Account Configuration Method with the WebSocket Connection Listener
            mConfigFsm.configureAccount(account, this, this, wsConnListener, forceSessionCheck);
        }
    }

    public void configureForSSFailure(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "configureForSSFailure :: src ==>> "+src.toString());

        if (mConfigFsm == null) {
            mConfigFsm = new ConfigFSM(this);
        }

        // Call Account Configuration Method
        mConfigFsm.configureForSSFailure(account, this, this);
    }

    public void getDeviceConfig(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "getDeviceConfig :: src ==>> "+src.toString());

        if (mConfigFsm == null) {
            mConfigFsm = new ConfigFSM(this);
        }

        // Call Get Device Config Method
        mConfigFsm.getDeviceConfig(account, this, this);
    }

    /**
     * The order matters here. Pending Volley requests tagged VolleyController.TAG are cancelled
     * first so their responses are not delivered once reselection starts. The registration state
     * is then reset, and only after that does the FSM reselect a node.
     */
    public void reselectNode(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "reselectNode :: src ==>> "+src.toString());

        if (mConfigFsm == null) {
            mConfigFsm = new ConfigFSM(this);
        }

        // Cancel any outstanding Volley Request based on the TAG
        VolleyController.getInstance().cancelPendingRequests(VolleyController.TAG);

        // Search for the Reg Object and Registration Context associated to the account provided above
        RegObject rObj = RegHandler.getInstance().getRegObject(account);
        if (rObj != null) {
            // The reset result is only logged; a false value does not stop the node reselect
            // below, and an account with no RegObject skips the reset entirely.
            boolean success = rObj.getContext().resetRegState(account, rObj, null);
            Log.i(TAG, "reselectNode :: resetRegState() ==>> " + success);
        }

        // Call Perform Node Re-select Recovery Method
        mConfigFsm.reselectNode(account, this, this);
    }

    public void retryReq(final Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "retryReq :: src ==>> "+src.toString());
        // The category arrives as a Serializable under "requestCategory"; if the key is missing,
        // the cast yields null and null is handed to the FSM's retry.
        HttpJsonObjectRequest.Request requestCategory = (HttpJsonObjectRequest.Request) arguments.getSerializable("requestCategory");

        if (mConfigFsm == null) {
            mConfigFsm = new ConfigFSM(this);
        }

        // Call Method To Retry Request Based On Category passed
        mConfigFsm.retryReq(account, requestCategory, this, this);
    }

    public void onHttpQuerySuccess(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "onHttpQuerySuccess :: src ==>> "+src.toString());

        String responseMessage;
        int responseCode;
        String requestResponseData;
        HttpJsonObjectRequest.Request requestCategory;
        WebSocketConnListener wsConnListener;

        // Get ResponseMessage, ResponseCode, RequestCategory and WebSocket Connection Listener from arguments
        responseMessage = arguments.getString("responseMessage");
        responseCode = arguments.getInt("responseCode");
        requestCategory = (HttpJsonObjectRequest.Request) arguments.getSerializable("requestCategory");

        // Without an FSM the HTTP result is dropped; unlike the request entry points, this
        // callback does not rebuild the FSM.
        if (mConfigFsm != null) {

            // Call onHttpQuerySuccess to handle the result based on category
            requestResponseData = arguments.getString("requestResponseData");
            wsConnListener = arguments.getParcelable("WebSocketConnListener");
            mConfigFsm.onHttpQuerySuccess(account, requestCategory, responseMessage, responseCode, this, this, wsConnListener);
        }
    }

    public void onHttpQueryError(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "onHttpQueryError :: src ==>> "+src.toString());

        String responseMessage;
        int responseCode;
        String requestResponseData;
        HttpJsonObjectRequest.Request requestCategory;

        //Get ResponseMessage, ResponseCode, RequestCategory
        responseMessage = arguments.getString("responseMessage");
        responseCode = arguments.getInt("responseCode");
        requestResponseData = arguments.getString("requestResponseData");
        requestCategory = (HttpJsonObjectRequest.Request) arguments.getSerializable("requestCategory");
        // Unlike the success path, the error path forwards the raw requestResponseData so the FSM
        // can act on the error body.
        if (mConfigFsm != null) {
            WebSocketConnListener wsConnListener;

            //Get WebSocket Connection Listener
            wsConnListener = arguments.getParcelable("WebSocketConnListener");

            // Call onHttpQueryError to handle the error based on category
            mConfigFsm.onHttpQueryError(account, requestCategory, responseMessage, responseCode, this, this, wsConnListener, requestResponseData);
        }
    }

    public void getLineInfo(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "getLineInfo :: src ==>> "+src.toString());

        // When the FSM is absent, no line information request is made and no callback follows.
        if (mConfigFsm != null) {

            // Call getLineInfo method to retrieve line information
            mConfigFsm.getLineInfo(account, this);
        }
    }

    /**
     * The FSM is built here but not called. The same Bundle is posted to the REGISTER module as
     * "deRegisterLine", and onDeRegisterComplete, which uses the FSM without a null check, later
     * starts the actual deconfigure.
     */
    public void deconfigureAccount(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "deconfigureAccount :: src ==>> "+src.toString());

        if (mConfigFsm == null) {
            mConfigFsm = new ConfigFSM(this);
        }

        // Post to Registration Module to de-register account first
        mHandler.postToQueue(SDKHandler.Module.CONFIGURE, SDKHandler.Module.REGISTER, "deRegisterLine", arguments, account);
    }

    /**
     * Before resources are released, the Recovering state's node-reselect retry count is set to 3.
     */
    public void releaseResourcesOnly(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "releaseResourcesOnly :: src ==>> "+src.toString());

        if (mConfigFsm == null) {
            mConfigFsm = new ConfigFSM(this);
        }

        // Set Number of Line Re-select retries - Recovery
        Recovering.setConfigReselectNodeRetryCount(3, true);

        // Call ReleaseResourcesOnly Method
        mConfigFsm.releaseResourcesOnly(account, this);
    }

    public void setPushToken(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "setPushToken :: src ==>> "+src.toString());
        if (mConfigFsm == null) {
            mConfigFsm = new ConfigFSM(this);
        }

        // Call Set Push Token Method
        mConfigFsm.setPushToken(account, this, this);
    }

    public void logout(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "logout :: src ==>> "+src.toString());

        // The "reason" text is used twice: first as "toastText" in a showToast message queued to
        // the APP module, then as the error text passed to the listener's logout along with the
        // JSON details.
        String errorTxt = arguments.getString("reason");
        String errorDetailsJson = arguments.getString("errorDetailsJson");
        Bundle toastParams = new Bundle();
        toastParams.putString("toastText", errorTxt);
        mHandler.postToQueue(SDKHandler.Module.CONFIGURE, SDKHandler.Module.APP, "showToast", toastParams, account);
        mConfigListener.logout(errorTxt, errorDetailsJson, account);
    }

    public void onLogin(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "onLogin :: src ==>> "+src.toString());
        // Each login processes at most one deferred event, as processQueuedEvents handles only the
        // head of the queue.
        processQueuedEvents();
    }

    public void onLogout(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {

        // A missing key counts as a full logout, which also resets the persisted SDK values below.
        boolean isReleaseResources = arguments.getBoolean("isReleaseResources", false);
        setReconfiguring(false);
        setRecovering(false);
        Configuration.SSO_LOGIN = false;

        if (!isReleaseResources) {
            // A release-resources-only logout skips this reset, so persisted values such as
            // SDKPersist.genericFqdn survive it.
            Configuration.SDKPersist.reset();
        }

        // Clean up the configUtils object to make reconfiguration faster
        ConfigUtils.resetAccount(account);

        // Run this just in case to make sure the Volley request q is run down
        VolleyController.getInstance().cancelPendingRequests(VolleyController.TAG);
        // Both request queues are cancelled, each under its own controller's TAG, so no
        // configuration or message response arrives after logout.
        MessageVolleyController.getInstance().cancelPendingRequests(MessageVolleyController.TAG);

        // Cancel all Timers
        new TimerManager().cancelAllTimers();

        // Clearing here keeps events deferred before logout from running on the next onLogin.
        queuedEvents.clear();

        // The values are logged after the resets, so this line confirms the cleared state, for
        // example a queuedEvents size of 0.
        Log.i(TAG, "onLogout :: src ==>> "+src.toString() + " :: reConfiguring == " + Reconfiguring + " :: Recovering == " + recovering +
                " :: Configuration.SSO_LOGIN == " + Configuration.SSO_LOGIN + " :: SDKPersist.genericFqdn == " + Configuration.SDKPersist.genericFqdn + " :: queuedEvents size == " + queuedEvents.size());
    }

    /**
     * Rebuilds the FSM if needed, then asks it to start the keep-alive ping for this account.
     */
    public void startPing(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "startPing :: src ==>> "+src.toString());

        if (mConfigFsm == null) {
            mConfigFsm = new ConfigFSM(this);
        }

        // Call Start Keep alive Ping Method
        mConfigFsm.startPing(account, this, this);
    }

    /**
     * The new token is stored on the account before the FSM call, so the refresh works with it; if
     * the key is absent, null is stored.
     */
    public void refreshAccessToken(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "refreshAccessToken :: src ==>> "+src.toString());

        String accessToken = arguments.getString("accessToken");
        account.setAccessToken(accessToken);

        if (mConfigFsm == null) {
            mConfigFsm = new ConfigFSM(this);
        }

        // Call Refresh Access Token Method
        mConfigFsm.refreshAccessToken(account, this, this);
    }

    public void onDeRegisterComplete(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "onDeRegisterComplete :: src ==>> "+src.toString());

        String responseMessage;
        int responseCode;
        boolean isSuccess;

        // Get ResponseMessage, ResponseCode from arguments
        responseMessage = arguments.getString("responseMessage");
        responseCode = arguments.getInt("responseCode");
        isSuccess = arguments.getBoolean("isSuccess");

        // responseMessage must be present, since equals is called on it. A "NoConnectionError"
        // message is reported as a deconfigure error with category INVALID and the FSM is not run.
        // Any other message starts the deconfigure whatever isSuccess says.
        if (responseMessage.equals("NoConnectionError")) {
            mConfigListener.onDeConfigureError(HttpJsonObjectRequest.Request.INVALID, responseCode, responseMessage, account);
        }
        else {

            // Kick off the deconfigure
            mConfigFsm.deconfigureAccount(account, this);
        }
    }

    public void onTimerFired(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {

        ITimer.TYPE timerType;
        Bundle errorData;

        // Get Timer Type and Error Details Object
        String timerID = arguments.getString("timerID");
        timerType = (ITimer.TYPE) arguments.getSerializable("timerType");
        errorData = arguments.getBundle("errorData");

        Log.i(TAG, "onTimerFired :: src ==>> "+src.toString() + " :: timerType == " + timerType);

        // Events with no FSM or no account are ignored, and timer types not listed in the switch
        // fall through to default and do nothing.
        if (mConfigFsm != null && account != null) {

            // Take action in the ConfigFSM based on the timer type
            switch (timerType) {
                case DELAY_BETWEEN_RETRY_DURING_RECOVERY:
                    mConfigFsm.onTimerFired(account, this, this, errorData);
                    break;
                // Both WebSocket timer types are treated as a close, using the manager held by the
                // account rather than one taken from the Bundle.
                case WEBSOCKET_CLOSE:
                case WEBSOCKET_CREATE_TIMEOUT:
                    mConfigFsm.onWebSocketClose(account, this, account.getWebSocketManager());
                    break;
                // The errorData Bundle is passed through only for the recovery retry timer and
                // STOP_PING.
                case STOP_PING:
                    mConfigFsm.stopPing(account, this, this, errorData);
                    break;
                default:
                break;
            }
        }
    }

    public void onNetworkConnect(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "onNetworkConnect :: src ==>> " + src.toString());
        // The manager comes from the "WebSocket" key; without an FSM, the network change is
        // ignored.
        if (mConfigFsm != null) {
            WebSocketManager wsManager = arguments.getParcelable("WebSocket");
            SDKManager.getNetworkInterfaces();
            mConfigFsm.onNetworkConnect(account, this, wsManager);
        }
    }

    public void onNetworkDisconnect(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "onNetworkDisconnect :: src ==>> " + src.toString());
        // This mirrors onNetworkConnect: the same Bundle key is read, and the event is ignored
        // without an FSM.
        if (mConfigFsm != null) {
            WebSocketManager wsManager = arguments.getParcelable("WebSocket");
            SDKManager.getNetworkInterfaces();
            mConfigFsm.onNetworkDisconnect(account, this, wsManager);
        }
    }

    public void handlePNS(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.d(TAG, "handlePNS :: src ==>> " + src.toString());

        String data;
        PushNotificationMgr.PNS_Type type;

        // Get PNS Data and Type from arguments
        data = arguments.getString("pnsData");
        type = (PushNotificationMgr.PNS_Type) arguments.getSerializable("pnsType");

        // The data is parsed as JSON first, so an invalid payload throws into the catch below and
        // nothing is parsed into the account or configured.
        if (mConfigFsm == null) {
            mConfigFsm = new ConfigFSM(this);
        }
        try {
            JSONObject json = new JSONObject(data);
            // toString(2) pretty-prints the payload with an indent of two spaces for the log.
            Log.i(TAG, "PNS Message ==>> " + json.toString(2));
            // CONFIGURE payloads are handled directly: they become a line information notification
            // list and are passed synchronously to onLineInformationNotificationList, without
            // going through the handler queue. They return before parsePNSInformation, so the
            // account's ConfigUtils never sees them.
            if (type.equals(PushNotificationMgr.PNS_Type.CONFIGURE)) {

                LineInformationNotificationList lineInfoNotList = SocketMessageParser.parseLineInformationNotificationList(json.toString());
                Bundle lineInfoNotificationListParams = new Bundle();
                lineInfoNotificationListParams.putParcelable("lineInformationNotificationList", lineInfoNotList);
                onLineInformationNotificationList(account, SDKHandler.Module.PNS, SDKHandler.Module.CONFIGURE, lineInfoNotificationListParams);

                //This is consumer prioritycalling case
                return;
            }

            // Parse the PNS information
            account.getConfigUtils().parsePNSInformation(data, type, account);

            // Every type except CONFIGURE is parsed into ConfigUtils, but only a subsystem-failure
            // notification starts a configuration.
            if (type.equals(PushNotificationMgr.PNS_Type.CONFIGURE_FOR_SUBSYSTEM_FAILURE)) {

                if (!TextUtils.isEmpty(data) && data.contains("NMS-NOTIFICATION")) {
                    // A payload containing "NMS-NOTIFICATION" moves the gateway to the persisted
                    // generic FQDN before the subsystem-failure configuration starts, so that
                    // configuration targets the generic FQDN.
                    account.setGatewayUrl(Configuration.SDKPersist.genericFqdn);
                }

                // Kick-off configuration
                mConfigFsm.configureForSSFailure(account, this, this);
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Something went wrong in handlePNS ==>> ", e);
        }
    }

    public void onWebSocketOpen(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "onWebSocketOpen :: src ==>> "+src.toString());
        // The FSM gets only the WebSocketManager from the Bundle; without an FSM the open event is
        // dropped.
        if (mConfigFsm != null) {

            // Get Web Socket Manager from arguments
            WebSocketManager wsManager = arguments.getParcelable("WebSocket");
            mConfigFsm.onWebSocketOpen(account, this, wsManager);
        }
    }

    public void onWebSocketClose(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.e(TAG, "onWebSocketClose :: src ==>> "+src.toString());
        // Only the manager is forwarded to the FSM, the same handler the close and create-timeout
        // timers reach. The "reason" and "remote" values are read from the Bundle but not passed
        // on.
        if (mConfigFsm != null) {
            String reason;
            Boolean remote;

            // Get Web Socket Manager, reason, remote from arguments
            WebSocketManager wsManager = arguments.getParcelable("WebSocket");
            reason = arguments.getString("reason");
            remote = arguments.getBoolean("remote");

            mConfigFsm.onWebSocketClose(account, this, wsManager);
        }
    }

    public void onWebSocketError(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.w(TAG, "onWebSocketError :: src ==>> "+src.toString());
        // Without an FSM, the error is not handled at all.
        if (mConfigFsm != null) {
            WebSocketManager wsManager = arguments.getParcelable("WebSocket"); // Can be null - WsException
            mConfigFsm.onWebSocketError(account, this, wsManager);
        }
    }

    public void onWebSocketInfo(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "onWebSocketInfo :: src ==>> "+src.toString());

        // Store the new WebSocketInfo Object
        account.setWebSocketInfo((WebSocketInfo) arguments.getParcelable("webSocketInfo"));
        // This log reads the channel URL through the new info object, so the Bundle must carry a
        // WebSocketInfo that has channel data, or this line throws.
        Log.d(TAG, "WebSocketInfo ==> new ChannelURL :" + account.getWebSocketInfo().getChannelData().getChannelURL());
    }

    /**
     * Only the first notification is examined. For multi-id lines its first attribute decides the
     * outcome: the name must be "Priority", and the value must be exactly "true". For example,
     * "TRUE" reports disabled, while an attribute named something else reports nothing. Other
     * lines use the first notification's isPriority(). Any exception, such as an empty array, is
     * logged and no notification is sent.
     */
    public void onLineInformationNotificationList(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle arguments) {
        Log.i(TAG, "onLineInformationNotificationList :: src ==>> " + src.toString());
        try {
            LineInformationNotificationList lineInfoNotList = arguments.getParcelable("lineInformationNotificationList");

            /**
             * prioritycalling support for multi id lines
             */
            if (account.getConfigUtils().isMultiId() && lineInfoNotList.getLineInformationNotification() != null &&
                    lineInfoNotList.getLineInformationNotification()[0].getLineAttributes() != null) {
                if (lineInfoNotList.getLineInformationNotification()[0].getLineAttributes()[0].getName().equals("Priority")) {
                    String value = lineInfoNotList.getLineInformationNotification()[0].getLineAttributes()[0].getValue();
                    // The comparison is case-sensitive; any value other than the exact string
                    // "true" reports priority calling as disabled.
                    boolean enabled = value.equals("true");

                    // Notify the ACS of the change to priority calling preference
                    mConfigListener.onPriorityCalling(enabled, account);
                }
            } else {
                // Notify the ACS of the change to priority calling preference
                mConfigListener.onPriorityCalling(lineInfoNotList.getLineInformationNotification()[0].isPriority(), account);
            }
        }
        catch (Exception e) {
            Log.w(TAG, "onLineInformationNotificationList :: Something went wrong == " + e);
        }
    }

    // Used by ConfigFSM and RegFSM to inform the GCSF about any Configuration Event Results
    @Override
    public void onHttpQuerySuccess(final HttpJsonObjectRequest.Request requestCategory, final int responseCode, final String message, final Account account) {

        // This is the FSM-facing counterpart of the Bundle-based onHttpQuerySuccess. It relays the
        // result to the listener and tolerates a missing listener.
        Log.v(TAG, "onHttpQuerySuccess ==>> " + requestCategory.toString() + " :: responseCode ==>>" + responseCode + " :: message ==>> " + message);

        // Notify ACS
        if (mConfigListener != null) {
            mConfigListener.onHttpQuerySuccess(requestCategory, message, responseCode, account);
        }
    }

    // Used by ConfigFSM and RegFSM to inform the GCSF about any Configuration Event Results
    @Override
    public void onHttpQueryError(final HttpJsonObjectRequest.Request requestCategory, final int responseCode, final String message, final Account account, String requestResponseData) {

        // Notify ACS
        if (responseCode >= 200 && (responseCode < 300) && (message.contains("ParseError"))) {
            // A 2xx code whose message contains "ParseError" is reported as a success. For
            // example, 200 with "ParseError" goes to onHttpQuerySuccess, while 404 with the same
            // message goes to onHttpQueryError. The message is only read when the code is in
            // 200–299, and the response data is dropped on the success path.
            if (mConfigListener != null) {

                Log.v(TAG, "onHttpQuerySuccess ==>> " + requestCategory.toString() + " :: responseCode ==>>" + responseCode + " :: message ==>> " + message);
                mConfigListener.onHttpQuerySuccess(requestCategory, message, responseCode, account);
            }
        }
        else {
            if (mConfigListener != null) {
            Log.v(TAG, "onHttpQueryError ==>> " + requestCategory.toString() + " :: responseCode ==>>" + responseCode + " :: message ==>> " + message);
            mConfigListener.onHttpQueryError(requestCategory, message, responseCode, account, requestResponseData);
            }
        }
    }

    // Used by ConfigFSM and RegFSM to inform the GCSF about any Configuration Event Results
    @Override
    public void onSessionAvailable(final String response, final boolean isSuccess, HttpJsonObjectRequest.Request requestCategory, int responseCode, Account account) {
        // isReconfiguring() is sampled at callback time, so the listener can tell a first
        // configuration from a reconfiguration.
        Log.i(TAG, "onSessionAvailable :: response ==>> " + response + " :: isSuccess == " + isSuccess);

        if (isSuccess) {
            mConfigListener.onConfigurationSuccess(requestCategory, response, isReconfiguring(), account);
        }
        else {
            mConfigListener.onConfigurationError(requestCategory, responseCode, response, isReconfiguring(), account);
        }
    }

    // Used by ConfigFSM and RegFSM to inform the GCSF about any Configuration Event Results
    @Override
    public void onLineInfoReceived(final String response, final String responseLineInfoString, final boolean isSuccess, HttpJsonObjectRequest.Request requestCategory, int responseCode, Account account) {
        // The line info string is forwarded only on success; failures carry the response code
        // instead.
        Log.i(TAG, "onLineInfoReceived :: response ==>> " + response + " :: isSuccess == " + isSuccess);

        if (isSuccess) {
            mConfigListener.onFetchLineInfoSucess(requestCategory, response, responseLineInfoString, isReconfiguring(), account);
        }
        else {
            mConfigListener.onFetchLineInfoError(requestCategory, responseCode, response, isReconfiguring(), account);
        }
    }

    // Used by ConfigFSM and RegFSM to inform the GCSF about any Configuration Event Results
    @Override
    public void onSetPushToken(final String response, final boolean isSuccess, HttpJsonObjectRequest.Request requestCategory, int responseCode, Account account) {
        // Success and failure go to separate listener callbacks, each tagged with the current
        // reconfiguring flag.
        Log.i(TAG, "onSetPushToken :: response ==>> " + response + " :: isSuccess == " + isSuccess);

        if (isSuccess) {
            mConfigListener.onSetPushTokenSuccess(requestCategory, response, isReconfiguring(), account);
        }
        else {
            mConfigListener.onSetPushTokenError(requestCategory, responseCode, response, isReconfiguring(), account);
        }
    }

    // Used by ConfigFSM and RegFSM to inform the GCSF about any Configuration Event Results
    @Override
    public void onHttpResponse(final String response, final boolean isSuccess, HttpJsonObjectRequest.Request requestCategory, int responseCode, Account account) {
        // The outcome is chosen by category. The three named cases always report errors whatever
        // isSuccess says, and only the default branch checks isSuccess.
        Log.i(TAG, "onHttpResponse :: requestCategory ==>> "+ requestCategory + " :: responseCode == "+ responseCode + " :: isSuccess == " + isSuccess);

        // Generate API Error Details String
        String apiErrorDetailsJson;
        String methodName;

        // Check completed API request
        switch (requestCategory) {
            // A push token update that reaches this method is always reported as a set-push-token
            // error.
            case UPDATE_PUSH_TOKEN:
                mConfigListener.onSetPushTokenError(requestCategory, responseCode, response, isReconfiguring(), account);
                break;
            // Both deletion categories report a deconfigure error. Error details are generated
            // only for consumer accounts, under the method name "deleteNotificationChannel".
            case DELETE_SDC_TOKEN:
            case DELETE_NOTIFICATION_CHANNEL:
                mConfigListener.onDeConfigureError(requestCategory, responseCode, response, account);
                if (account.getConfigUtils().isConsumer()) {
                    apiErrorDetailsJson = ConfigUtils.generateAPIErrorJson("deleteNotificationChannel", account, responseCode, response, requestCategory.name());
                    mConfigListener.onReportConfigurationAPIErrorDetails(apiErrorDetailsJson);
                }
                break;
            // Line info failures are reported to the listener and also produce error details under
            // the method name "getLineInfo".
            case GET_LINE_INFO:
                mConfigListener.onFetchLineInfoError(requestCategory, responseCode, response, isReconfiguring(), account);
                methodName = "getLineInfo";
                apiErrorDetailsJson = ConfigUtils.generateAPIErrorJson(methodName, account, responseCode, response, requestCategory.name());
                mConfigListener.onReportConfigurationAPIErrorDetails(apiErrorDetailsJson);
                break;
            // Failures here are reported with the method name "configureAccount - " followed by
            // the category name, so each failed category is named in the details JSON.
            default:
                // Determine whether it was success or error to notify SDK Consumer
                if (isSuccess) {
                    mConfigListener.onConfigurationSuccess(requestCategory, response, isReconfiguring(), account);
                }
                else {
                    methodName = "configureAccount - " + requestCategory.toString();
                    mConfigListener.onConfigurationError(requestCategory, responseCode, response, isReconfiguring(), account);

                    // Generate API Error Details String
                    apiErrorDetailsJson = ConfigUtils.generateAPIErrorJson(methodName, account, responseCode, response, requestCategory.name());
                    mConfigListener.onReportConfigurationAPIErrorDetails(apiErrorDetailsJson);
                }
                break;
        }
    }

    // Used by ConfigFSM and RegFSM to inform the GCSF about any Configuration Event Results
    @Override
    public void onSessionNotAvailable(boolean notAvailable) {
        // This is a plain relay; it takes no account and forwards only the flag.
        Log.i(TAG, "onSessionNotAvailable");
        mConfigListener.onSessionNotAvailable(notAvailable);
    }

    // Used by ConfigFSM and RegFSM to inform the GCSF about any Configuration Event Results
    @Override
    public void onSessionExpired(Account account) {
        // The account is not passed on; the listener's onSessionExpired takes no arguments.
        Log.i(TAG, "onSessionExpired");
        mConfigListener.onSessionExpired();
    }

    /**
     * The HTTP event details string is forwarded unchanged to the listener.
     */
    @Override
    public void onConfigurationRequestFailedHttpEventDetails(String httpEventDetails) {
        Log.i(TAG, "onConfigurationRequestFailedHttpEventDetails");
        mConfigListener.onConfigurationRequestFailedHttpEventDetails(httpEventDetails);
    }

    // Used by ConfigFSM and RegFSM to inform the GCSF about any Configuration Event Results
    @Override
    public void onSessionDestroyed(final String response, final boolean isSuccess, HttpJsonObjectRequest.Request requestCategory, int responseCode, Account account) {
        // Session teardown results go to the deconfigure callbacks and, unlike configuration
        // results, carry no reconfiguring flag.
        Log.i(TAG, "onSessionDestroyed :: response ==>> " + response);

        if (isSuccess) {
            mConfigListener.onDeConfigureSuccess(requestCategory, response, account);
        }
        else {
            mConfigListener.onDeConfigureError(requestCategory, responseCode, response, account);
        }
    }

    // Used to notify the ACS of Device Configuration response
    @Override
    public void onDeviceConfigReceived(SDCConfig config, boolean isReconfig, Account account) {
        // The reconfig flag comes from the caller, not from the static Reconfiguring field.
        Log.i(TAG, "onDeviceConfigReceived");
        mConfigListener.onDeviceConfigReceived(config, isReconfig, account);
    }

    // Used to notify the ACS of Priority Calling Event
    @Override
    public void onPriorityCalling(boolean enabled, Account account) {
        // This relays the FSM's priority calling result, the same listener call that
        // onLineInformationNotificationList makes.
        Log.i(TAG, "onPriorityCalling :: enabled == " +enabled);
        mConfigListener.onPriorityCalling(enabled, account);
    }

    // Used to notify the ACS of Access Token Expired
    @Override
    public void onAccessTokenExpired(Account account) {
        Log.i(TAG, "onAccessTokenExpired");
        mConfigListener.onAccessTokenExpired(account);
    }

    // Used to notify the ACS of Web Socket Error
    @Override
    public void onWebSocketError(Account account) {
        Log.i(TAG, "onWebSocketError");
        mConfigListener.onWebSocketError(account);
    }

    // Returns true if the SDK is currently reconfiguring
    public static boolean isReconfiguring() {
        // The flag is static, so it is shared by every account and instance; onLogout resets it to
        // false.
        return Reconfiguring;
    }

    /**
     * This value is attached to later configuration, line info and push token callbacks until it
     * is changed or onLogout clears it.
     */
    public static void setReconfiguring(boolean reconfiguring) {
        Reconfiguring = reconfiguring;
    }

    /**
     * Static and process-wide like the reconfiguring flag, and also cleared by onLogout.
     */
    public static boolean isRecovering() {
        return recovering;
    }

    /**
     * Sets the shared recovery flag that isRecovering reports.
     */
    public static void setRecovering(boolean isRecovering) {
        recovering = isRecovering;
    }

    /**
     * Only the head event is processed per call. For example, with three queued events, one login
     * leaves two. The event is removed only after processQueuedEvent returns, so an exception
     * leaves it at the head for the next call.
     */
    public static void processQueuedEvents() {
        if (queuedEvents.size() > 0) {
            Log.d(TAG, "Process Queued Events :: size == " + queuedEvents.size());
            IQueue iQueue = queuedEvents.get(0);
            iQueue.processQueuedEvent();
            queuedEvents.remove(0);
        }
    }
}
