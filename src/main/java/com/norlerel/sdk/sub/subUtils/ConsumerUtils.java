/*
 * Supplies the consumer variant of the subscription utilities: it reports itself as a consumer,
 * builds gateway URLs for each subscription service and sends subscription requests. Most members
 * defer to SubUtils; the VoIP, chat, NMS and MMS URLs are built here, and the NMS, NMS update and
 * MMS subscriptions are assembled here as JSON bodies. Each of those send methods builds its URL
 * from the account's gateway URL and session ID, wraps the body in an HttpJsonObjectRequest bound
 * to the caller's HttpConnListener, and queues it on VolleyController. The HTTP result reaches the
 * listener later, after the method has already returned.
 */
package com.norlerel.sdk.sub.subUtils;

import com.android.volley.toolbox.JsonObjectRequest;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sub.SubUtils;
import com.norlerel.sdk.sub.listener.HttpConnListener;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest;
import com.norlerel.sdk.sub.subObject.SubObject;
import com.norlerel.sdk.sub.subscriptionModules.CapabilitySource;
import com.norlerel.sdk.sub.subscriptionModules.ChatSubscription;
import com.norlerel.sdk.sub.subscriptionModules.DeliveryReceiptSubscription;
import com.norlerel.sdk.sub.subscriptionModules.FileSubscription;
import com.norlerel.sdk.sub.subscriptionModules.RACMSubscription;
import com.norlerel.sdk.sub.subscriptionModules.USSDSubscription;
import com.norlerel.sdk.sub.subscriptionModules.VoipSubscription;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerUtils extends SubUtils {

    private static final String TAG = ConsumerUtils.class.getSimpleName();

    /**
     * Seven module objects are created and no reference is kept, so any setup they perform happens
     * inside their constructors. No NMS or MMS module is created here.
     */
    @Override
    public void initialiseSubscriptionModules() {
        Log.i(TAG, "initialiseSubscriptionModules ==>> START");

        new VoipSubscription();
        new CapabilitySource();
        new ChatSubscription();
        new FileSubscription();
        new RACMSubscription();
        new USSDSubscription();
        new DeliveryReceiptSubscription();
    }

    @Override
    public String buildVoipSubscriptionsURL(String gatewayUrl, String sessionId, String clientId) {
        // Parts are joined as given, with no encoding; for gateway G, session s1 and client c1
        // this yields G/vvoip/vvoip/v1/s1/subscriptions?clientId=c1.
        return gatewayUrl + "/vvoip/vvoip/v1/" + sessionId + "/subscriptions?clientId=" + clientId;
    }

    /**
     * The capability source URL comes unchanged from SubUtils.
     */
    @Override
    public String buildCapabilitySourceURL(String gatewayUrl, String sessionId, String clientId) {
        return super.buildCapabilitySourceURL(gatewayUrl, sessionId, clientId);
    }

    @Override
    public String buildChatSubscriptionsURL(String gatewayUrl, String sessionId, String clientId) {
        // Same shape as the VoIP URL under the chat path, so G, s1 and c1 give
        // G/chat/chat/v1/s1/subscriptions?clientId=c1.
        return gatewayUrl + "/chat/chat/v1/" + sessionId + "/subscriptions?clientId=" + clientId;
    }

    /**
     * The file, RACM, USSD and outbound message URLs all come unchanged from SubUtils.
     */
    @Override
    public String buildFileSubscriptionsURL(String gatewayUrl, String sessionId, String clientId) {
        return super.buildFileSubscriptionsURL(gatewayUrl, sessionId, clientId);
    }

    @Override
    public String buildRACMSubscriptionsURL(String gatewayUrl, String sessionId, String clientId) {
        return super.buildRACMSubscriptionsURL(gatewayUrl, sessionId, clientId);
    }

    @Override
    public String buildUSSDSubscriptionsURL(String gatewayUrl, String sessionId) {
        return super.buildUSSDSubscriptionsURL(gatewayUrl, sessionId);
    }

    @Override
    public String buildOutboundMessageSubscriptionsURL(String gatewayUrl, String sessionId, String clientId) {
        return super.buildOutboundMessageSubscriptionsURL(gatewayUrl, sessionId, clientId);
    }

    @Override
    public String buildNMSSubscriptionsURL(String gatewayUrl, String sessionId) {
        // Takes no client ID, so G and s1 give G/nms/v1/myStore/s1/subscriptions.
        return gatewayUrl + "/nms/v1/myStore/" + sessionId + "/subscriptions";
    }

    @Override
    public String buildNMSSubscriptionsUpdateURL(String gatewayUrl, String sessionId) {
        // The last segment is the fixed value sub001, so every update goes to one path; G and s1
        // give G/nms/v1/myStore/s1/subscriptions/sub001.
        return gatewayUrl + "/nms/v1/myStore/" + sessionId + "/subscriptions/sub001";
    }

    @Override
    public String buildMMSSubscriptionsURL(String gatewayUrl, String sessionId) {
        // MMS subscriptions go under the inbound messaging path with no client ID, giving
        // G/messaging/v1/inbound/s1/subscriptions.
        return gatewayUrl + "/messaging/v1/inbound/" + sessionId + "/subscriptions";
    }


    /**
     * The seven send overrides from here down to sendDeliveryReceiptSubscriptions pass straight to
     * SubUtils.
     */
    @Override
    public boolean sendVoipSubscriptions(Account account, HttpConnListener volleyListener) {
        return super.sendVoipSubscriptions(account, volleyListener);
    }

    @Override
    public boolean sendCapabilitySource(Account account, HttpConnListener volleyListener) {
        return super.sendCapabilitySource(account, volleyListener);
    }

    @Override
    public boolean sendChatSubscriptions(Account account, HttpConnListener volleyListener) {
        return super.sendChatSubscriptions(account, volleyListener);
    }

    @Override
    public boolean sendFileSubscriptions(Account account, HttpConnListener volleyListener) {
        return super.sendFileSubscriptions(account, volleyListener);
    }

    @Override
    public boolean sendRACMSubscriptions(Account account, HttpConnListener volleyListener) {
        return super.sendRACMSubscriptions(account, volleyListener);
    }

    @Override
    public boolean sendUSSDSubscriptions(Account account, HttpConnListener volleyListener) {
        return super.sendUSSDSubscriptions(account, volleyListener);
    }

    @Override
    public boolean sendDeliveryReceiptSubscriptions(Account account, HttpConnListener volleyListener) {
        return super.sendDeliveryReceiptSubscriptions(account, volleyListener);
    }

    /**
     * Returns true once the request is queued, not when the server accepts it. False means
     * building the JSON threw a JSONException and nothing was queued.
     */
    @Override
    public boolean sendNMSSubscriptions(Account account, SubObject subObject, HttpConnListener volleyListener) {
        Log.i(TAG, "sendNMSSubscriptions : START");

        String url = buildNMSSubscriptionsURL(account.getGatewayUrl(), account.getSessionId());

        JSONObject jsonBody = null;
        try {
            /**
             * {
             * 	"nmsSubscription": {
             * 		"callbackReference": {
             * 			"notifyURL": "@callbackURL",
             * 			"callbackData": "nms"
             *        },
             * 		"duration": 259200,
             * 		"clientCorrelator": "@uuid"
             *    }
             * }
             */
            jsonBody = new JSONObject();
            JSONObject callbackReference = new JSONObject();
            // The notify URL is the callback URL from the account's WebSocket info; if it is null,
            // org.json drops the key from the body.
            callbackReference.put("notifyURL", account.getWebSocketInfo().getCallbackURL());
            callbackReference.put("callbackData", "nms");

            JSONObject nmsSubscription = new JSONObject();
            nmsSubscription.put("callbackReference", callbackReference);
            // Uses a fixed duration of 259200 and a fresh random clientCorrelator for each call.
            nmsSubscription.put("duration", 259200);
            nmsSubscription.put("clientCorrelator", UUID.randomUUID().toString());

            jsonBody.put("nmsSubscription", nmsSubscription);

            // The constructor's body argument is null because getSubscriptionRequest sends the
            // serialized jsonBody as the real payload.
            HttpJsonObjectRequest volleyResponse = new HttpJsonObjectRequest(com.android.volley.Request.Method.POST, url, null,
                    HttpJsonObjectRequest.Request.NMS_SUBSCRIPTION, volleyListener, account);
            // The JSON text goes through SdkUtils.replaceBSFSWithFS before sending, and the
            // session ID, client ID and user agent become request headers.
            JsonObjectRequest volleyRequest = volleyResponse.getSubscriptionRequest(SdkUtils.replaceBSFSWithFS(jsonBody.toString()),
                    account.getSessionId(), account.getClientId(), account.getUserAgent());
            VolleyController.getInstance().addToRequestQueue(volleyRequest, SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    /**
     * Follows the same contract as sendNMSSubscriptions: true once queued, false on JSONException,
     * with the reply reaching volleyListener tagged NMS_SUBSCRIPTION_UPDATE.
     */
    @Override
    public boolean sendNMSSubscriptionsUpdate(Account account, SubObject subObject, HttpConnListener volleyListener) {
        Log.i(TAG, "sendNMSSubscriptionsUpdate : START");

        String url = buildNMSSubscriptionsUpdateURL(account.getGatewayUrl(), account.getSessionId());

        JSONObject jsonBody = null;
        try {
            /**
             * {
             * 	"nmsSubscriptionUpdate": {
             * 	    "restartToken": "@restartToken",
             * 		"duration": 259200
             *    }
             * }
             */
            jsonBody = new JSONObject();

            JSONObject nmsSubscriptionUpdate = new JSONObject();
            nmsSubscriptionUpdate.put("duration", 259200);
            // A null token makes org.json drop the key, so the body then carries only duration. A
            // null subObject throws NullPointerException, which the JSONException handler does not
            // catch.
            nmsSubscriptionUpdate.put("restartToken", subObject.restartToken);

            jsonBody.put("nmsSubscriptionUpdate", nmsSubscriptionUpdate);

            HttpJsonObjectRequest volleyResponse = new HttpJsonObjectRequest(com.android.volley.Request.Method.POST, url, null,
                    HttpJsonObjectRequest.Request.NMS_SUBSCRIPTION_UPDATE, volleyListener, account);
            JsonObjectRequest volleyRequest = volleyResponse.getSubscriptionRequest(SdkUtils.replaceBSFSWithFS(jsonBody.toString()),
                    account.getSessionId(), account.getClientId(), account.getUserAgent());
            VolleyController.getInstance().addToRequestQueue(volleyRequest, SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    /**
     * Unlike the NMS methods it takes no SubObject; every field except the callback URL and the
     * correlator is fixed.
     */
    @Override
    public boolean sendMMSSubscriptions(Account account, HttpConnListener volleyListener) {
        Log.i(TAG, "MMSSubscriptions : START");

        String url = buildMMSSubscriptionsURL(account.getGatewayUrl(), account.getSessionId());

        JSONObject jsonBody = null;
        try {
            /**
             * {
             * 		"subscription": {
             * 			"callbackReference": {
             * 				"notifyURL": "@callbackURL",
             * 				"callbackData": "mms"
             *            },
             * 			"criteria": "Urgent*",
             * 			"destinationAddress": "15550100123",
             * 			"useAttachmentURLs":"false",
             * 			"clientCorrelator": "@uuid"
             *        }
             *}
             */
            jsonBody = new JSONObject();
            JSONObject callbackReference = new JSONObject();
            callbackReference.put("notifyURL", account.getWebSocketInfo().getCallbackURL());
            callbackReference.put("callbackData", "mms");

            JSONObject subscription = new JSONObject();
            subscription.put("callbackReference", callbackReference);
            // The criteria, destination address and useAttachmentURLs are constant;
            // useAttachmentURLs is sent as the string "false", not a JSON boolean.
            subscription.put("criteria", "Urgent*");
            subscription.put("destinationAddress", "15550100123");
            subscription.put("useAttachmentURLs", "false");
            subscription.put("clientCorrelator", UUID.randomUUID().toString());

            jsonBody.put("subscription", subscription);

            // Tagged MMS_SUBSCRIPTION so the listener and the logs can tell this reply apart from
            // the other subscriptions.
            HttpJsonObjectRequest volleyResponse = new HttpJsonObjectRequest(com.android.volley.Request.Method.POST, url, null,
                    HttpJsonObjectRequest.Request.MMS_SUBSCRIPTION, volleyListener, account);
            JsonObjectRequest volleyRequest = volleyResponse.getSubscriptionRequest(SdkUtils.replaceBSFSWithFS(jsonBody.toString()),
                    account.getSessionId(), account.getClientId(), account.getUserAgent());
            VolleyController.getInstance().addToRequestQueue(volleyRequest, SDKManager.getAppContext());
            return true;
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
    }

    /**
     * Every response parser below passes straight to SubUtils and lets JSONException propagate to
     * the caller rather than catching it.
     */
    @Override
    public void parseVoipSubscriptionsResponse(String response, Account account, SubObject subObject) throws JSONException {
        super.parseVoipSubscriptionsResponse(response, account, subObject);
    }

    @Override
    public void parseCapabilitySourceResponse(String response, Account account, SubObject subObject) throws JSONException {
        super.parseCapabilitySourceResponse(response, account, subObject);
    }

    @Override
    public void parseChatSubscriptionsResponse(String response, Account account, SubObject subObject) throws JSONException {
        super.parseChatSubscriptionsResponse(response, account, subObject);
    }

    @Override
    public void parseFileSubscriptionsResponse(String response, Account account, SubObject subObject) throws JSONException {
        super.parseFileSubscriptionsResponse(response, account, subObject);
    }

    @Override
    public void parseRACMSubscriptionsResponse(String response, Account account, SubObject subObject) throws JSONException {
        super.parseRACMSubscriptionsResponse(response, account, subObject);
    }

    @Override
    public void parseUSSDSubscriptionsResponse(String response, Account account, SubObject subObject) throws JSONException {
        super.parseUSSDSubscriptionsResponse(response, account, subObject);
    }

    @Override
    public void parseDeliveryReceiptSubscriptionsResponse(String response, Account account, SubObject subObject) throws JSONException {
        super.parseDeliveryReceiptSubscriptionsResponse(response, account, subObject);
    }

    @Override
    public void parseNMSSubscriptionsResponse(String response, Account account, SubObject subObject) throws JSONException {
        super.parseNMSSubscriptionsResponse(response, account, subObject);
    }

    @Override
    public void parseMMSSubscriptionsResponse(String response, Account account, SubObject subObject) throws JSONException {
        super.parseMMSSubscriptionsResponse(response, account, subObject);
    }

    /**
     * HttpJsonObjectRequest adds its consumer-only headers when the account's SubUtils returns
     * true here.
     */
    @Override
    public boolean isConsumer() {
        return true;
    }

    /**
     * This variant reports neither multi-ID nor Uccas mode.
     */
    @Override
    public boolean isMultiId() {
        return false;
    }

    @Override
    public boolean isUccas() {
        return false;
    }
}
