/*
 * Creates subscription modules, builds gateway URLs and JSON bodies for notification
 * subscriptions, queues them as Volley POST requests, and copies the fields of the gateway's
 * replies into a SubObject. Each send method takes the gateway URL, session id, client id and
 * websocket callback data from an Account. It tags the request with an
 * HttpJsonObjectRequest.Request type and passes the HttpConnListener on, so the server's outcome
 * arrives later through that listener, not through the boolean return. The parse methods for
 * capability source, chat, file, RACM, USSD, VoIP and delivery receipts read the same root key
 * their send method writes. Subclasses supply the account-flavour flags, the NMS, MMS, VoIP and
 * chat URLs, and the NMS and MMS senders.
 */
package com.norlerel.sdk.sub;

import com.android.volley.Request.Method;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.api.interfaces.ISubscribe;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.config.configObjects.LocalDeviceConfiguration;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sub.listener.HttpConnListener;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest.Request;
import com.norlerel.sdk.sub.subObject.SubObject;
import com.norlerel.sdk.sub.subscriptionModules.CapabilitySource;
import com.norlerel.sdk.sub.subscriptionModules.CapabilitySource.Capabilities;
import com.norlerel.sdk.sub.subscriptionModules.ChatSubscription;
import com.norlerel.sdk.sub.subscriptionModules.DeliveryReceiptSubscription;
import com.norlerel.sdk.sub.subscriptionModules.FileSubscription;
import com.norlerel.sdk.sub.subscriptionModules.NMSSubscription;
import com.norlerel.sdk.sub.subscriptionModules.RACMSubscription;
import com.norlerel.sdk.sub.subscriptionModules.USSDSubscription;
import com.norlerel.sdk.sub.subscriptionModules.VoipSubscription;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract, so each account flavour subclasses it; the shared send methods reach subclass
 * behaviour only through isConsumer and the abstract URL builders.
 */
public abstract class SubUtils{

    /**
     * Simple class name, used as the log tag for every message from this class.
     */
    private static final String TAG = SubUtils.class.getSimpleName();

    /**
     * Maps a module enum value to a newly constructed subscription object on every call. A value
     * with no case falls out of the switch and gets null. A null folder is logged first, and then
     * the enum switch throws NullPointerException.
     */
    public SubscriptionChain getSubModule(ISubscribe.Module folder) {
		
		Log.i(TAG, "getSubModule :: folder ==>> " + folder);

		switch (folder) {
			case NMSSubscription:
				return new NMSSubscription();
			case FileSubscription:
				return new FileSubscription();
			case RACMSubscription:
				return new RACMSubscription();
			case USSDSubscription:
				return new USSDSubscription();
            case CapabilitySource:
                return new CapabilitySource();
            case ChatSubscription:
                return new ChatSubscription();
			case VoipSubscription:
				return new VoipSubscription();
            case DeliveryReceiptSubscription:
                return new DeliveryReceiptSubscription();
        }

		// Reached only for enum constants without a case above, so callers must handle a null
		// module.
		return null;
	}

    /**
     * Account-flavour flags supplied by subclasses; isConsumer decides how sendCapabilitySource
     * fills clientCorrelator.
     */
    public abstract boolean isUccas();
    public abstract boolean isMultiId();
    public abstract boolean isConsumer();

    /**
     * The NMS and MMS subscription senders, including the NMS update that carries a SubObject, are
     * left entirely to subclasses.
     */
    public abstract boolean sendNMSSubscriptionsUpdate(Account account, SubObject subObject, HttpConnListener httpConnListener);
    public abstract boolean sendMMSSubscriptions(Account account, HttpConnListener httpConnListener);
    public abstract boolean sendNMSSubscriptions(Account account, SubObject subObject, HttpConnListener httpConnListener);

    /**
     * URL builders left to subclasses. sendVoipSubscriptions and sendChatSubscriptions call them,
     * so those paths vary by flavour while their request bodies stay the same.
     */
    public abstract String buildNMSSubscriptionsURL(String gatewayUrl, String sessionId);
    public abstract String buildVoipSubscriptionsURL(String gatewayUrl, String sessionId, String clientId);

    public abstract String buildNMSSubscriptionsUpdateURL(String gatewayUrl, String sessionId);
    public abstract String buildChatSubscriptionsURL(String gatewayUrl, String sessionId, String clientId);
    public abstract String buildMMSSubscriptionsURL(String gatewayUrl, String sessionId);
    public abstract void initialiseSubscriptionModules();

    /**
     * Builds a flat JSON error report for an SDK API call. Example: apiName login, null account,
     * code 401 and null description give SDKAPI login, TenantID "", Date from SdkUtils.getGMT(),
     * ResponseCode 401, ResponseDescription "" and no RequestCategory. TenantID falls back to an
     * empty string when either the account or its profile is missing.
     */
    public static String generateAPIErrorJson(String apiName, Account account, int responseCode, String responseDescription, String requestCategory){

        JSONObject json = new JSONObject();
        try {
            json.put("SDKAPI", apiName);

            if(account != null && account.getProfileInfo() != null)
                json.put("TenantID", account.getProfileInfo().getTenantId());
            else
                json.put("TenantID", "");

            json.put("Date", SdkUtils.getGMT());

            json.put("ResponseCode", responseCode);
            json.put("ResponseDescription", responseDescription == null?"":responseDescription);

            // Consumer status is read through the account's own SubUtils because this method is
            // static. For non-consumer or null accounts, requestCategory is dropped entirely
            // rather than sent empty.
            if(account != null && account.getSubUtils().isConsumer()){
                json.put("RequestCategory", requestCategory == null?"":requestCategory);
            }

            return json.toString();

        }catch (Exception e){
            // Any exception, such as one thrown by getProfileInfo, getSubUtils or getGMT, yields
            // this fixed text instead of JSON, so callers cannot assume the result parses as JSON.
            return "generateAPIErrorJson FAILED!";
        }
    }

    /**
     * Returns a locally configured error only for a CAPABILITY_SOURCE request that failed without
     * an SDK-side RequestError; every other combination returns null. Codes are compared as
     * strings, so responseReason 404 matches an entry whose code is "404". When no entry matches,
     * the first configured entry is returned as the default.
     */
    public LocalDeviceConfiguration.Error LocalConfigLookup(HttpJsonObjectRequest.Request requestType, int responseReason, RequestError sdkRequestError){

        try {

            LocalDeviceConfiguration.Error error;

            // Compares ordinals rather than the constants; a null requestType throws here and the
            // catch turns it into a null result.
            if (requestType.ordinal() == Request.CAPABILITY_SOURCE.ordinal() && sdkRequestError == null) {

                //search error.code, fall back to the first configured error
                for (int i = 0; i < Configuration.localConfig.getCAPABILITY_SOURCE().getError().length; i++) {
                    error = Configuration.localConfig.getCAPABILITY_SOURCE().getError()[i];
                    // An entry with a null code throws NullPointerException here. The catch then
                    // returns null instead of moving on to the next entry.
                    if (error.getCode().equals(Integer.toString(responseReason))) {
                        Log.d(TAG, "CAPABILITY SOURCE search only code == " + error.getCode());
                        return error;
                    }
                }
                // Fallback when no code matched. With an empty error array this index throws, and
                // the catch returns null instead of a default.
                Log.d(TAG, "code == " + Configuration.localConfig.getCAPABILITY_SOURCE().getError()[0].getCode());
                return Configuration.localConfig.getCAPABILITY_SOURCE().getError()[0];
            }
        }catch(Exception e){
            // Any failure, including a missing CAPABILITY_SOURCE section in
            // Configuration.localConfig, is only logged, and the method then returns null.
            Log.e(TAG, "Internal Config Lookup FAILED " + e);
        }

        return null;
    }

    /**
     * Parts are concatenated without encoding: gatewayUrl G, sessionId S and clientId C give
     * G/capabilitydiscovery/v1/S/capabilitySources?clientId=C, and a null part appears as the text
     * null.
     */
    public String buildCapabilitySourceURL(String gatewayUrl, String sessionId, String clientId) {
        return gatewayUrl + "/capabilitydiscovery/v1/" + sessionId + "/capabilitySources?clientId=" + clientId;
    }
    public String buildFileSubscriptionsURL(String gatewayUrl, String sessionId, String clientId) {
        return gatewayUrl + "/filetransfer/v1/" + sessionId + "/subscriptions?clientId=" + clientId;
    }
    public String buildRACMSubscriptionsURL(String gatewayUrl, String sessionId, String clientId) {
        return gatewayUrl + "/racm/v1/" + sessionId + "/subscriptions?clientId=" + clientId;
    }
    /**
     * Unlike the other builders, this path carries no clientId query parameter.
     */
    public String buildUSSDSubscriptionsURL(String gatewayUrl, String sessionId) {
        return gatewayUrl + "/ussd/v1/" + sessionId + "/subscriptions";
    }
    /**
     * Used by sendDeliveryReceiptSubscriptions. The session id follows the outbound segment,
     * giving G/messaging/v1/outbound/S/subscriptions?clientId=C.
     */
    public String buildOutboundMessageSubscriptionsURL(String gatewayUrl, String sessionId, String clientId) {
        return gatewayUrl + "/messaging/v1/outbound/" + sessionId + "/subscriptions?clientId=" + clientId;
    }


    /**
     * Announces the client's capabilities by posting one serviceCapability entry per Capabilities
     * constant, each with status Enabled, and tags the request CAPABILITY_SOURCE. Only a
     * JSONException gives false; other exceptions, such as a null websocket info for a
     * non-consumer account, propagate to the caller. The URL is built before the try, so a null
     * account throws immediately.
     */
    public boolean sendCapabilitySource(Account account, HttpConnListener httpConnListener) {
        Log.i(TAG, "CapabilitySource : START");
        HttpJsonObjectRequest jsonObjRequest;
        String url = buildCapabilitySourceURL(account.getGatewayUrl(), account.getSessionId(), account.getClientId());
        try {

            JSONObject jsonData = new JSONObject();

            JSONArray serviceCapabilityJsonArray = new JSONArray();
            // Iteration follows the enum's declaration order, which fixes the order of entries in
            // the array.
            for (Capabilities capabilities : CapabilitySource.Capabilities.values()) {


                //If feature is disabled in build, So don't include this TAG
                if(Configuration.IS_CHATBOT_ENABLED == false && capabilities.toString().equalsIgnoreCase("Chatbot")){
                    Log.i(TAG, "This build does not support chatbot So don't include this TAG");
                }else {

                    JSONObject serviceCapabilityJson = new JSONObject();

                    // Consumer accounts never advertise FileTransferViaHTTP. The test reads the
                    // account's config utilities, not this class's isConsumer.
                    if(account.getConfigUtils().isConsumer() && capabilities.equals(Capabilities.FileTransferViaHTTP)){
                        continue;
                    }

                    // capabilityId is the constant's toString, the same text the chatbot tests
                    // compare against.
                    serviceCapabilityJson.put("capabilityId", capabilities.toString());

                    //Only the chatbot capability carries a version field
                    if(capabilities.toString().equalsIgnoreCase("Chatbot")){
                        // A fixed version string sent as-is; its escaped quotes become part of the
                        // JSON string value.
                        serviceCapabilityJson.put("version", "+g.gsma.rcs.botversion=\"#=1\"");
                    }

                    serviceCapabilityJson.put("status", "Enabled");

                    serviceCapabilityJsonArray.put(serviceCapabilityJson);
                }
            }

            JSONObject capabilitySource = new JSONObject();

            capabilitySource.put("serviceCapability", serviceCapabilityJsonArray);

            // Consumer flavours send a fresh random UUID on every call, so the correlator differs
            // between calls. Other flavours reuse the websocket correlator that the other
            // subscriptions also send.
            capabilitySource.put("clientCorrelator", isConsumer() ? UUID.randomUUID().toString() : account.getWebSocketInfo().getClientCorrelator());

            jsonData.put("capabilitySource", capabilitySource);

            // The third argument is null because the body is supplied separately through
            // getSubscriptionRequest, together with the session id, client id and user agent.
            jsonObjRequest = new HttpJsonObjectRequest(Method.POST, url, null, Request.CAPABILITY_SOURCE, httpConnListener, account);
            // The serialized body passes through SdkUtils.replaceBSFSWithFS before sending. The
            // request is then queued on the shared VolleyController with the application context,
            // and the method does not wait for a response.
            VolleyController.getInstance().addToRequestQueue(
                    jsonObjRequest.getSubscriptionRequest(SdkUtils.replaceBSFSWithFS(jsonData.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        } catch (JSONException e) {
            // A JSONException from building the body is logged at verbose level and reported as
            // false.
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
        // True means only that the request was queued, not that the gateway accepted it.
        return true;
    }

    /**
     * Subscribes to chat notifications at the websocket callback URL, with callbackData chat and
     * duration 120, marking ad hoc and confirmed chat as supported. Both flags are sent as the
     * string "true", not as JSON booleans, and parseChatSubscriptionsResponse reads them back with
     * getString.
     */
    public boolean sendChatSubscriptions(Account account, HttpConnListener httpConnListener) {
        Log.i(TAG, "ChatSubscriptions : START");
        HttpJsonObjectRequest jsonObjRequest;
        String url = buildChatSubscriptionsURL(account.getGatewayUrl(), account.getSessionId(), account.getClientId());
        try {
            JSONObject jsonData = new JSONObject();
            JSONObject callbackReference = new JSONObject();
            // getWebSocketInfo must be non-null here. A null throws NullPointerException, which
            // escapes the JSONException catch, and nothing is queued.
            callbackReference.put("notifyURL", account.getWebSocketInfo().getCallbackURL());
            callbackReference.put("callbackData", "chat");

            JSONObject chatNotification = new JSONObject();
            chatNotification.put("callbackReference", callbackReference);
            // Duration is 120 here, against 3600 for the VoIP and RACM subscriptions; it is sent
            // as a JSON number.
            chatNotification.put("duration", 120);
            chatNotification.put("clientCorrelator", account.getWebSocketInfo().getClientCorrelator());
            chatNotification.put("resourceURL", account.getWebSocketInfo().getResourceURL());
            chatNotification.put("adhocChatSupported", "true");
            chatNotification.put("confirmedChatSupported", "true");

            jsonData.put("chatNotificationSubscription", chatNotification);

            //Volley Stuff
            jsonObjRequest = new HttpJsonObjectRequest(Method.POST, url, null, Request.CHAT_SUBSCRIPTION, httpConnListener, account);
            VolleyController.getInstance().addToRequestQueue(jsonObjRequest.getSubscriptionRequest(SdkUtils.replaceBSFSWithFS(jsonData.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
        return true;
    }
    /**
     * Same shape as the chat request but sent under fileTransferNotificationSubscription, with
     * callbackData filetransfer, notificationFormat JSON and duration 120. The body object is
     * named racmNotificationSubscription locally, but the key above is what gets sent.
     */
    public boolean sendFileSubscriptions(Account account, HttpConnListener httpConnListener) {
        Log.i(TAG, "FileSubscriptions : START");
        HttpJsonObjectRequest jsonObjRequest;
        String url = buildFileSubscriptionsURL(account.getGatewayUrl(), account.getSessionId(), account.getClientId());
        try {
            JSONObject jsonData = new JSONObject();
            JSONObject callbackReference = new JSONObject();
            callbackReference.put("notifyURL", account.getWebSocketInfo().getCallbackURL());
            callbackReference.put("callbackData", "filetransfer");
            callbackReference.put("notificationFormat", "JSON");

            JSONObject racmNotificationSubscription = new JSONObject();
            racmNotificationSubscription.put("callbackReference", callbackReference);
            racmNotificationSubscription.put("duration", 120);
            racmNotificationSubscription.put("clientCorrelator", account.getWebSocketInfo().getClientCorrelator());
            racmNotificationSubscription.put("resourceURL", account.getWebSocketInfo().getResourceURL());

            jsonData.put("fileTransferNotificationSubscription", racmNotificationSubscription);

            //Volley Stuff
            jsonObjRequest = new HttpJsonObjectRequest(Method.POST, url, null, Request.FILE_SUBSCRIPTION, httpConnListener, account);
            VolleyController.getInstance().addToRequestQueue(jsonObjRequest.getSubscriptionRequest(SdkUtils.replaceBSFSWithFS(jsonData.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
        return true;
    }
    /**
     * Posts an RACM notification subscription with duration 3600 and callbackData vvoip. The VoIP
     * subscription uses the same callbackData, so the two requests differ only in root key and
     * URL.
     */
    public boolean sendRACMSubscriptions(Account account, HttpConnListener httpConnListener) {
        Log.i(TAG, "RACMSubscriptions : START");
        HttpJsonObjectRequest jsonObjRequest;
        String url = buildRACMSubscriptionsURL(account.getGatewayUrl(), account.getSessionId(), account.getClientId());
        try {
            JSONObject jsonData = new JSONObject();
            JSONObject callbackReference = new JSONObject();
            callbackReference.put("notifyURL", account.getWebSocketInfo().getCallbackURL());
            callbackReference.put("callbackData", "vvoip");
            callbackReference.put("notificationFormat", "JSON");

            JSONObject racmNotificationSubscription = new JSONObject();
            racmNotificationSubscription.put("callbackReference", callbackReference);
            racmNotificationSubscription.put("duration", 3600);
            racmNotificationSubscription.put("clientCorrelator", account.getWebSocketInfo().getClientCorrelator());
            racmNotificationSubscription.put("resourceURL", account.getWebSocketInfo().getResourceURL());

            jsonData.put("racmNotificationSubscription", racmNotificationSubscription);

            //Volley Stuff
            jsonObjRequest = new HttpJsonObjectRequest(Method.POST, url, null, Request.RACM_SUBSCRIPTION, httpConnListener, account);
            VolleyController.getInstance().addToRequestQueue(jsonObjRequest.getSubscriptionRequest(SdkUtils.replaceBSFSWithFS(jsonData.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
        return true;
    }
    /**
     * USSD uses the generic subscription root key, sends no resourceURL, and its URL has no
     * clientId. parseUSSDSubscriptionsResponse still requires resourceURL in the reply.
     */
    public boolean sendUSSDSubscriptions(Account account, HttpConnListener httpConnListener) {
        Log.i(TAG, "USSDSubscriptions : START");
        HttpJsonObjectRequest jsonObjRequest;
        String url = buildUSSDSubscriptionsURL(account.getGatewayUrl(), account.getSessionId());
        try {
            JSONObject jsonData = new JSONObject();
            JSONObject callbackReference = new JSONObject();
            callbackReference.put("notifyURL", account.getWebSocketInfo().getCallbackURL());
            callbackReference.put("callbackData", "USSD");
            callbackReference.put("notificationFormat", "JSON");

            JSONObject racmNotificationSubscription = new JSONObject();
            racmNotificationSubscription.put("callbackReference", callbackReference);
            racmNotificationSubscription.put("duration", 120);
            racmNotificationSubscription.put("clientCorrelator", account.getWebSocketInfo().getClientCorrelator());

            jsonData.put("subscription", racmNotificationSubscription);

            //Volley Stuff
            jsonObjRequest = new HttpJsonObjectRequest(Method.POST, url, null, Request.USSD_SUBSCRIPTION, httpConnListener, account);
            VolleyController.getInstance().addToRequestQueue(jsonObjRequest.getSubscriptionRequest(SdkUtils.replaceBSFSWithFS(jsonData.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
        return true;
    }
    /**
     * VoIP subscription under vvoipNotificationSubscription with duration 3600. The path comes
     * from the subclass's buildVoipSubscriptionsURL, while the body is the same for every flavour.
     */
    public boolean sendVoipSubscriptions(Account account, HttpConnListener httpConnListener) {
        Log.i(TAG, "VoipSubscriptions : START");
        HttpJsonObjectRequest jsonObjRequest;
        String url = buildVoipSubscriptionsURL(account.getGatewayUrl(), account.getSessionId(), account.getClientId());

        try {

            JSONObject jsonData = new JSONObject();

            JSONObject callbackReference = new JSONObject();
            callbackReference.put("notifyURL", account.getWebSocketInfo().getCallbackURL());
            callbackReference.put("callbackData", "vvoip");
            callbackReference.put("notificationFormat", "JSON");

            JSONObject vvoipNotificationSubscription = new JSONObject();
            vvoipNotificationSubscription.put("callbackReference", callbackReference);
            vvoipNotificationSubscription.put("duration", 3600);
            vvoipNotificationSubscription.put("clientCorrelator", account.getWebSocketInfo().getClientCorrelator());
            vvoipNotificationSubscription.put("resourceURL", account.getWebSocketInfo().getResourceURL());

            jsonData.put("vvoipNotificationSubscription", vvoipNotificationSubscription);

            //Volley Stuff
            jsonObjRequest = new HttpJsonObjectRequest(Method.POST, url, null, Request.VOIP_SUBSCRIPTION, httpConnListener,account);
            VolleyController.getInstance().addToRequestQueue(
                    jsonObjRequest.getSubscriptionRequest(SdkUtils.replaceBSFSWithFS(jsonData.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
        return true;
    }
    /**
     * Delivery-receipt subscription on the outbound messaging URL. It sends no duration and no
     * resourceURL, and filterCriteria is the fixed string "0102".
     * parseDeliveryReceiptSubscriptionsResponse stores the reply's filterCriteria back into the
     * SubObject.
     */
    public boolean sendDeliveryReceiptSubscriptions(Account account, HttpConnListener httpConnListener) {
        Log.i(TAG, "DeliveryReceiptSubscriptions : START");
        HttpJsonObjectRequest jsonObjRequest;
        String url = buildOutboundMessageSubscriptionsURL(account.getGatewayUrl(), account.getSessionId(), account.getClientId());
        try {
            JSONObject jsonData = new JSONObject();
            JSONObject callbackReference = new JSONObject();
            callbackReference.put("notifyURL", account.getWebSocketInfo().getCallbackURL());
            callbackReference.put("callbackData", "outbound");
            callbackReference.put("notificationFormat", "JSON");

            JSONObject deliveryReceiptSubscription = new JSONObject();
            deliveryReceiptSubscription.put("callbackReference", callbackReference);
            deliveryReceiptSubscription.put("clientCorrelator", account.getWebSocketInfo().getClientCorrelator());
            deliveryReceiptSubscription.put("filterCriteria", "0102");

            jsonData.put("deliveryReceiptSubscription", deliveryReceiptSubscription);

            //Volley Stuff
            jsonObjRequest = new HttpJsonObjectRequest(Method.POST, url, null, Request.DELIVERY_RECEIPT_SUBSCRIPTION, httpConnListener, account);
            VolleyController.getInstance().addToRequestQueue(jsonObjRequest.getSubscriptionRequest(SdkUtils.replaceBSFSWithFS(jsonData.toString()), account.getSessionId(), account.getClientId(), account.getUserAgent()), SDKManager.getAppContext());

        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
        return true;
    }
    /**
     * Copies the server's echo of a VoIP subscription into subObject. getJSONObject, getString and
     * getInt throw JSONException on a missing key. A reply without resourceURL, for example,
     * leaves notifyURL through clientCorrelator already overwritten while resourceURL keeps its
     * old value.
     */
    public void parseVoipSubscriptionsResponse(String responseJson, Account account, SubObject subObject) throws JSONException {
        Log.i(TAG, "parseVoipSubscriptionsResponse : START");
        // Malformed JSON throws here, before subObject is touched.
        JSONObject rootResponse = new JSONObject(responseJson);
        JSONObject subResponse = rootResponse.getJSONObject("vvoipNotificationSubscription");
        JSONObject callBackResponse = subResponse.getJSONObject("callbackReference");

        subObject.notifyURL = callBackResponse.getString("notifyURL");
        subObject.callbackData = callBackResponse.getString("callbackData");
        subObject.notificationFormat = callBackResponse.getString("notificationFormat");
        subObject.duration = subResponse.getInt("duration");
        subObject.clientCorrelator = subResponse.getString("clientCorrelator");
        subObject.resourceURL = subResponse.getString("resourceURL");
    }
    /**
     * Reads only clientCorrelator, duration and resourceURL from the capabilitySource object.
     * duration must be present in the reply even though sendCapabilitySource sends none.
     */
    public void parseCapabilitySourceResponse(String responseJson, Account account, SubObject subObject) throws JSONException {
        Log.i(TAG, "parseCapabilitySourceResponse : START");
        JSONObject rootResponse = new JSONObject(responseJson);
        JSONObject subResponse = rootResponse.getJSONObject("capabilitySource");

        subObject.clientCorrelator = subResponse.getString("clientCorrelator");
        subObject.duration = subResponse.getInt("duration");
        subObject.resourceURL = subResponse.getString("resourceURL");
    }
    /**
     * Also stores adhocChatSupported and confirmedChatSupported as strings. A reply missing either
     * flag throws after the earlier fields have been written.
     */
    public void parseChatSubscriptionsResponse(String responseJson, Account account, SubObject subObject) throws JSONException {
        Log.i(TAG, "parseChatSubscriptionsResponse : START");
        JSONObject rootResponse = new JSONObject(responseJson);
        JSONObject subResponse = rootResponse.getJSONObject("chatNotificationSubscription");
        JSONObject callBackResponse = subResponse.getJSONObject("callbackReference");

        subObject.notifyURL = callBackResponse.getString("notifyURL");
        subObject.callbackData = callBackResponse.getString("callbackData");
        subObject.duration = subResponse.getInt("duration");
        subObject.clientCorrelator = subResponse.getString("clientCorrelator");
        subObject.resourceURL = subResponse.getString("resourceURL");
        subObject.adhocChatSupported = subResponse.getString("adhocChatSupported");
        subObject.confirmedChatSupported = subResponse.getString("confirmedChatSupported");

    }
    /**
     * Same fields as the VoIP parser, read from fileTransferNotificationSubscription.
     */
    public void parseFileSubscriptionsResponse(String responseJson, Account account, SubObject subObject) throws JSONException {
        Log.i(TAG, "parseFileSubscriptionsResponse : START");
        JSONObject rootResponse = new JSONObject(responseJson);
        JSONObject subResponse = rootResponse.getJSONObject("fileTransferNotificationSubscription");
        JSONObject callBackResponse = subResponse.getJSONObject("callbackReference");

        subObject.notifyURL = callBackResponse.getString("notifyURL");
        subObject.callbackData = callBackResponse.getString("callbackData");
        subObject.notificationFormat = callBackResponse.getString("notificationFormat");
        subObject.duration = subResponse.getInt("duration");
        subObject.clientCorrelator = subResponse.getString("clientCorrelator");
        subObject.resourceURL = subResponse.getString("resourceURL");

    }
    /**
     * Same fields as the VoIP parser, read from racmNotificationSubscription.
     */
    public void parseRACMSubscriptionsResponse(String responseJson, Account account, SubObject subObject) throws JSONException {
        Log.i(TAG, "parseRACMSubscriptionsResponse : START");
        JSONObject rootResponse = new JSONObject(responseJson);
        JSONObject subResponse = rootResponse.getJSONObject("racmNotificationSubscription");
        JSONObject callBackResponse = subResponse.getJSONObject("callbackReference");

        subObject.notifyURL = callBackResponse.getString("notifyURL");
        subObject.callbackData = callBackResponse.getString("callbackData");
        subObject.notificationFormat = callBackResponse.getString("notificationFormat");
        subObject.duration = subResponse.getInt("duration");
        subObject.clientCorrelator = subResponse.getString("clientCorrelator");
        subObject.resourceURL = subResponse.getString("resourceURL");

    }
    /**
     * Reads the generic subscription root, the key parseMMSSubscriptionsResponse also uses.
     * notificationFormat is not read even though the request sends it, so
     * subObject.notificationFormat keeps its previous value.
     */
    public void parseUSSDSubscriptionsResponse(String responseJson, Account account, SubObject subObject) throws JSONException {
        Log.i(TAG, "parseUSSDSubscriptionsResponse : START");
        JSONObject rootResponse = new JSONObject(responseJson);
        JSONObject subResponse = rootResponse.getJSONObject("subscription");
        JSONObject callBackResponse = subResponse.getJSONObject("callbackReference");

        subObject.notifyURL = callBackResponse.getString("notifyURL");
        subObject.callbackData = callBackResponse.getString("callbackData");
        subObject.duration = subResponse.getInt("duration");
        subObject.clientCorrelator = subResponse.getString("clientCorrelator");
        subObject.resourceURL = subResponse.getString("resourceURL");

    }
    /**
     * Reads no duration, matching the request, which sends none. filterCriteria and resourceURL
     * must both be present in the reply.
     */
    public void parseDeliveryReceiptSubscriptionsResponse(String responseJson, Account account, SubObject subObject) throws JSONException {
        Log.i(TAG, "parseDeliveryReceiptSubscriptionsResponse : START");
        JSONObject rootResponse = new JSONObject(responseJson);
        JSONObject subResponse = rootResponse.getJSONObject("deliveryReceiptSubscription");
        JSONObject callBackResponse = subResponse.getJSONObject("callbackReference");

        subObject.notifyURL = callBackResponse.getString("notifyURL");
        subObject.callbackData = callBackResponse.getString("callbackData");
        subObject.notificationFormat = callBackResponse.getString("notificationFormat");
        subObject.filterCriteria = subResponse.getString("filterCriteria");
        subObject.clientCorrelator = subResponse.getString("clientCorrelator");
        subObject.resourceURL = subResponse.getString("resourceURL");

    }
    /**
     * Besides the common fields, requires an integer index and a restartToken string in
     * nmsSubscription. callbackData and notificationFormat are not read.
     */
    public void parseNMSSubscriptionsResponse(String responseJson, Account account, SubObject subObject) throws JSONException {
        Log.i(TAG, "parseNMSSubscriptionsResponse : START");
        JSONObject rootResponse = new JSONObject(responseJson);
        JSONObject subResponse = rootResponse.getJSONObject("nmsSubscription");
        JSONObject callBackResponse = subResponse.getJSONObject("callbackReference");

        subObject.notifyURL = callBackResponse.getString("notifyURL");
        subObject.duration = subResponse.getInt("duration");
        subObject.clientCorrelator = subResponse.getString("clientCorrelator");
        subObject.resourceURL = subResponse.getString("resourceURL");
        // getInt also accepts a numeric string, but a non-numeric value throws and leaves
        // restartToken unchanged.
        subObject.index = subResponse.getInt("index");
        subObject.restartToken = subResponse.getString("restartToken");

    }
    /**
     * Reads the fewest fields: notifyURL, clientCorrelator and resourceURL under subscription.
     * duration and the other SubObject fields are left untouched.
     */
    public void parseMMSSubscriptionsResponse(String responseJson, Account account, SubObject subObject) throws JSONException {
        Log.i(TAG, "parseMMSSubscriptionsResponse : START");
        JSONObject rootResponse = new JSONObject(responseJson);
        JSONObject subResponse = rootResponse.getJSONObject("subscription");
        JSONObject callBackResponse = subResponse.getJSONObject("callbackReference");

        subObject.notifyURL = callBackResponse.getString("notifyURL");
        subObject.clientCorrelator = subResponse.getString("clientCorrelator");
        subObject.resourceURL = subResponse.getString("resourceURL");

    }

}
