/*
 * Provides the multi-ID variant of the subscription helper. It answers true only to isMultiId and
 * builds its own URLs for VoIP, chat, NMS and MMS subscriptions. Every other URL builder, send
 * call and response parser is forwarded unchanged to SubUtils. NMS subscribe and update requests
 * are built here as JSON bodies and wrapped by HttpJsonObjectRequest together with the listener, a
 * request-type tag and the account. They are then queued on the shared VolleyController using the
 * app context from SDKManager. The Account is only read here; this class calls no setters on it.
 */
package com.norlerel.sdk.sub.subUtils;

import com.android.volley.Request;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sub.SubUtils;
import com.norlerel.sdk.sub.listener.HttpConnListener;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest;
import com.norlerel.sdk.sub.subObject.SubObject;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MULTIIDUtils extends SubUtils {
    private static final String TAG = MULTIIDUtils.class.getSimpleName();

    @Override
    public void initialiseSubscriptionModules() {
        // Nothing is set up beyond the log line, so the send methods in this class do not depend
        // on this being called first.
        Log.i(TAG, "initialiseSubscriptionModules ==>> START");
    }

    /**
     * Of the three variant flags only isMultiId answers true here, so code that branches on them
     * treats an instance as the multi-ID variant.
     */
    @Override
    public boolean isConsumer() {
        return false;
    }

    @Override
    public boolean isMultiId() {
        return true;
    }

    @Override
    public boolean isUccas() {
        return false;
    }

    @Override
    public String buildVoipSubscriptionsURL(String url, String sessionId, String clientId) {
        // With gateway G, session S and client C the result is
        // G/vvoip/v1/S/subscriptions?clientId=C. The inputs are appended as given, without
        // encoding, so a trailing slash on G produces a double slash.
        StringBuilder myVVoipURL = new StringBuilder().append(url);
        myVVoipURL.append("/vvoip").append("/v1/");
        myVVoipURL.append(sessionId).append("/subscriptions").append("?clientId=").append(clientId);
        return myVVoipURL.toString();
    }

    @Override
    public String buildCapabilitySourceURL(String url, String sessionId, String notifyURL) {
        // Capability, file, RACM, USSD and outbound message URLs come from SubUtils unchanged;
        // only the VoIP, chat, NMS and MMS builders give paths specific to this variant.
        return super.buildCapabilitySourceURL(url, sessionId, notifyURL);
    }

    @Override
    public String buildChatSubscriptionsURL(String url, String sessionId, String clientId) {
        // Same shape as the VoIP URL but under /chat: G, S and C give
        // G/chat/v1/S/subscriptions?clientId=C.
        StringBuilder myChatURL = new StringBuilder().append(url);
        myChatURL.append("/chat").append("/v1/");
        myChatURL.append(sessionId).append("/subscriptions").append("?clientId=").append(clientId);
        return myChatURL.toString();
    }

    @Override
    public String buildFileSubscriptionsURL(String url, String sessionId, String notifyURL) {
        return super.buildFileSubscriptionsURL(url, sessionId, notifyURL);
    }

    @Override
    public String buildRACMSubscriptionsURL(String url, String sessionId, String notifyURL) {
        return super.buildRACMSubscriptionsURL(url, sessionId, notifyURL);
    }

    @Override
    public String buildUSSDSubscriptionsURL(String url, String sessionId) {
        return super.buildUSSDSubscriptionsURL(url, sessionId);
    }

    @Override
    public String buildOutboundMessageSubscriptionsURL(String url, String sessionId, String notifyURL) {
        return super.buildOutboundMessageSubscriptionsURL(url, sessionId, notifyURL);
    }

    @Override
    public String buildNMSSubscriptionsURL(String url, String sessionId) {
        // Configuration.DEBUG is a static flag, so the branch is fixed for a build. In debug,
        // every {gatewayURL} and {sessionID} placeholder in the configured template is replaced
        // literally, and the rest of the template is kept as is.
        if (Configuration.DEBUG) {
            return Configuration.NMS_SUBSCRIPTION.replace("{gatewayURL}", url).replace("{sessionID}", sessionId);
        } else {
            // Release path built by hand: G and S give G/oemclient/nms/v1/myStore/S/subscriptions.
            StringBuilder myNMSURL = new StringBuilder().append(url);
            myNMSURL.append("/oemclient/nms").append("/v1/myStore/").append(sessionId).append("/subscriptions");
            return myNMSURL.toString();
        }
    }

    @Override
    public String buildNMSSubscriptionsUpdateURL(String url, String sessionId) {
        if (Configuration.DEBUG) {
            return Configuration.NMS_SUBSCRIPTION_UPDATE.replace("{gatewayURL}", url).replace("{sessionID}", sessionId);
        } else {
            // The release update path has no /oemclient prefix and ends in the fixed segment
            // sub001: G and S give G/nms/v1/myStore/S/subscriptions/sub001.
            StringBuilder myNMSURL = new StringBuilder().append(url);
            myNMSURL.append("/nms").append("/v1/myStore/").append(sessionId).append("/subscriptions/sub001");
            return myNMSURL.toString();
        }
    }

    @Override
    public String buildMMSSubscriptionsURL(String url, String sessionId) {
        // G and S give G/messaging/v1/inbound/S/subscriptions, identical to the MMS builder in
        // UCCASUtils.
        StringBuilder myMMSURL = new StringBuilder().append(url);
        myMMSURL.append("/messaging").append("/v1/inbound/");
        myMMSURL.append(sessionId).append("/subscriptions");
        return myMMSURL.toString();
    }

    @Override
    public boolean sendVoipSubscriptions(Account userAccount, HttpConnListener listener) {
        // The VoIP, capability, chat, file, RACM, USSD and delivery-receipt send methods only
        // forward to SubUtils, so their requests and return values are defined there.
        return super.sendVoipSubscriptions(userAccount, listener);
    }

    @Override
    public boolean sendCapabilitySource(Account userAccount, HttpConnListener listener) {
        return super.sendCapabilitySource(userAccount, listener);
    }

    @Override
    public boolean sendChatSubscriptions(Account userAccount, HttpConnListener listener) {
        return super.sendChatSubscriptions(userAccount, listener);
    }

    @Override
    public boolean sendFileSubscriptions(Account userAccount, HttpConnListener listener) {
        return super.sendFileSubscriptions(userAccount, listener);
    }

    @Override
    public boolean sendRACMSubscriptions(Account userAccount, HttpConnListener listener) {
        return super.sendRACMSubscriptions(userAccount, listener);
    }

    @Override
    public boolean sendUSSDSubscriptions(Account userAccount, HttpConnListener listener) {
        return super.sendUSSDSubscriptions(userAccount, listener);
    }

    @Override
    public boolean sendDeliveryReceiptSubscriptions(Account userAccount, HttpConnListener listener) {
        return super.sendDeliveryReceiptSubscriptions(userAccount, listener);
    }

    /**
     * Returns true once the request has been queued, which says nothing about the server's answer.
     * False comes back only when building the JSON throws JSONException.
     */
    @Override
    public boolean sendNMSSubscriptions(Account userAccount, SubObject subObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendNMSSubscriptions : START");

        JSONObject jSubRequest = null;
        JSONObject jCallbackRef = null;
        JSONObject jNMSSub = null;
        // Built before the try block from the gateway URL and session ID, so in this variant the
        // subscription is addressed by session.
        String strResourceUrl = buildNMSSubscriptionsURL(userAccount.getGatewayUrl(), userAccount.getSessionId());

        try {
            jSubRequest = new JSONObject();
            jCallbackRef = new JSONObject();
            // Notifications are pointed at the account's WebSocket callback URL, and callbackData
            // "nms" labels them as coming from this subscription.
            jCallbackRef.put("notifyURL", userAccount.getWebSocketInfo().getCallbackURL());
            jCallbackRef.put("callbackData", "nms");

            jNMSSub = new JSONObject();
            jNMSSub.put("callbackReference", jCallbackRef);
            // This variant sends a duration of 691200, while UCCASUtils sends 259200.
            jNMSSub.put("duration", 691200);
            // A new random UUID is generated on each call, so every subscribe request carries its
            // own correlator rather than one stored on the account.
            jNMSSub.put("clientCorrelator", UUID.randomUUID().toString());

            // Resulting nesting: nmsSubscription holds callbackReference (notifyURL,
            // callbackData), duration and clientCorrelator.
            jSubRequest.put("nmsSubscription", jNMSSub);

            // The body argument here is null; the JSON is supplied later through
            // getSubscriptionRequest. The NMS_SUBSCRIPTION tag, the listener and the account are
            // handed to the request object.
            HttpJsonObjectRequest mHttpJObjReq = new HttpJsonObjectRequest(Request.Method.POST,
                    strResourceUrl, null, HttpJsonObjectRequest.Request.NMS_SUBSCRIPTION, httpConnListener, userAccount);
            // The JSON string goes through SdkUtils.replaceBSFSWithFS and is then wrapped with the
            // session ID, client ID and user agent. The request is queued on Volley and runs
            // asynchronously, after this method has already returned true.
            VolleyController.getInstance().addToRequestQueue(
                    mHttpJObjReq.getSubscriptionRequest(SdkUtils.replaceBSFSWithFS(jSubRequest.toString()), userAccount
                            .getSessionId(), userAccount.getClientId(), userAccount.getUserAgent()),
                    SDKManager.getAppContext());

            return true;
        } catch (JSONException e) {
            // A JSON failure is logged at verbose level only. Since every put comes before
            // queuing, nothing has been sent when false is returned.
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return false;
    }

    @Override
    public boolean sendNMSSubscriptionsUpdate(Account userAccount, SubObject subObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendNMSSubscriptionsUpdate : START");

        JSONObject jSubRequest = null;
        JSONObject jNMSSub = null;
        // subObject must be non-null because its resourceURL and restartToken are read. A stored
        // resourceURL is used verbatim; only when it is null is the URL rebuilt, for example as
        // G/nms/v1/myStore/S/subscriptions/sub001 in release builds.
        String strResourceUrl = (subObject.resourceURL == null) ? buildNMSSubscriptionsUpdateURL(
                userAccount.getGatewayUrl(), userAccount.getSessionId()) : subObject.resourceURL;

        try {
            jSubRequest = new JSONObject();

            jNMSSub = new JSONObject();
            // Only the duration and the restartToken from subObject are sent; no callback or
            // correlator is included. Because org.json's put with a null value removes the key, a
            // null restartToken leaves it out of the body.
            jNMSSub.put("duration", 691200);
            jNMSSub.put("restartToken", subObject.restartToken);

            jSubRequest.put("nmsSubscriptionUpdate", jNMSSub);

            // Queued the same way as the subscribe call, still using POST, but tagged
            // NMS_SUBSCRIPTION_UPDATE.
            HttpJsonObjectRequest mHttpJObjReq = new HttpJsonObjectRequest(Request.Method.POST,
                    strResourceUrl, null, HttpJsonObjectRequest.Request.NMS_SUBSCRIPTION_UPDATE, httpConnListener,
                    userAccount);
            VolleyController.getInstance().addToRequestQueue(
                    mHttpJObjReq.getSubscriptionRequest(SdkUtils.replaceBSFSWithFS(jSubRequest.toString()), userAccount
                            .getSessionId(), userAccount.getClientId(), userAccount.getUserAgent()),
                    SDKManager.getAppContext());

            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return false;
    }

    @Override
    public boolean sendMMSSubscriptions(Account account, HttpConnListener listener) {
        // No MMS subscription is sent; report success
        return true;
    }

    /**
     * Every parse method, including the NMS one, delegates to SubUtils, so what gets stored on the
     * Account and SubObject, and when JSONException is thrown, is decided there.
     */
    @Override
    public void parseVoipSubscriptionsResponse(String subscriptionResponse, Account userAccount, SubObject objSubscription)
            throws JSONException {
        super.parseVoipSubscriptionsResponse(subscriptionResponse, userAccount, objSubscription);
    }

    @Override
    public void parseCapabilitySourceResponse(String subscriptionResponse, Account userAccount, SubObject objSubscription)
            throws JSONException {
        super.parseCapabilitySourceResponse(subscriptionResponse, userAccount, objSubscription);
    }

    @Override
    public void parseChatSubscriptionsResponse(String subscriptionResponse, Account userAccount, SubObject objSubscription)
            throws JSONException {
        super.parseChatSubscriptionsResponse(subscriptionResponse, userAccount, objSubscription);
    }

    @Override
    public void parseFileSubscriptionsResponse(String subscriptionResponse, Account userAccount, SubObject objSubscription)
            throws JSONException {
        super.parseFileSubscriptionsResponse(subscriptionResponse, userAccount, objSubscription);
    }

    @Override
    public void parseRACMSubscriptionsResponse(String subscriptionResponse, Account userAccount, SubObject objSubscription)
            throws JSONException {
        super.parseRACMSubscriptionsResponse(subscriptionResponse, userAccount, objSubscription);
    }

    @Override
    public void parseUSSDSubscriptionsResponse(String subscriptionResponse, Account userAccount, SubObject objSubscription)
            throws JSONException {
        super.parseUSSDSubscriptionsResponse(subscriptionResponse, userAccount, objSubscription);
    }

    @Override
    public void parseDeliveryReceiptSubscriptionsResponse(String subscriptionResponse, Account userAccount,
                                                          SubObject objSubscription) throws JSONException {
        super.parseDeliveryReceiptSubscriptionsResponse(subscriptionResponse, userAccount, objSubscription);
    }

    @Override
    public void parseNMSSubscriptionsResponse(String subscriptionResponse, Account userAccount, SubObject objSubscription)
            throws JSONException {
        super.parseNMSSubscriptionsResponse(subscriptionResponse, userAccount, objSubscription);
    }

}
