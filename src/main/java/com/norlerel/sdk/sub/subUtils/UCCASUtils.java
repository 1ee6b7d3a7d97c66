/*
 * Provides the UCCAS variant of the subscription helper. It answers true only to isUccas and
 * builds its own URLs for VoIP, chat, NMS and MMS subscriptions. Every other URL builder, send
 * call and response parser is forwarded unchanged to SubUtils. The NMS subscription is addressed
 * by a resource ID taken from the profile: the first DID as tel:, otherwise the tenant as uid:.
 * The session ID is not used for that address. Subscribe and update requests are built as JSON,
 * wrapped by HttpJsonObjectRequest with the listener, a type tag and the account, and queued on
 * the shared VolleyController.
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

import org.json.JSONException;
import org.json.JSONObject;

public class UCCASUtils extends SubUtils {

    private static final String TAG = UCCASUtils.class.getSimpleName();

    @Override
    public void initialiseSubscriptionModules() {
        // Only logs; no state is prepared that the send methods rely on.
        Log.i(TAG, "initialiseSubscriptionModules ==>> START");
    }

    /**
     * Of the three variant flags only isUccas answers true here, which selects the UCCAS behaviour
     * wherever those flags are checked.
     */
    @Override
    public boolean isConsumer() {
        return false;
    }

    @Override
    public boolean isMultiId() {
        return false;
    }

    @Override
    public boolean isUccas() {
        return true;
    }

    @Override
    public String buildVoipSubscriptionsURL(String url, String sessionId, String clientId) {
        // The vvoip segment is appended twice, so G, S and C give
        // G/vvoip/vvoip/v1/S/subscriptions?clientId=C, whereas MULTIIDUtils emits the segment
        // once.
        StringBuilder myVVoipURL = new StringBuilder().append(url);
        myVVoipURL.append("/vvoip").append("/vvoip/v1/").append(sessionId).append("/subscriptions").append("?clientId=").append(clientId);
        return myVVoipURL.toString();
    }

    @Override
    public String buildCapabilitySourceURL(String url, String sessionId, String notifyURL) {
        // Capability, file, RACM, USSD and outbound message URLs come from SubUtils unchanged.
        return super.buildCapabilitySourceURL(url, sessionId, notifyURL);
    }

    @Override
    public String buildChatSubscriptionsURL(String url, String sessionId, String clientId) {
        StringBuilder myChatURL = new StringBuilder().append(url);
        // As with VoIP, the chat segment appears twice: G, S and C give
        // G/chat/chat/v1/S/subscriptions?clientId=C.
        myChatURL.append("/chat").append("/chat/v1/").append(sessionId).append("/subscriptions").append("?clientId=").append(clientId);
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
        // In this class the sessionId parameter receives a resource ID (tel:N or uid:T) from
        // sendNMSSubscriptions. In debug builds that ID replaces every {sessionID} placeholder in
        // the configured template.
        if (Configuration.DEBUG) {
            return Configuration.NMS_SUBSCRIPTION.replace("{gatewayURL}", url).replace("{sessionID}", sessionId);
        } else {
            StringBuilder myNMSURL = new StringBuilder().append(url);
            // Release path for G and tel:N is G/uccClient/nms/v1/subscription/tel:N/subscriptions.
            // The ID is appended without encoding, so its colon appears literally in the path.
            myNMSURL.append("/uccClient/nms").append("/v1/subscription/").append(sessionId).append("/subscriptions");
            return myNMSURL.toString();
        }
    }

    @Override
    public String buildNMSSubscriptionsUpdateURL(String url, String sessionId) {
        if (Configuration.DEBUG) {
            return Configuration.NMS_SUBSCRIPTION_UPDATE.replace("{gatewayURL}", url).replace("{sessionID}", sessionId);
        } else {
            StringBuilder myNMSURL = new StringBuilder().append(url);
            // This builder adds uid: itself, so callers must pass the bare tenant ID, as
            // sendNMSSubscriptionsUpdate does. Tenant T gives
            // G/uccClient/nms/v1/subscription/uid:T/subscriptions/sub001.
            myNMSURL.append("/uccClient/nms").append("/v1/subscription/").append("uid:").
                    append(sessionId).append("/subscriptions/sub001");
            return myNMSURL.toString();
        }
    }

    @Override
    public String buildMMSSubscriptionsURL(String url, String sessionId) {
        // G and S give G/messaging/v1/inbound/S/subscriptions, the same as in MULTIIDUtils.
        StringBuilder myMMSURL = new StringBuilder().append(url);
        myMMSURL.append("/messaging").append("/v1/inbound/");
        myMMSURL.append(sessionId).append("/subscriptions");
        return myMMSURL.toString();
    }

    @Override
    public boolean sendVoipSubscriptions(Account userAccount, HttpConnListener listener) {
        // The VoIP, capability, chat, file, RACM, USSD and delivery-receipt send methods only
        // forward to SubUtils.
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
     * Returns true once the request is queued, not when the server accepts it. False comes back
     * only when building the JSON throws JSONException.
     */
    @Override
    public boolean sendNMSSubscriptions(Account userAccount, SubObject subObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendNMSSubscriptions : START");

        JSONObject jSubRequest = null;
        JSONObject jCallbackRef = null;
        JSONObject jNMSSub = null;

        // sUid is built even when a DID is used, so getProfileInfo() is called on every path;
        // tenant T gives uid:T.
        String sUid = "uid:" + userAccount.getProfileInfo().getTenantId();
        String resourceId;

        // resource uri will  be tel uri, if user has DID number, otherwise uid uri
        if (userAccount.getProfileInfo().getDids() != null && userAccount.getProfileInfo().getDids().length > 0) {
            // Only the first DID is used: with DIDs [N1, N2] the resource ID is tel:N1. A null or
            // empty array falls back to sUid.
            resourceId = "tel:" + userAccount.getProfileInfo().getDids()[0].getDid();
        } else {
            resourceId = sUid;
        }
        // The resource ID fills the URL's ID slot; the session ID is still passed separately to
        // getSubscriptionRequest below.
        String strResourceUrl = buildNMSSubscriptionsURL(userAccount.getGatewayUrl(), resourceId);

        try {
            jSubRequest = new JSONObject();
            jCallbackRef = new JSONObject();
            // Notifications go to the account's WebSocket callback URL and are labelled with
            // callbackData "nms".
            jCallbackRef.put("notifyURL", userAccount.getWebSocketInfo().getCallbackURL());
            jCallbackRef.put("callbackData", "nms");

            jNMSSub = new JSONObject();
            jNMSSub.put("callbackReference", jCallbackRef);
            // This variant sends a duration of 259200, while MULTIIDUtils sends 691200.
            jNMSSub.put("duration", 259200);
            // The correlator is read from the account's WebSocket info rather than generated, so
            // repeated calls send whatever value that info holds at call time.
            jNMSSub.put("clientCorrelator", userAccount.getWebSocketInfo().getClientCorrelator());

            jSubRequest.put("nmsSubscription", jNMSSub);

            HttpJsonObjectRequest mHttpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST,
                    strResourceUrl, null, HttpJsonObjectRequest.Request.NMS_SUBSCRIPTION, httpConnListener,
                    userAccount);
            // The JSON string goes through SdkUtils.replaceBSFSWithFS and is then wrapped with the
            // session ID, client ID and user agent. The request is queued on Volley and runs
            // asynchronously after this method returns.
            VolleyController.getInstance().addToRequestQueue(
                    mHttpJsonObjectRequest.getSubscriptionRequest(SdkUtils.replaceBSFSWithFS(jSubRequest.toString()),
                            userAccount.getSessionId(),
                            userAccount.getClientId(), userAccount.getUserAgent()), SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            // Logged at verbose level only; every put comes before queuing, so nothing has been
            // sent when false is returned.
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return false;
    }


    @Override
    public boolean sendNMSSubscriptionsUpdate(Account userAccount, SubObject subObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendNMSSubscriptionsUpdate : START");

        JSONObject jSubRequest = null;
        JSONObject jNMSSub = null;
        // A stored resourceURL is used verbatim. Otherwise the URL is built from the bare tenant
        // ID, which buildNMSSubscriptionsUpdateURL turns into uid:T, whatever DIDs the profile
        // holds. subObject must be non-null.
        String strResourceUrl = (subObject.resourceURL == null) ? buildNMSSubscriptionsUpdateURL(
                userAccount.getGatewayUrl(), userAccount.getProfileInfo().getTenantId()) : subObject.resourceURL;

        try {
            jSubRequest = new JSONObject();
            jNMSSub = new JSONObject();
            // The body carries only the duration and restartToken. A null restartToken leaves its
            // key out, because org.json's put with null removes the key.
            jNMSSub.put("duration", 259200);
            jNMSSub.put("restartToken", subObject.restartToken);

            jSubRequest.put("nmsSubscriptionUpdate", jNMSSub);

            // Sent with POST like the subscribe call, but tagged NMS_SUBSCRIPTION_UPDATE so the
            // request object can tell the two apart.
            HttpJsonObjectRequest mHttpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST,
                    strResourceUrl, null, HttpJsonObjectRequest.Request.NMS_SUBSCRIPTION_UPDATE, httpConnListener,
                    userAccount);
            VolleyController.getInstance().addToRequestQueue(
                    mHttpJsonObjectRequest.getSubscriptionRequest(SdkUtils.replaceBSFSWithFS(jSubRequest.toString())
                            , userAccount.getSessionId(), userAccount.getClientId(), userAccount.getUserAgent()),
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
     * All parse methods, including NMS, delegate to SubUtils, which decides what is stored and
     * when JSONException is thrown.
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
