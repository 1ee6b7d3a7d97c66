package com.norlerel.sdk.config;

import android.text.TextUtils;

import com.android.volley.Request;
import com.github.wnameless.json.flattener.JsonFlattener;
import com.google.gson.Gson;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.PushNotificationMgr;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SDKPersist;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.config.configObjects.LocalDeviceConfiguration;
import com.norlerel.sdk.config.configObjects.SDCConfig;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;

import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Defines the common and abstract methods used to carry out the different device configuration steps during registration
 *
 */

public abstract class ConfigUtils {
    /**
     * Log tag shared by every static and instance method here; it is the simple name of
     * ConfigUtils itself, so subclass calls to these methods still log under that name.
     */
    private static final String TAG = ConfigUtils.class.getSimpleName();

    /**
     * Together with isConsumer, this decides the last constructor argument of every
     * HttpJsonObjectRequest built here, which is true when either returns true.
     */
    public abstract boolean isUccas();

    public abstract boolean isMultiId();

    /**
     * Also gates the RequestCategory field in generateAPIErrorJson, which reaches it through the
     * account's own ConfigUtils.
     */
    public abstract boolean isConsumer();

    /**
     * Called by sendRegSRVQuery with the account's gateway URL, access token and device UUID; the
     * returned string is used unchanged as the GET target.
     */
    public abstract String buildRegSrvURL(String gatewayURL, String accessToken, String deviceUUID);

    /**
     * Counterpart of sendRegSRVQuery; declared to throw JSONException, so a malformed reply
     * reaches the caller rather than being logged here.
     */
    public abstract void parseRegSrvResponse(String regSrvResponse, Account curAccount) throws JSONException;

    /**
     * Left to subclasses; the send methods shown here return true once a request is queued and
     * deliver the reply through the listener.
     */
    public abstract boolean sendUpdatePushToken(Account account, HttpConnListener listener);

    /**
     * Counterpart of sendGetLineInfo, which queues the request tagged GET_LINE_INFO.
     */
    public abstract void parseLineInfo(String lineInfoResponse, Account account) throws JSONException;

    /**
     * Nulls every server-issued value on the account: session and client IDs, message store and
     * gateway URLs, both tokens, user agent, line info and the persisted SDK snapshot. The device
     * UUID, device config query parameters and web socket info are not touched, so they carry over
     * into the next registration.
     */
    public static void resetAccount(Account account) {
        account.setSessionId(null);
        account.setClientId(null);
        account.setmStoreUrl(null);
        account.setGatewayUrl(null);
        account.setAccessToken(null);
        account.setRefreshToken(null);
        account.setUserAgent(null);
        account.setLineInformation(null);
        account.setPersistInformation(null);
    }

    /**
     * True once the wall clock passes the absolute expiry parseDeviceConfig stored in
     * milliseconds; for example, a validity of 3600 parsed at time T sets the expiry to T +
     * 3,600,000, and this returns true from then on.
     */
    public static boolean hasDeviceConfigExpired() {
        return System.currentTimeMillis() > Configuration.SDKPersist.sdcConfigExpiry;
    }

    /**
     * Builds the POST target for sendGetNotificationChannelURL. With DEBUG set, a template from
     * Configuration has its {gatewayURL}, {sessionID} and {clientID} placeholders replaced;
     * otherwise the path is joined by hand.
     */
    public String buildNotificationChannelURL(String gatewayURL, String sessionID, String clientID) {
        String strURL = "";

        if (Configuration.DEBUG) {
            strURL = Configuration.SOCKET_INFO
                        .replace("{gatewayURL}", gatewayURL)
                        .replace("{sessionID}", sessionID)
                        .replace("{clientID}", clientID);
        } else {
            // Example: gateway G, session S and client C give
            // G/mavnotifyserver/notificationchannel/v1/S/channels?clientId=C; the gateway value is
            // expected without a trailing slash, since the path begins with one.
            strURL = gatewayURL +
                    "/mavnotifyserver/notificationchannel/v1/"
                    + sessionID
                    + "/channels?clientId="
                    + clientID;
        }

        return strURL;
    }

    /**
     * Static because it only reads Configuration.SDKPersist. The fqdn must end in a slash, because
     * the path is appended without one; getDeviceConfig's IP form ends in ":5566/" for this
     * reason.
     */
    public static String buildDeviceConfigURL(String fqdn, String deviceConfig) {
        // The account's query string goes to SdkUtils.replaceSubStringBetweenSrcAndDest with
        // "vers=" and "&" as bounds and the saved sdcConfigVersion as replacement; an empty saved
        // version is sent as "0", so a request made before any config has been parsed asks for
        // version 0.
        return  fqdn
                + "sdc/v1/configuration/device?"
                + SdkUtils.replaceSubStringBetweenSrcAndDest(deviceConfig,
                (TextUtils.isEmpty(Configuration.SDKPersist.sdcConfigVersion)) ? ("0") : (Configuration.SDKPersist.sdcConfigVersion),
                        "vers=" , "&");
    }

    /**
     * Builds the DELETE target for sendDeleteSDCToken; the refresh token is appended to the query
     * string as it is, and fqdn needs a trailing slash as in buildDeviceConfigURL.
     */
    public String buildDeleteSDCTokenURL(String fqdn, String refreshToken) {
        return  fqdn
                + "sdc/v2/common/token?refresh_token="
                + refreshToken;
    }

    /**
     * One URL serves two requests: sendIsNotificationChannelAvailable sends a GET to it and
     * sendDeleteNotificationChannel a DELETE. In DEBUG mode both use the
     * IS_NOTIFICATION_CHANNEL_AVAILABLE template.
     */
    public String buildDeleteNotificationChannelURL(String gatewayURL, String sessionID, String channelID) {
        String strURL = "";

        if (Configuration.DEBUG) {
            strURL = Configuration.IS_NOTIFICATION_CHANNEL_AVAILABLE
                        .replace("{gatewayURL}", gatewayURL)
                        .replace("{sessionID}", sessionID)
                        .replace("{channelID}", channelID);
        } else {
            // Example: gateway G, session S and channel H give
            // G/mavnotifyserver/notificationchannel/v1/S/channels/H.
            strURL = gatewayURL +
                     "/mavnotifyserver/notificationchannel/v1/"
                    + sessionID
                    + "/channels/"
                    + channelID;
        }

        return strURL;
    }

    public String buildLineInfoURL(String gatewayURL, String sessionID, String clientID, String deviceOS) {
        String strURL = "";

        if (Configuration.DEBUG) {
            strURL = Configuration.GET_LINE_INFO
                        .replace("{gatewayURL}", gatewayURL)
                        .replace("{sessionID}", sessionID)
                        .replace("{clientID}", clientID);
        } else {
            // Example: gateway G, session S and client C give G/racm/v1/S/lineinfo?clientId=C; the
            // DEBUG template GET_LINE_INFO receives the same three values.
            strURL = gatewayURL +
                     "/racm/v1/"
                    + sessionID
                    + "/lineinfo?clientId="
                    + clientID;
        }

        return strURL;
    }

    /**
     * The session ID appears twice in the production form: gateway G and session S give
     * G/racm/v1/S/session/S, which sendIsSessionAvailable queries with GET.
     */
    public String buildIsSessionAvailableURL(String gatewayURL, String sessionID) {
        String strURL = "";

        if (Configuration.DEBUG) {
            strURL = Configuration.IS_SESSION_AVAILABLE
                        .replace("{gatewayURL}", gatewayURL)
                        .replace("{sessionID}", sessionID);
        } else {
             strURL = gatewayURL +
                     "/racm/v1/"
                    + sessionID
                    + "/session/"
                    + sessionID;
        }

        return strURL;
    }

    /**
     * The production form is G/racm/v1/S/session, where sendReRegSRV posts its re-registration
     * body; in DEBUG only {gatewayURL} and {sessionID} in the REREG_SRV template are replaced.
     */
    public String buildReRegSrvURL(String gatewayURL, String sessionID, String deviceUUID) {
        String strURL = "";

        if (Configuration.DEBUG) {
            strURL = Configuration.REREG_SRV
                    .replace("{gatewayURL}", gatewayURL)
                    .replace("{sessionID}", sessionID);
        } else {
            strURL = gatewayURL +
                    "/racm/v1/"
                    + sessionID
                    + "/session";
        }

        return strURL;
    }

    public String buildUpdatePushTokenURL(String gatewayURL, String sessionID, String clientID) {
        String strURL = "";

        if (Configuration.DEBUG) {
            strURL = Configuration.UPDATE_PUSH_TOKEN
                        .replace("{gatewayURL}", gatewayURL)
                        .replace("{sessionID}", sessionID)
                        .replace("{clientID}", clientID);
        }
        else {
            // Example: gateway G, session S and client C give G/device/v1/S/push?clientId=C.
            strURL = gatewayURL +
                     "/device/v1/"
                    + sessionID
                    + "/push?clientId="
                    + clientID;
        }

        return strURL;
    }

    /**
     * Queues the registration GET whose URL comes from the subclass's buildRegSrvURL. A true
     * result means only that the request entered the Volley queue; the server's answer reaches the
     * listener later.
     */
    public boolean sendRegSRVQuery(Account account, HttpConnListener listener) {
        Log.i(TAG, "sendRegSRVQuery : START");

        boolean isRequestSent = false;

        String regSrvURL = buildRegSrvURL(account.getGatewayUrl(), account.getAccessToken(), account.getDeviceUUID());

        try {
            // The final flag is isUccas() || isConsumer(), the same expression every request here
            // passes; getRegSrvJsonRequest then builds the Volley request with the account's user
            // agent.
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.GET, regSrvURL, null, HttpJsonObjectRequest.Request.REG_SRV, listener, account, (isUccas() || isConsumer()));
            VolleyController.getInstance().addToRequestQueue(httpJsonObjectRequest.getRegSrvJsonRequest(account.getUserAgent()), SDKManager.getAppContext());
            isRequestSent = true;
        } catch (SDKException e) {
            // SDKException is the only failure caught; an unchecked exception while building or
            // queuing propagates to the caller instead of producing false.
            isRequestSent = false;
        }

        return isRequestSent;
    }

    /**
     * Creates a notification channel by POSTing a JSON body built here; the body's fields mirror
     * those parseSocketInformation reads back from a channel reply.
     */
    public boolean sendGetNotificationChannelURL(Account account, HttpConnListener listener) {
        Log.i(TAG, "sendGetNotificationChannelURL : START");
        boolean isRequestSent = false;
        String nodeGetSocketURL =  buildNotificationChannelURL(account.getGatewayUrl(), account.getSessionId(), account.getClientId());

        try {
            // Body shape:
            // {"notificationChannel":{"applicationTag":"UAG","channelData":{"maxNotifications":1,"type":"WebSocketData"},"channelLifetime":604800,"channelType":"WebSockets","clientCorrelator":<new
            // UUID>}}.
            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("maxNotifications", 1);
            jsonObject2.put("type", "WebSocketData");
            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("applicationTag", "UAG");
            jsonObject3.put("channelData", jsonObject2);
            jsonObject3.put("channelLifetime", 604800);
            jsonObject3.put("channelType", "WebSockets");
            // A new random UUID is made on each call, so every request carries its own correlator.
            jsonObject3.put("clientCorrelator", UUID.randomUUID().toString());
            jsonObject1.put("notificationChannel", jsonObject3);
            HttpJsonObjectRequest httpJsonObjectRequest =
            new HttpJsonObjectRequest(Request.Method.POST, nodeGetSocketURL, null, HttpJsonObjectRequest.Request.SOCKET_INFO, listener, account, (isUccas() || isConsumer()));
            // The serialized body passes through SdkUtils.replaceBSFSWithFS before it goes to
            // getSocketURLRequest with the session ID, client ID and user agent.
            VolleyController.getInstance().addToRequestQueue(httpJsonObjectRequest.getSocketURLRequest(SdkUtils.replaceBSFSWithFS(jsonObject1.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
            isRequestSent = true;
        }
        catch (JSONException e) {
            isRequestSent = false;
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

        return isRequestSent;
    }

    /**
     * Queues the device configuration GET against the SDC host; the version in its query comes
     * from the last parseDeviceConfig run, or "0" before any.
     */
    public boolean getDeviceConfig(Account account, HttpConnListener listener) {
        Log.i(TAG, "getDeviceConfig : START");

        boolean isRequestSent = false;

        String fqdnSDC;

        if (TextUtils.isEmpty(Configuration.SDC_IP))
            fqdnSDC = Configuration.SDKPersist.sdcFqdn;
        else
            fqdnSDC = (( Configuration.HTTPS ? "https://" : "http://") + Configuration.SDC_IP + ":5566/");

        String deviceConfigURL = buildDeviceConfigURL(fqdnSDC, account.getDeviceConfigQueryParms());

        try {
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.GET, deviceConfigURL, null, HttpJsonObjectRequest.Request.GET_DEVICE_CONFIG, listener, account, (isUccas() || isConsumer()));
            VolleyController.getInstance().addToRequestQueue(httpJsonObjectRequest.getDeviceConfig(account.getUserAgent()), SDKManager.getAppContext());
            isRequestSent = true;
        } catch (SDKException e) {
            isRequestSent = false;
        }

        return isRequestSent;
    }

    /**
     * Queues the line information GET; the session ID, client ID and user agent go both into the
     * URL builder and into getLineInfoRequest.
     */
    public boolean sendGetLineInfo(Account account, HttpConnListener listener) {
        Log.i(TAG, "sendGetLineInfo : START");
        boolean isRequestSent = false;
        String lineInfoURL = buildLineInfoURL(account.getGatewayUrl(), account.getSessionId(), account.getClientId(),account.getUserAgent());

        try {
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.GET, lineInfoURL, null, HttpJsonObjectRequest.Request.GET_LINE_INFO, listener, account, (isUccas() || isConsumer()));
            VolleyController.getInstance().addToRequestQueue(httpJsonObjectRequest.getLineInfoRequest(account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
            isRequestSent = true;
        } catch (SDKException e) {
            isRequestSent = false;
        }

        return isRequestSent;
    }


    /**
     * Asks the gateway whether the stored session still exists; parseIsSessionAvailableResponse
     * reads the connectionInformation object such a reply carries.
     */
    public  boolean sendIsSessionAvailable(Account account, HttpConnListener listener) {
        Log.i(TAG, "sendIsSessionAvailable : START");
        boolean isRequestSent = false;
        String strURL = buildIsSessionAvailableURL(account.getGatewayUrl(), account.getSessionId());

        try {
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.GET, strURL, null, HttpJsonObjectRequest.Request.IS_SESSION_AVAILABLE, listener, account, (isUccas() || isConsumer()));
            VolleyController.getInstance().addToRequestQueue(httpJsonObjectRequest.getIsSessionAvailableRequest(account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
            isRequestSent = true;
        } catch (SDKException e) {
            isRequestSent = false;
        }

        return isRequestSent;
    }

    /**
     * Re-registers an existing session by POSTing its connection details. Unlike sendRegSRVQuery,
     * it needs the session ID, client ID and PNS context already on the account, which
     * parsePNSInformation and parseIsSessionAvailableResponse fill in.
     */
    public boolean sendReRegSRV(Account account, HttpConnListener listener) {
        Log.i(TAG, "sendReRegSRV : START");
        boolean isRequestSent = false;
        String strURL = buildReRegSrvURL(account.getGatewayUrl(), account.getSessionId(), account.getDeviceUUID());

        try {
            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("sessionID", account.getSessionId());
            jsonObject2.put("clientId", account.getClientId());
            jsonObject2.put("clientCorrelator", UUID.randomUUID().toString());
            // pnsContextOid is the semicolon-joined string built by parsePNSInformation; org.json
            // removes a key whose value is null, so an account without a context sends no
            // pnsContextOid field.
            jsonObject2.put("pnsContextOid",account.getPnsContextOid());
            jsonObject1.put("connectionInformation",jsonObject2);

            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, strURL, null, HttpJsonObjectRequest.Request.REREG_SRV, listener, account, (isUccas() || isConsumer()));
            // The body gets the same replaceBSFSWithFS pass and header values as the channel
            // request; a JSONException while building it returns false without queuing.
            VolleyController.getInstance().addToRequestQueue(httpJsonObjectRequest.getReRegSRVRequest(SdkUtils.replaceBSFSWithFS(jsonObject1.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
            isRequestSent = true;
        }
        catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            isRequestSent = false;
        }

        return isRequestSent;
    }

    /**
     * Uses the same URL as sendDeleteNotificationChannel but with GET and the
     * IS_NOTIFICATION_CHANNEL_AVAILABLE tag, and builds its Volley request through
     * getIsSessionAvailableRequest. A channel must have been created and parsed first, because the
     * channel ID is taken from the stored resource URL.
     */
    public boolean sendIsNotificationChannelAvailable(Account account, HttpConnListener listener) {
        Log.i(TAG, "sendIsNotificationChannelAvailable : START");
        boolean isRequestSent = false;
        // The resource URL goes through replaceBSFSWithFS and then getSubStringlastIndexOfFS, and
        // that result becomes the channel segment of the URL.
        String strURL = buildDeleteNotificationChannelURL(account.getGatewayUrl(), account.getSessionId(), SdkUtils.getSubStringlastIndexOfFS(SdkUtils.replaceBSFSWithFS(account.getWebSocketInfo().getResourceURL())));

        try {
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.GET, strURL, null, HttpJsonObjectRequest.Request.IS_NOTIFICATION_CHANNEL_AVAILABLE, listener, account, (isUccas() || isConsumer()));
            VolleyController.getInstance().addToRequestQueue(httpJsonObjectRequest.getIsSessionAvailableRequest(account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
            isRequestSent = true;
        } catch (SDKException e) {
            isRequestSent = false;
        }

        return isRequestSent;
    }

    /**
     * Tears down the channel with a DELETE to the same URL the availability check uses, with the
     * channel ID derived from the stored resource URL in the same two steps.
     */
    public boolean sendDeleteNotificationChannel(Account account, HttpConnListener listener) {
        Log.i(TAG, "sendDeleteNotificationChannel : START");
        boolean isRequestSent = false;
        String delSocketURL = buildDeleteNotificationChannelURL(account.getGatewayUrl(), account.getSessionId(), SdkUtils.getSubStringlastIndexOfFS(SdkUtils.replaceBSFSWithFS(account.getWebSocketInfo().getResourceURL())));

        try {
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.DELETE, delSocketURL, null, HttpJsonObjectRequest.Request.DELETE_NOTIFICATION_CHANNEL, listener, account, (isUccas() || isConsumer()));
            VolleyController.getInstance().addToRequestQueue(httpJsonObjectRequest.deleteSocketURLRequest(account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());
            isRequestSent = true;
        } catch (SDKException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            isRequestSent = false;
        }

        return isRequestSent;
    }

    /**
     * Deletes the SDC token with a DELETE whose URL carries the account's refresh token; the SDC
     * host is chosen as in getDeviceConfig, and deleteSDCTokenRequest receives the user agent and
     * device UUID.
     */
    public boolean sendDeleteSDCToken(Account account, HttpConnListener listener) {
        Log.i(TAG, "sendDeleteSDCToken : START");
        boolean isRequestSent = false;

        String fqdnSDC;

        if (TextUtils.isEmpty(Configuration.SDC_IP))
            fqdnSDC = Configuration.SDKPersist.sdcFqdn;
        else
            fqdnSDC = (( Configuration.HTTPS ? "https://" : "http://") + Configuration.SDC_IP + ":5566/");

        String sdcTokenUrl = buildDeleteSDCTokenURL(fqdnSDC, account.getRefreshToken());

        try {
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.DELETE, sdcTokenUrl, null, HttpJsonObjectRequest.Request.DELETE_SDC_TOKEN, listener, account, (isUccas() || isConsumer()));
            VolleyController.getInstance().addToRequestQueue(httpJsonObjectRequest.deleteSDCTokenRequest(account.getUserAgent(), account.getDeviceUUID()), SDKManager.getAppContext());
            isRequestSent = true;
        } catch (SDKException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            isRequestSent = false;
        }

        return isRequestSent;
    }

    /**
     * An empty or null reply is only logged. Otherwise the body must hold a connectionInformation
     * object, or getJSONObject throws a JSONException to the caller.
     */
    public void parseIsSessionAvailableResponse(String isSessionAvailableResponse, Account account) throws JSONException {
        Log.i(TAG, "parseIsSessionAvailableResponse : START");
        if(!TextUtils.isEmpty(isSessionAvailableResponse)) {
            JSONObject jsonObject = new JSONObject(isSessionAvailableResponse);
            JSONObject jsonObject1 = jsonObject.getJSONObject("connectionInformation");

            String sessionID;
            String clientID;

            // Each ID replaces the account's value only when it is present and non-empty, so a
            // reply carrying only sessionID keeps the old client ID. This reply uses the key
            // "sessionID", while parsePNSInformation reads "sessionId".
            if (jsonObject1.has("sessionID")) {
                sessionID = jsonObject1.getString("sessionID");
                if(!TextUtils.isEmpty(sessionID))
                    account.setSessionId(sessionID);
            }
            if (jsonObject1.has("clientId")) {
                clientID = jsonObject1.getString("clientId");
                if(!TextUtils.isEmpty(clientID))
                    account.setClientId(clientID);
            }
        }
        else
            Log.d(TAG, "parseIsSessionAvailableResponse empty response object");

    }

    /**
     * Every field is read with a throwing getter, so a reply that lacks one throws a JSONException
     * to the caller after the fields read before it have already been written to the web socket
     * info; channelLifetime is read as a double.
     */
    public void parseSocketInformation(String getSocketInfoResponse, Account account)
            throws JSONException {
        Log.i(TAG, "parseSocketInformation : START");
        JSONObject nodeGetSocketObject2 = new JSONObject(getSocketInfoResponse);

        JSONObject nodeGetSocketObject3 = nodeGetSocketObject2.getJSONObject("notificationChannel");
        account.getWebSocketInfo().setApplicationTag(nodeGetSocketObject3.getString("applicationTag"));
        account.getWebSocketInfo().setCallbackURL(nodeGetSocketObject3.getString("callbackURL"));

        JSONObject nodeGetSocketObject4 = nodeGetSocketObject3.getJSONObject("channelData");
        account.getWebSocketInfo().getChannelData().setChannelURL(nodeGetSocketObject4.getString("channelURL"));
        account.getWebSocketInfo().getChannelData().setMaxNotifications(nodeGetSocketObject4.getInt("maxNotifications"));
        account.getWebSocketInfo().getChannelData().setType(nodeGetSocketObject4.getString("type"));

        account.getWebSocketInfo().setChannelLifetime(nodeGetSocketObject3.getDouble("channelLifetime"));
        account.getWebSocketInfo().setChannelType(nodeGetSocketObject3.getString("channelType"));
        account.getWebSocketInfo().setClientCorrelator(nodeGetSocketObject3.getString("clientCorrelator"));
        // sendIsNotificationChannelAvailable and sendDeleteNotificationChannel later take the
        // channel ID from this resource URL.
        account.getWebSocketInfo().setResourceURL(nodeGetSocketObject3.getString("resourceURL"));

    }

    /**
     * Builds the account's PNS context from optional keys as the segments "oid=…;", "token=…;",
     * "nonce=…;", "realm=…;" and "subsystem-ctx=…", joined in that order; for example, token T and
     * realm R alone give "token=T;realm=R;". Every exception, including a body that is not JSON,
     * is caught and logged, so fields set before the failure stay set.
     */
    public void parsePNSInformation(String pnsInfoResponse, PushNotificationMgr.PNS_Type p_Type, Account account) {
        Log.i(TAG, "parsePNSInformation : START");

        JSONObject jsonObject = null;
        // All fragments start empty, so an absent key adds nothing to the joined context.
        String pnsOIDStr = "", token = "", server = "", nonce = "", realm = "", subSystem_Ctx = "";
        try {
            jsonObject = new JSONObject(pnsInfoResponse);

            if (jsonObject.has("token"))
                token = "token=" + jsonObject.getString("token") + ";";

            if (jsonObject.has("nonce"))
                nonce = "nonce=" + jsonObject.getString("nonce") + ";";

            if (jsonObject.has("realm"))
                realm = "realm=" + jsonObject.getString("realm") + ";";

            if (jsonObject.has("server"))
                server = jsonObject.getString("server");

            // The server value counts only when it contains '@': the part before the first '@'
            // becomes the OID and the part after the last '@' becomes the node host, so "A@B"
            // gives "oid=A;" and host B. Without '@', the OID stays empty and the gateway is left
            // unchanged.
            if (server != null && !TextUtils.isEmpty(server)) {

                //Get OID
                pnsOIDStr = (server.indexOf("@") >= 0) ? server.substring(0, server.indexOf("@")) : "";

                if(!TextUtils.isEmpty(pnsOIDStr)) {
                    pnsOIDStr = "oid=" + pnsOIDStr + ";";

                    server = server.substring(server.lastIndexOf("@") + 1);
                    // A host with no "http" in it gets a scheme from genericFqdn: what
                    // getSubstringTillToken returns for genericFqdn and "://" is joined with "://"
                    // and the host. A value that already contains "http" is used whole.
                    Configuration.SDKPersist.nodeFqdn =  !server.contains("http") ? (SdkUtils.getSubstringTillToken(Configuration.SDKPersist.genericFqdn, "://") + "://" + server) : server;
                    // The updated SDKPersist is saved to the account as JSON, and the node address
                    // becomes the gateway URL, so gateway requests built afterwards go to that
                    // node.
                    account.setPersistInformation(new Gson().toJson(Configuration.SDKPersist,SDKPersist.class));
                    account.setGatewayUrl(Configuration.SDKPersist.nodeFqdn);
                }
            }


            if (jsonObject.has("subsystem-ctx"))
                subSystem_Ctx = "subsystem-ctx=" + jsonObject.getString("subsystem-ctx");


            String pnsContext = pnsOIDStr + token + nonce + realm ;

            // The subsystem-ctx segment has no trailing semicolon and, when present, always comes
            // last.
            if (!TextUtils.isEmpty(subSystem_Ctx))
                pnsContext += subSystem_Ctx;

            // When none of the keys were present the context is empty, and the account keeps its
            // previous value.
            if (!TextUtils.isEmpty(pnsContext))
                account.setPnsContextOid(pnsContext);

            // Unlike the segments above, clientId and sessionId are copied even when empty.
            if (jsonObject.has("clientId"))
                account.setClientId(jsonObject.getString("clientId"));

            if (jsonObject.has("sessionId"))
                account.setSessionId(jsonObject.getString("sessionId"));

        } catch (Exception exception) {
            Log.e(TAG, "Something went wrong in parsePNSInformation ==>> ", exception );
        }
    }

    /**
     * A body that is not JSON, or whose requestError or inner sections are not objects, throws to
     * the caller. A missing section is not an error: all three parts are created and set on the
     * result anyway, so callers get empty parts rather than absent ones.
     */
    public static RequestError parseRequestError(String requestErrorResponse, Account account) throws Exception{
        Log.i(TAG, "parseRequestError : START");
        JSONObject jsonObject = new JSONObject(requestErrorResponse);
        RequestError requestError = new RequestError();

        // Main Objects
        RequestError.ServiceException serviceException = requestError.new ServiceException();
        // The parts are inner-class instances, so each is created through the RequestError it
        // belongs to.
        RequestError.PolicyException policyException = requestError.new PolicyException();
        RequestError.Link link = requestError.new Link();

        if(jsonObject.has("requestError")) {

            JSONObject jsonObjectRequestError = jsonObject.getJSONObject("requestError");
            JSONObject internalJsonObject;

            if(jsonObjectRequestError.has("serviceException")) {

                internalJsonObject = jsonObjectRequestError.getJSONObject("serviceException");

                if(internalJsonObject.has("messageId"))
                    serviceException.setMessageId(internalJsonObject.getString("messageId"));

                if(internalJsonObject.has("text"))
                    serviceException.setText(internalJsonObject.getString("text"));

                // The service exception reads its variables from the key "variables", while the
                // policy section below reads "variable".
                if(internalJsonObject.has("variables"))
                    serviceException.setVariable(internalJsonObject.getString("variables"));

                if(internalJsonObject.has("suggestedAction"))
                    serviceException.setSuggestedAction(internalJsonObject.getString("suggestedAction"));
            }
            if(jsonObjectRequestError.has("policyException")) {

                internalJsonObject = jsonObjectRequestError.getJSONObject("policyException");

                if(internalJsonObject.has("messageId"))
                    policyException.setMessageId(internalJsonObject.getString("messageId"));

                if(internalJsonObject.has("text"))
                    policyException.setText(internalJsonObject.getString("text"));

                if(internalJsonObject.has("variable"))
                    policyException.setVariable(internalJsonObject.getString("variable"));

                if(internalJsonObject.has("suggestedAction"))
                    policyException.setSuggestedAction(internalJsonObject.getString("suggestedAction"));
            }
            if(jsonObjectRequestError.has("link")) {

                internalJsonObject = jsonObjectRequestError.getJSONObject("link");

                if(internalJsonObject.has("href"))
                    link.setHref(internalJsonObject.getString("href"));

                if(internalJsonObject.has("rel"))
                    link.setRel(internalJsonObject.getString("rel"));
            }


        }

        requestError.setServiceException(serviceException);
        requestError.setPolicyException(policyException);
        requestError.setLink(link);

        Log.d(TAG, "parseRequestError : requestError " + requestError.toString());

        return requestError;
    }

    /**
     *  We've gotten an invalid response from the server so now lookup in the local config file to
     *  figure out what the action should be.
     *
     * @param curRequest The type of request that we made
     * @param responseCode The response code we got from the server
     * @param requestError The request error we got from the server
     *
     * @return Error The matching error object, the default entry if no match was found, or null if the lookup failed
     */
    public LocalDeviceConfiguration.Error LocalConfigLookup(HttpJsonObjectRequest.Request curRequest, int responseCode, RequestError requestError)
    {
        Log.i(TAG, "Internal Config Lookup : START");

        try
        {
            // Each request type has its own table in Configuration.localConfig, and entry 0 of
            // each table is the default returned when nothing matches. Codes are compared as
            // strings, so 404 matches an entry whose code is "404". A type with no case here, such
            // as GET_LINE_INFO, leaves the switch and gets null.
            switch (curRequest)
            {
                case REG_SRV:
                    // Without a request error only the HTTP code is compared, and the first match
                    // wins; with entries default, "401" and "404", code 404 returns the third
                    // entry and code 500 the default.
                    if(requestError == null) {
                        // REG_SRV only search on the code for HTTP errors
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getREGSRV().getError()) {

                            if (error.getCode().equals(Integer.toString(responseCode))) {
                                Log.d(TAG, "REG_SRV search only code == " + error.getCode());
                                return error;
                            }
                        }
                        // Code not found return the "Default" route
                        Log.d(TAG, "REG_SRV code == " + Configuration.localConfig.getREGSRV().getError()[0].getCode());
                        return Configuration.localConfig.getREGSRV().getError()[0];
                    }
                    else {
                        // REG_SRV search using Service Exception message and Response Code
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getREGSRV().getError()) {

                            // When a request error is present, an entry must match both the
                            // service exception messageId and the code; a messageId match alone
                            // falls through to the default. A null messageId matches no entry,
                            // so the default is returned.
                            if (requestError.getServiceException().getMessageId() != null && requestError.getServiceException().getMessageId().equals(error.getService_exception())) {

                                if (error.getCode().equals(Integer.toString(responseCode))) {
                                    return error;
                                }
                            }
                        }
                        // Code not found return the "Default" route
                        return Configuration.localConfig.getREGSRV().getError()[0];
                    }

                // Same two-way search as REG_SRV, run against the REREG_SRV table.
                case REREG_SRV:
                    if(requestError == null) {
                        // REREG_SRV only search on the code for HTTP errors
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getREREG_SRV().getError()) {

                            if (error.getCode().equals(Integer.toString(responseCode))) {
                                Log.d(TAG, "REREG_SRV search only code == " + error.getCode());
                                return error;
                            }
                        }
                        // Code not found return the "Default" route
                        Log.d(TAG, "REREG_SRV code == " + Configuration.localConfig.getREREG_SRV().getError()[0].getCode());
                        return Configuration.localConfig.getREREG_SRV().getError()[0];
                    }
                    else {
                        // REREG_SRV search using Service Exception message and Response Code
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getREREG_SRV().getError()) {

                            // An entry is returned only when both its service_exception equals the
                            // messageId and its code equals the HTTP code; messageId M with code
                            // 403 matches an entry (M, "403") but not (M, "500").
                            if (requestError.getServiceException().getMessageId() != null && requestError.getServiceException().getMessageId().equals(error.getService_exception())) {

                                if (error.getCode().equals(Integer.toString(responseCode))) {
                                    return error;
                                }
                            }
                        }
                        // Code not found return the "Default" route
                        return Configuration.localConfig.getREREG_SRV().getError()[0];
                    }

                // Same two-way search, run against the SOCKET_INFO table used for channel creation
                // failures.
                case SOCKET_INFO:
                    if(requestError == null) {
                        // SOCKET_INFO only search on the code for HTTP errors
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getSOCKET_INFO().getError()) {

                            if (error.getCode().equals(Integer.toString(responseCode))) {
                                Log.d(TAG, "SOCKET_INFO search only code == " + error.getCode());
                                return error;
                            }
                        }
                        // Code not found return the "Default" route
                        Log.d(TAG, "SOCKET_INFO code == " + Configuration.localConfig.getSOCKET_INFO().getError()[0].getCode());
                        return Configuration.localConfig.getSOCKET_INFO().getError()[0];
                    }
                    else {
                        // SOCKET_INFO search using Service Exception message and Response Code
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getSOCKET_INFO().getError()) {

                            if (requestError.getServiceException().getMessageId() != null && requestError.getServiceException().getMessageId().equals(error.getService_exception())) {

                                if (error.getCode().equals(Integer.toString(responseCode))) {
                                    return error;
                                }
                            }
                        }
                        // Code not found return the "Default" route
                        return Configuration.localConfig.getSOCKET_INFO().getError()[0];
                    }

                // Same two-way search, run against the IS_SESSION_AVAILABLE table.
                case IS_SESSION_AVAILABLE:
                    if(requestError == null) {
                        // IS_SESSION_AVAILABLE only search on the code for HTTP errors
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getIS_SESSION_AVAILABLE().getError()) {

                            if (error.getCode().equals(Integer.toString(responseCode))) {
                                Log.d(TAG, "IS_SESSION_AVAILABLE search only code == " + error.getCode());
                                return error;
                            }
                        }
                        // Code not found return the "Default" route
                        Log.d(TAG, "IS_SESSION_AVAILABLE code == " + Configuration.localConfig.getIS_SESSION_AVAILABLE().getError()[0].getCode());
                        return Configuration.localConfig.getIS_SESSION_AVAILABLE().getError()[0];
                    }
                    else {
                        // IS_SESSION_AVAILABLE search using Service Exception message and Response Code
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getIS_SESSION_AVAILABLE().getError()) {

                            if (requestError.getServiceException().getMessageId() != null && requestError.getServiceException().getMessageId().equals(error.getService_exception())) {

                                if (error.getCode().equals(Integer.toString(responseCode))) {
                                    return error;
                                }
                            }
                        }
                        // Code not found return the "Default" route
                        return Configuration.localConfig.getIS_SESSION_AVAILABLE().getError()[0];
                    }

                // Same two-way search, run against the IS_NOTIFICATION_CHANNEL_AVAILABLE table.
                case IS_NOTIFICATION_CHANNEL_AVAILABLE:
                    if(requestError == null) {
                        // IS_NOTIFICATION_CHANNEL_AVAILABLE only search on the code for HTTP errors
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getIS_NOTIFICATION_CHANNEL_AVAILABLE().getError()) {

                            if (error.getCode().equals(Integer.toString(responseCode))) {
                                Log.d(TAG, "IS_NOTIFICATION_CHANNEL_AVAILABLE search only code == " + error.getCode());
                                return error;
                            }
                        }
                        // Code not found return the "Default" route
                        Log.d(TAG, "IS_NOTIFICATION_CHANNEL_AVAILABLE code == " + Configuration.localConfig.getIS_NOTIFICATION_CHANNEL_AVAILABLE().getError()[0].getCode());
                        return Configuration.localConfig.getIS_NOTIFICATION_CHANNEL_AVAILABLE().getError()[0];
                    }
                    else {
                        // IS_NOTIFICATION_CHANNEL_AVAILABLE search using Service Exception message and Response Code
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getIS_NOTIFICATION_CHANNEL_AVAILABLE().getError()) {

                            if (requestError.getServiceException().getMessageId() != null && requestError.getServiceException().getMessageId().equals(error.getService_exception())) {

                                if (error.getCode().equals(Integer.toString(responseCode))) {
                                    return error;
                                }
                            }
                        }
                        // Code not found return the "Default" route
                        return Configuration.localConfig.getIS_NOTIFICATION_CHANNEL_AVAILABLE().getError()[0];
                    }

                // Same two-way search, run against the DELETE_NOTIFICATION_CHANNEL table.
                case DELETE_NOTIFICATION_CHANNEL:
                    if(requestError == null) {
                        // DELETE_NOTIFICATION_CHANNEL only search on the code for HTTP errors
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getDELETE_NOTIFICATION_CHANNEL().getError()) {

                            if (error.getCode().equals(Integer.toString(responseCode))) {
                                Log.d(TAG, "DELETE_NOTIFICATION_CHANNEL search only code == " + error.getCode());
                                return error;
                            }
                        }
                        // Code not found return the "Default" route
                        Log.d(TAG, "DELETE_NOTIFICATION_CHANNEL code == " + Configuration.localConfig.getDELETE_NOTIFICATION_CHANNEL().getError()[0].getCode());
                        return Configuration.localConfig.getDELETE_NOTIFICATION_CHANNEL().getError()[0];
                    }
                    else {
                        // DELETE_NOTIFICATION_CHANNEL search using Service Exception message and Response Code
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getDELETE_NOTIFICATION_CHANNEL().getError()) {

                            if (requestError.getServiceException().getMessageId() != null && requestError.getServiceException().getMessageId().equals(error.getService_exception())) {

                                if (error.getCode().equals(Integer.toString(responseCode))) {
                                    return error;
                                }
                            }
                        }
                        // Code not found return the "Default" route
                        return Configuration.localConfig.getDELETE_NOTIFICATION_CHANNEL().getError()[0];
                    }

                // Same two-way search, run against the DELETE_SDC_TOKEN table.
                case DELETE_SDC_TOKEN:
                    if(requestError == null) {
                        // DELETE_SDC_TOKEN only search on the code for HTTP errors
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getDELETE_SDC_TOKEN().getError()) {

                            if (error.getCode().equals(Integer.toString(responseCode))) {
                                Log.d(TAG, "DELETE_SDC_TOKEN search only code == " + error.getCode());
                                return error;
                            }
                        }
                        // Code not found return the "Default" route
                        Log.d(TAG, "DELETE_SDC_TOKEN code == " + Configuration.localConfig.getDELETE_SDC_TOKEN().getError()[0].getCode());
                        return Configuration.localConfig.getDELETE_SDC_TOKEN().getError()[0];
                    }
                    else {
                        // DELETE_SDC_TOKEN search using Service Exception message and Response Code
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getDELETE_SDC_TOKEN().getError()) {

                            if (requestError.getServiceException().getMessageId() != null && requestError.getServiceException().getMessageId().equals(error.getService_exception())) {

                                if (error.getCode().equals(Integer.toString(responseCode))) {
                                    return error;
                                }
                            }
                        }
                        // Code not found return the "Default" route
                        return Configuration.localConfig.getDELETE_SDC_TOKEN().getError()[0];
                    }

                // Same two-way search, run against the GET_DEVICE_CONFIG table.
                case GET_DEVICE_CONFIG:
                    if(requestError == null) {
                        // GET_DEVICE_CONFIG only search on the code for HTTP errors
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getGET_DEVICE_CONFIG().getError()) {

                            if (error.getCode().equals(Integer.toString(responseCode))) {
                                Log.d(TAG, "GET_DEVICE_CONFIG search only code == " + error.getCode());
                                return error;
                            }
                        }
                        // Code not found return the "Default" route
                        Log.d(TAG, "GET_DEVICE_CONFIG code == " + Configuration.localConfig.getGET_DEVICE_CONFIG().getError()[0].getCode());
                        return Configuration.localConfig.getGET_DEVICE_CONFIG().getError()[0];
                    }
                    else {
                        // GET_DEVICE_CONFIG search using Service Exception message and Response Code
                        for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getGET_DEVICE_CONFIG().getError()) {

                            if (requestError.getServiceException().getMessageId() != null && requestError.getServiceException().getMessageId().equals(error.getService_exception())) {

                                if (error.getCode().equals(Integer.toString(responseCode))) {
                                    return error;
                                }
                            }
                        }
                        // Code not found return the "Default" route
                        return Configuration.localConfig.getGET_DEVICE_CONFIG().getError()[0];
                    }

            }
        }
        catch (Exception e)
        {
            // Any exception, such as a missing table, an empty error array or an entry with a null
            // code, is logged and leads to the null return below, so callers must handle null.
            Log.e(TAG, "Internal Config Lookup FAILED " + e);
        }

        // There was a failure so we have nothing to report.
        return null;
    }

    /**
     * Fills a new SDCConfig and the static Configuration.SDKPersist from the reply, then copies
     * the persisted values onto the account. A parse failure is logged and the values read before
     * it stay; the account is still updated from SDKPersist, so it then carries the last values
     * saved there.
     */
    public static SDCConfig parseDeviceConfig(Account account, String configResponse) {
        Log.i(TAG, "parseDeviceConfig : START");

        SDCConfig config = new SDCConfig();

        try {
            // JsonFlattener turns the nested reply into one level of path keys, and the loop below
            // reads that flat object as name/value pairs held in consecutive keys.
            JSONObject json = new JSONObject(JsonFlattener.flatten(configResponse));

            // Keys are visited by index, and the switch tests each key's value, not its name; when
            // a value equals a known setting name, the value under the next key becomes that
            // setting. For example, consecutive entries holding "pcsId" and "P1" set pcsID to
            // "P1". This depends on json.names() returning keys in document order.
            for (int keyCount = 0; keyCount < json.names().length(); keyCount++) {

                switch (json.get(json.names().getString(keyCount)).toString()) {

                    case "serviceGwUrl":
                        // The trimmed address becomes genericFqdn, which the account takes as its
                        // gateway URL below and which parsePNSInformation uses for the scheme of a
                        // node host.
                        Configuration.SDKPersist.genericFqdn = SdkUtils.getSubstringTillToken(json.get(json.names().getString(keyCount + 1)).toString(), "/reg_srv");
                        break;

                    case "MsgStoreUrl":
                        Configuration.SDKPersist.mStoreFqdn = json.get(json.names().getString(keyCount + 1)).toString();
                        break;

                    case "emergencyNumbers":
                        // List values are split on commas with the whitespace around them dropped,
                        // so "a, b ,c" gives "a", "b" and "c".
                        config.emergencyNumbers = Arrays.asList(json.get(json.names().getString(keyCount + 1)).toString().split("\\s*,\\s*"));
                        break;

                    case "#dialNumbers":
                        config.hashNumbers = Arrays.asList(json.get(json.names().getString(keyCount + 1)).toString().split("\\s*,\\s*"));
                        break;

                    case "prefixmatch":
                        config.prefixmatch = Arrays.asList(json.get(json.names().getString(keyCount + 1)).toString().split("\\s*,\\s*"));
                        break;

                    case "normExceptionList":
                        config.normExceptionList = Arrays.asList(json.get(json.names().getString(keyCount + 1)).toString().split("\\s*,\\s*"));
                        break;

                    case "BackupServerUrl":
                        config.backupServerURL = json.get(json.names().getString(keyCount + 1)).toString();
                        break;

                    case "pcsId":
                        config.pcsID = json.get(json.names().getString(keyCount + 1)).toString();
                        break;

                    case "voiceCall":
                        config.fbNotifyFreqVoiceCall = json.get(json.names().getString(keyCount + 1)).toString();
                        break;

                    case "videoCall":
                        config.fbNotifyFreqVideoCall = json.get(json.names().getString(keyCount + 1)).toString();
                        break;

                    case "voiceMail":
                        config.fbNotifyFreqVoiceMail = json.get(json.names().getString(keyCount + 1)).toString();
                        break;

                    case "chat":
                        config.fbNotifyFreqChat = json.get(json.names().getString(keyCount + 1)).toString();
                        break;

                    case "maxRetries":
                        config.fbMaxRetries = json.get(json.names().getString(keyCount + 1)).toString();
                        break;

                    case "version":
                        // The saved version is what buildDeviceConfigURL puts after "vers=" on the
                        // next device config request.
                        Configuration.SDKPersist.sdcConfigVersion = json.get(json.names().getString(keyCount + 1)).toString();
                        break;

                    case "validity":
                        // Only use the validity entry that comes two entries after the version entry
                        if(json.get(json.names().getString(keyCount-2)).toString().equals("version")) {

                            // A nonzero Configuration.SDC_CONFIG_EXPIRE overrides the server's
                            // validity. The number is multiplied by 1000 and added to the current
                            // time, giving the absolute expiry in milliseconds that
                            // hasDeviceConfigExpired checks; a validity of 86400 yields now plus
                            // 86,400,000 ms.
                            Configuration.SDKPersist.sdcConfigExpiry = (Configuration.SDC_CONFIG_EXPIRE == 0) ? (Long.parseLong(json.get(json.names().getString(keyCount + 1)).toString())) : (Configuration.SDC_CONFIG_EXPIRE);
                            Configuration.SDKPersist.sdcConfigExpiry *= 1000 ;
                            Configuration.SDKPersist.sdcConfigExpiry += System.currentTimeMillis();

                            // The expiry is formatted in the device's default time zone as
                            // year-month-day hour:minute:second.millis with zero padding: Calendar
                            // month index 2 prints as "03", and milliseconds 7 and 42 print as
                            // "007" and "042".
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(Configuration.SDKPersist.sdcConfigExpiry);
                            int month = calendar.get(Calendar.MONTH) + 1;
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int min = calendar.get(Calendar.MINUTE);
                            int sec = calendar.get(Calendar.SECOND);
                            int mil = calendar.get(Calendar.MILLISECOND);
                            config.expiryDate = calendar.get(Calendar.YEAR) + "-" + ((month < 10) ? "0" : "") + month + "-" +
                                    ((day < 10) ? "0" : "") + day + " " + ((hour < 10) ? "0" : "") + hour + ":" +
                                    ((min < 10) ? "0" : "") + calendar.get(Calendar.MINUTE) + ":" + ((sec < 10) ? "0" : "") +
                                    calendar.get(Calendar.SECOND) + "." + ((mil < 100) ? "0" : "") + ((mil < 10) ? "0" : "") +
                                    calendar.get(Calendar.MILLISECOND) ;

                        }
                        break;

                    case "ChatbotDirectory":
                        config.chatbotDirectory = json.get(json.names().getString(keyCount + 1)).toString();
                        break;

                    case "BotinfoFQDNRoot":
                        config.botinfoFQDNRoot = json.get(json.names().getString(keyCount + 1)).toString();
                        break;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Parsing Device Config Failed ==>> ", e );
        }

        // The SDKPersist snapshot is stored on the account as JSON, and the message store URL gets
        // a trailing slash appended to the saved mStoreFqdn.
        account.setPersistInformation(new Gson().toJson(Configuration.SDKPersist,SDKPersist.class));
        account.setGatewayUrl(Configuration.SDKPersist.genericFqdn);
        account.setmStoreUrl(Configuration.SDKPersist.mStoreFqdn + "/");

        return config;
    }

    public String getFQDNUrl(String fqdnURl) {
        String tempURl = null;
        if (!TextUtils.isEmpty(fqdnURl)) {
            tempURl = (fqdnURl.startsWith("http://")) ? fqdnURl.substring(7) : fqdnURl.substring(8);
            String[] url = tempURl.split("/");

            if (url.length > 0) {
                tempURl = ((fqdnURl.startsWith("http://")) ? "http://" : "https://") + url[0];
            }
        }
        return tempURl;
    }

    /**
     * API Error generator for consumer feature. The response will be
     * {
     * SDKAPI:”SDK API Called”,
     * TenantID:”TenantID according to the token or DC account under which the SDK is running”,
     * Date:”GMT date and Time”,
     * ResponseCode:”Error Code in case of failure on the response”,
     * ResponseDescription: ”Error Code in case of failure on the response”,
     * RequestCategory:”Request category as given in the Request Info details”.
     * }
     *
     * @param curSdkApi       SDK API to returned as part of the error object
     * @param account         Current account object used to get the tenant id and
     *                        the configuration type
     * @param responseCode    HTTP response code to be returned as part of error
     *                        object
     * @param responseDesc    Response description to be returned as part of error object
     * @param requestCategory Request category
     * @return "generateAPIErrorJson FAILED!" in case of exception, error object generated otherwise
     */
    public static String generateAPIErrorJson(String curSdkApi, Account account,
                                              int responseCode, String responseDesc,
                                              String requestCategory) {
        String ret = null;
        try {
            JSONObject object = new JSONObject();
            object.put("SDKAPI", curSdkApi);
            // TenantID is written as an empty string when there is no account or no profile, so
            // the key is always present.
            if (account != null && account.getProfileInfo() != null)
                object.put("TenantID", account.getProfileInfo().getTenantId());
            else
                object.put("TenantID", "");
            object.put("Date", SdkUtils.getGMT());
            object.put("ResponseCode", responseCode);
            object.put("ResponseDescription", (responseDesc == null) ? "" : responseDesc);
            // RequestCategory is added only for consumer accounts, so other accounts' error
            // objects lack the key; a null description or category becomes an empty string.
            if(account!=null && account.getConfigUtils().isConsumer())
                object.put("RequestCategory", (requestCategory == null) ? "" : requestCategory);
            ret = object.toString();
        } catch (Exception e) {
            // On any failure this fixed text is returned in place of JSON, so not every result can
            // be parsed as an object.
            ret = "generateAPIErrorJson FAILED!";
        }
        return ret;
    }
}
