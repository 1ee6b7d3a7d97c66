/*
 * Builds Volley JsonObjectRequest objects for a messaging gateway's chat, group chat, capability
 * and message calls, and turns each HTTP outcome into a callback on an HttpConnListener. One
 * instance holds the call context: Volley method, URL, JSON body, account, conversation, message
 * and request category. Each factory method wraps that context in an anonymous JsonObjectRequest
 * whose overrides read it when Volley runs them. When Volley sends a request it calls getHeaders
 * and getBody, which also feed the optional request log and the analytics ids. When the reply
 * arrives, parseNetworkResponse and parseNetworkError hand off to parseResponse and
 * parseErrorResponse, which record the outcome and notify the listener. The status code, log
 * record and logging flag are fields of the instance, so every request built from one instance
 * shares them.
 */
package com.norlerel.sdk.msg.req;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.logger.LogWRGRequestResponseInfo;
import com.norlerel.sdk.msg.MessageJsonParser;
import com.norlerel.sdk.msg.listener.HttpConnListener;
import com.norlerel.sdk.msg.msgObjects.ConversationObject;
import com.norlerel.sdk.msg.msgObjects.MsgObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as both the Volley success listener and error listener of every request it builds.
 * The real result handling happens earlier, in the parse overrides, so the two listener methods
 * below only see what Volley delivers after the HttpConnListener has already been told.
 */
public class HttpJsonObjectRequest implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Resolves to "Volley", the simple name of Volley's own class, so every log line written here
     * carries that tag rather than this class's name.
     */
    private static final String TAG = Volley.class.getSimpleName();

  /**
   * Names the gateway operation a request performs. Volley's Request class is not imported, so
   * inside this file Request means this enum. The value appears in every request and response log
   * line, selects the id extractor in setApiResponseAppDAnalytics, and is passed back to the
   * listener so it can tell which operation finished.
   */
  public enum Request {
        HTTP_REQ_CHAT_SETUP,
        HTTP_REQ_EMERGENCY_CHAT_SETUP,
        HTTP_CHAT_SETUP_REQ_ACCEPT,

        HTTP_SEND_MSG,
        HTTP_SEND_ADHOC_MSG,
        HTTP_SEND_PAGER_MODE_MSG,
        HTTP_SEND_LARGE_MODE_MSG,
        HTTP_SEND_SLM_LOCATION,
        HTTP_SEND_LOCATION,
        HTTP_UPDATE_DELIVERY_STATUS,
        HTTP_NOTIFY_MSG_READ_STATUS,
        HTTP_IS_COMPOSING,
        HTTP_DELETE_CHAT,

        HTTP_GROUP_CHAT_SETUP,
        HTTP_GROUP_CHAT_SETUP_REQ_ACCEPT,
        HTTP_REJOIN_OPEN_GROUP_CHAT,
        HTTP_ADD_PARTICIPANT,
        HTTP_UPDATE_GROUP_NAME,
        HTTP_UPDATE_GROUP_ICON,
        HTTP_DELETE_GROUP_ICON,
        HTTP_REMOVE_PARTICIPANT,
        HTTP_LEAVE_CHAT_SESSION,

        HTTP_GET_CAPABILITIES,
        HTTP_GET_CAPABILITY,
        HTTP_IS_SESSION_AVAILABLE,
        HTTP_MAKE_ADMIN,
        HTTP_REMOVE_ADMIN,

        HTTP_SEND_MESSAGE_IN_REPLY_TO,
        HTTP_EDIT_MSG,
        HTTP_GET_CHAT_SESSION_INFO,
        HTTP_DELETE_MSG_FOR_EVERYONE,

        HTTP_SEND_MESSAGE_TO_EMAIL,

        HTTP_REJOIN_EMERGENCY_CHAT_SESSION,

    }

    /**
     * Receives onHttpQuerySuccess or onHttpQueryError for each reply. Both parse paths call it
     * without a null check, so it must be set before any request built here is queued.
     */
    private HttpConnListener volleyListener = null;
    /**
     * Volley method code, passed unchanged to every JsonObjectRequest built here. logRequest also
     * uses it, shifted by one, as an index into VolleyController.Method to print the method name.
     */
    private int method = 0;
    private String url = null;
    /**
     * Used for logging, for choosing how response ids are extracted, and as the first argument of
     * every listener callback.
     */
    private Request requestCategory;
    private String conversationID = null;
    /**
     * Supplies the access token, session number, client version header and the feature flags read
     * while headers are built. The constructor dereferences it only when logging is on, but every
     * getHeaders override dereferences it each time it runs.
     */
    private Account account;
    /**
     * Gives the originator, associated line id, temp id or participant list for the
     * X-P-Associated-From and multi-id headers. Most factories dereference it without a check
     * whenever messageObject is null, so one of the two must be set.
     */
    private ConversationObject conversationObject;
    /**
     * Random UUID made once per instance and printed in each request and response log line, so the
     * entries of one call can be matched up. Requests built from the same instance print the same
     * value.
     */
    private String requestCorrelator = null;
    /**
     * JSON body handed to the JsonObjectRequest constructor. It only goes on the wire where a
     * getBody override returns super.getBody(); the other factories send their own string body
     * instead.
     */
    private JSONObject object = null;
    /**
     * When set, it takes priority over conversationObject as the originator source, the
     * X-Message-ID source and the analytics id source.
     */
    private MsgObject messageObject;
    /**
     * Last HTTP status stored by parseResponse or an emergency parse override. parseErrorResponse
     * reports this value when a failure has no network response, so on an instance that never
     * received a reply the reported status is 0.
     */
    private int statusCode = 0;
    /**
     * Stays null unless the constructor got logWRG true. Every use is null-checked, so with
     * logging off the request, log and analytics steps just skip recording.
     */
    private LogWRGRequestResponseInfo requestResponseInfo = null;
    /**
     * True only while logRequest is calling a request's getHeaders. The header overrides check it
     * so that building a log line leaves the recorded headers and the wire start time untouched.
     */
    private boolean buildingRequestLog = false;

    /**
     * Stores the call context and draws the correlator. Nothing is sent here: a caller must still
     * call one factory method and queue the JsonObjectRequest it returns. The same instance can
     * produce several requests, but they then share the correlator, status code and log record.
     */
    public HttpJsonObjectRequest(int method, String url, JSONObject object, Request requestCategory,
                                 HttpConnListener volleyListener, Account account,
                                 ConversationObject conversationObject, MsgObject messageObject,
                                 boolean logWRG) {
        this.requestCategory = requestCategory;
        this.volleyListener = volleyListener;
        this.method = method;
        this.url = url;
        this.object = object;
        this.account = account;
        this.conversationID = null;
        this.conversationObject = conversationObject;
        this.messageObject = messageObject;
        this.requestCorrelator = UUID.randomUUID().toString();

        // The log record starts with the current time, the Volley method, the account's gateway
        // URL, the request URL and the consumer flag. Only this branch reads the account inside
        // the constructor, so a null account fails here only when logging is on.
        if (logWRG) {
            this.requestResponseInfo = new LogWRGRequestResponseInfo(
                    new Date(), method, account.getGatewayUrl(), url,
                    account.getMsgUtils().isConsumer());
        }
    }

    /**
     * Left empty because parseResponse has already passed the body to onHttpQuerySuccess before
     * Volley delivers the parsed object here.
     */
    @Override
    public void onResponse(JSONObject response) {
    }

    /**
     * Volley delivers an error here after parseNetworkError returns it, or when parseResponse
     * returns a ParseError. In both cases the listener has already been notified, so this method
     * only logs, and only when SdkUtils.isVolleyError returns false for the error.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (!SdkUtils.isVolleyError(error)) {
            Log.e(TAG, "Something went horribly wrong ==>> ", error);
        }
    }

    /**
     * Finds the conversation id and IMDN message id for the outgoing request so they can be
     * attached to the log record. It runs from the getBody overrides, so it runs when Volley asks
     * for the body, not when the request is built.
     */
    private void setApiRequestAppDAnalytics() {

        String conversationId = null;
        String imdn = null;

        // The message object wins: its session id is turned into a conversation id by
        // MessageJsonParser, and its IMDN id is taken as is.
        if (messageObject != null) {
            conversationId = MessageJsonParser.getConversationId(messageObject.getSessionId());
            imdn = messageObject.getImdnMessageId();
        } else if (conversationObject != null) {
            conversationId = conversationObject.getConversationId();
            // The conversation's own id is preferred, and the session id is parsed only when that
            // id is still null.
            if (conversationId == null) {
                conversationId = MessageJsonParser.getConversationId(conversationObject.getSessionId());
            }
        } else {
            Log.i(TAG, "setApiRequestAppDAnalytics() ==> Request: " + requestCategory + "Conversation or Message does not exist Yet!");
            return;
        }

        Log.d(TAG, "setApiRequestAppDAnalytics() ==> Request: " + requestCategory + " Conversation Id: " + conversationId + ", Imdn Message Id: " + imdn);

        initAppDAnalytics(conversationId, imdn);
    }

    /**
     * After a reply, pulls a conversation id or an IMDN id out of the response JSON according to
     * requestCategory. parseResponse always passes jsonObject.toString(), which is "{}" for an
     * empty body, so from that caller the empty check below never returns early.
     */
    private void setApiResponseAppDAnalytics(String response) {

        if (TextUtils.isEmpty(response)) {
            return;
        }

        String conversationId = null;
        String imdn = null;
        try {
            // Setup categories yield a conversation id and send categories yield an IMDN id. Any
            // category not listed falls to default and leaves both null, so initAppDAnalytics then
            // stops at its emptiness check. For example, HTTP_DELETE_CHAT records nothing.
            switch (requestCategory) {
                case HTTP_REQ_CHAT_SETUP:
                case HTTP_REQ_EMERGENCY_CHAT_SETUP:
                    conversationId = MessageJsonParser.getSetUpChatConversationId(response);
                    break;

                case HTTP_SEND_MSG:
                case HTTP_EDIT_MSG:
                case HTTP_SEND_MESSAGE_IN_REPLY_TO:
                    imdn = MessageJsonParser.getSendMessageImdnId(response);
                    break;

                case HTTP_SEND_SLM_LOCATION:
                case HTTP_SEND_LARGE_MODE_MSG:
                case HTTP_SEND_PAGER_MODE_MSG:
                    imdn = MessageJsonParser.getSendSLMMessageImdnId(response);
                    break;

                case HTTP_SEND_ADHOC_MSG:
                    imdn = MessageJsonParser.getSendAdhocMessageImdnId(response);
                    break;

                case HTTP_SEND_LOCATION:
                    imdn = MessageJsonParser.getSendLocationImdnId(response);
                    break;

                case HTTP_GROUP_CHAT_SETUP:
                    conversationId = MessageJsonParser.getGroupSetupChatConversationId(response);
                    break;

                case HTTP_SEND_MESSAGE_TO_EMAIL:
                    imdn = MessageJsonParser.getSendMessageToEmailImdnId(response);
                    break;

                default:
                    break;

            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException ==> Request: " + requestCategory + " e.printStackTrace(): " + e.toString());
        }

        Log.d(TAG, "setApiResponseAppDAnalytics() ==> Request: " + requestCategory + " Conversation Id: " + conversationId + ", Imdn Message Id: " + imdn);
        initAppDAnalytics(conversationId, imdn);

    }

    /**
     * Attaches the ids to the log record. It returns only when both are null or empty; a single id
     * is enough. For example, a send message response with IMDN "x" and no conversation id stores
     * (null, "x").
     */
    private void initAppDAnalytics(String conversationId, String imdn) {

        Log.i(TAG, "initAppDAnalytics() ==> Request: " + requestCategory + " Conversation Id: " + conversationId + ", Imdn Message Id: " + imdn);

        // TextUtils.isEmpty treats null as empty, so nulls and "" take the same path here.
        if (TextUtils.isEmpty(conversationId) && TextUtils.isEmpty(imdn)) {
            return;
        }

        if (requestResponseInfo != null) {
            requestResponseInfo.setMessageData(conversationId, imdn);
        }
    }

    /**
     * Builds the one-to-one chat setup request. The body is the caller's requestBody string rather
     * than the object field. Every header call reads conversationObject's originator, so
     * conversationObject must be non-null here even when messageObject is set.
     */
    public JsonObjectRequest getSetupChatRequest(String requestBody, final String session_id,
                                                 final String client_id, final String user_agent) {
        // The anonymous subclass holds a reference to this instance. Its overrides read and write
        // the shared fields (statusCode, requestResponseInfo, buildingRequestLog) when Volley
        // calls them, not when the request is built.
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A new map is built on every call, so Volley and logRequest each get a separate
                // map and the masking in logRequest cannot change what is sent.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                headers.put("X-Client-ID", client_id);
                // Configuration.SSO_LOGIN and the access token are read each time Volley asks for
                // headers. A token refreshed after the request was built is therefore the one that
                // gets sent.
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-P-Associated-From", conversationObject.getOriginator());
                // Temp id carries "conversationId:contributionId" in multi-id mode
                if (account.getMsgUtils().isMultiId() && conversationObject.getTempId().contains(":")) {
                    String[] parts = conversationObject.getTempId().split(":");
                    headers.put("X-Conversation-ID", parts[0]);
                    headers.put("X-Contribution-ID", parts[1]);
                }
                // Consumer-only headers. The same session number goes out under two header names,
                // and each header is left out when the account value is null or empty.
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                // Records the headers and the wire start time on the real send. The flag check
                // skips this while logRequest runs the same method, so a log line built later
                // cannot reset the start time.
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {

                // The raw body string is recorded before the bytes are produced, so the log record
                // holds the text exactly as the caller passed it.
                if(requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(requestBody, false);
                }

                // This analytics gate checks getCallUtils().isConsumer(), while the headers above
                // check getMsgUtils().isConsumer(). The two flags are read separately, so they can
                // lead to different decisions.
                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                // String.getBytes() uses the platform default charset, UTF-8 on Android. This
                // factory does not override the content type, so the JsonRequest default,
                // application/json with a utf-8 charset, is sent with it.
                return requestBody.getBytes();


            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // The shared parser stores the status, records the response and notifies the
                // listener before returning Volley's Response.
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Errors that reach this override, such as timeouts and non-2xx replies, go
                // through the shared error path, which notifies the listener with the status and
                // body.
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                // Volley's default toString is replaced with the correlated log summary. The
                // logged body is requestBody, which is the same string this request sends.
                return logRequest(this, requestBody);
            }
        };
        // DefaultRetryPolicy(32000, 0, 1.0f) sets a 32-second timeout and zero retries, so a
        // timeout fails at once and the request is never resent. With no retries the 1.0 backoff
        // multiplier has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the emergency chat setup request that carries location data. The body is the
     * multipart text boundaryMessage, sent with a multipart content type. This overload records
     * neither headers nor payload in requestResponseInfo, although parseResponse and
     * parseErrorResponse still record the reply.
     */
    public JsonObjectRequest getSetupEmergencyChatRequest(String boundaryMessage, final String session_id,
                                                          final String client_id, final String user_agent,
                                                          final String boundary, final String lineInfo) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                // The Geolocation header points at a content id inside the multipart body. For
                // example, lineInfo "loc1" gives "<cid:loc1>", so that id must match a part in
                // boundaryMessage. Geolocation-Routing is always "yes".
                headers.put("Geolocation","<cid:"+ lineInfo+">");
                headers.put("Geolocation-Routing", "yes");
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // The status is stored before parsing, so it is in place even if parseResponse
                // fails while decoding the body.
                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public byte[] getBody() {

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                // Sends the multipart text. The object field is ignored on this path.
                return boundaryMessage.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // For example, boundary "b1" gives multipart/form-data; boundary="b1". Under the
                // multipart standard this must be the same string that separates the parts inside
                // boundaryMessage, or the server cannot split them.
                return String.format("multipart/form-data; boundary=\"%s\"", boundary);
            }

            @Override
            public String toString() {
                // Multipart text is not JSON, so the JSON parse in logRequest throws and the log
                // falls back to its plain format, with the raw body in braces.
                return logRequest(this, boundaryMessage);
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the emergency chat setup request without location headers. It sends the same
     * multipart body and content type as the overload above, but it also records headers, the wire
     * start time and the payload like the ordinary factories.
     */
    public JsonObjectRequest getSetupEmergencyChatRequest(String boundaryMessage, final String session_id,
                                                          final String client_id, final String user_agent,
                                                          final String boundary) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);

            }

            @Override
            public byte[] getBody() {

                if(requestResponseInfo != null) {
                    // Records the multipart text as the payload, since this request sends no JSON
                    // body.
                    requestResponseInfo.setRequestPayload(boundaryMessage, false);
                }

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                return boundaryMessage.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return String.format("multipart/form-data; boundary=\"%s\"", boundary);
            }

            @Override
            public String toString() {
                return logRequest(this, boundaryMessage);
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the request that rejoins an emergency chat. The body comes from the object field
     * through super.getBody(), and the originator header requires conversationObject. This factory
     * records no request headers or payload.
     */
    public JsonObjectRequest getRejoinEmergencyChatRequest(final String session_id,
                                                           final String client_id, final String user_agent) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                headers.put("X-P-Associated-From", conversationObject.getOriginator());
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                // JsonRequest.getBody returns the object's JSON text as UTF-8 bytes, or null when
                // object was null, in which case no body is sent.
                return super.getBody();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                // The empty string makes the log show an empty JSON body even when object holds
                // data, because logRequest never sees the object field.
                return logRequest(this, "");
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the group chat setup request. Its headers match the one-to-one setup, including the
     * multi-id split of the temp id, and it sends the caller's requestBody string.
     */
    public JsonObjectRequest getGroupChatSetupRequest(String requestBody, final String session_id,
                                                      final String client_id, final String user_agent) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                headers.put("X-P-Associated-From", conversationObject.getOriginator());
                // The same colon split as in getSetupChatRequest: the part before the first colon
                // becomes the conversation id and the part after it the contribution id.
                if (account.getMsgUtils().isMultiId() && conversationObject.getTempId().contains(":")) {
                    String[] parts = conversationObject.getTempId().split(":");
                    headers.put("X-Conversation-ID", parts[0]);
                    headers.put("X-Contribution-ID", parts[1]);
                }
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(requestBody, false);
                }

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                return requestBody.getBytes();
            }
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                return logRequest(this, requestBody);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the send message request with a JSON string body. The originator comes from the
     * message when one is set, otherwise from the conversation, so at least one of the two must be
     * non-null.
     */
    public JsonObjectRequest getSendMessageRequest(String requestBody, final String session_id,
                                                   final String client_id, final String user_agent) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this,this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                if (messageObject == null) {
                    headers.put("X-P-Associated-From", conversationObject.getOriginator());
                } else {
                    headers.put("X-P-Associated-From", messageObject.getOriginator());
                }
                // X-Message-ID is sent only with a message object, and only when the file-transfer
                // utils report multi-id or UCCAS mode. The email factory instead gates this header
                // on the messaging utils' multi-id flag alone.
                if ((account.getFTUtils().isMultiId() || account.getFTUtils().isUccas()) && messageObject != null) {
                    headers.put("X-Message-ID", messageObject.getMessageId());
                }
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(requestBody, false);
                }

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                return requestBody.getBytes();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                return logRequest(this, requestBody);
            }

            @Override
            public String getBodyContentType() {
                // Replaces the default content type, dropping its charset parameter. The bytes are
                // still UTF-8, because getBytes on Android uses that charset.
                return "application/json";
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the pager mode message request. It sends the same headers and JSON body as
     * getSendMessageRequest, plus a MIME-Version header.
     */
    public JsonObjectRequest getSendPagerMessageRequest(String requestBody, final String session_id,
                                                        final String client_id, final String user_agent) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this,this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                if (messageObject == null) {
                    headers.put("X-P-Associated-From", conversationObject.getOriginator());
                } else {
                    headers.put("X-P-Associated-From", messageObject.getOriginator());
                }
                if ((account.getFTUtils().isMultiId() || account.getFTUtils().isUccas()) && messageObject != null) {
                    headers.put("X-Message-ID", messageObject.getMessageId());
                }
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                // Added after the recording step above, so the headers stored in
                // requestResponseInfo lack MIME-Version. The headers sent by Volley and the copy
                // printed by logRequest both include it.
                headers.put("MIME-Version", "1.0");
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(requestBody, false);
                }

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                return requestBody.getBytes();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                return logRequest(this, requestBody);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the standalone location message request. Its headers match the pager request,
     * including MIME-Version, but the body is multipart text framed by the caller's boundary.
     */
    public JsonObjectRequest getSendSLMLocationRequest(String requestBody, final String session_id,
                                                       final String client_id, final String user_agent,
                                                       final String boundary) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                if (messageObject == null) {
                    headers.put("X-P-Associated-From", conversationObject.getOriginator());
                } else {
                    headers.put("X-P-Associated-From", messageObject.getOriginator());
                }
                if ((account.getFTUtils().isMultiId() || account.getFTUtils().isUccas()) && messageObject != null) {
                    headers.put("X-Message-ID", messageObject.getMessageId());
                }
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                // As in the pager request, this header is added after recording, so only the sent
                // and logged headers carry it.
                headers.put("MIME-Version", "1.0");
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(requestBody, false);
                }

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // The boundary must match the separator used inside requestBody. For example, "b1"
                // gives boundary="b1".
                return String.format("multipart/form-data; boundary=\"%s\"", boundary);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                // Because the multipart body is not JSON, this log line normally takes
                // logRequest's fallback format.
                return logRequest(this, requestBody);
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the delete-for-everyone request. The body comes from the object field, the originator
     * is chosen like in the send request, and the log shows an empty body.
     */
    public JsonObjectRequest getDeleteMessageForEveryoneRequest(final String session_id,
                                                                final String client_id, final String user_agent) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                if(messageObject == null) {
                    headers.put("X-P-Associated-From", conversationObject.getOriginator());
                }  else {
                    headers.put("X-P-Associated-From", messageObject.getOriginator());
                }
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                // Sends the object's JSON text, or no body when object is null.
                return super.getBody();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                return logRequest(this, "");
            }

            @Override
            public String getBodyContentType() {
                // Sets a plain application/json type even though the body comes from
                // super.getBody().
                return "application/json";
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the request that sends a message to an email address. The body is multipart text
     * framed by boundary, with the originator and X-Message-ID headers when a message object is
     * present.
     */
    public JsonObjectRequest getSendMessageToEmailRequest(String requestBody, final String session_id,
                                                   final String client_id, final String user_agent,
                                                   final String boundary) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this,this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                if (messageObject == null) {
                    headers.put("X-P-Associated-From", conversationObject.getOriginator());
                } else {
                    headers.put("X-P-Associated-From", messageObject.getOriginator());
                }
                // Unlike the send and pager requests, this header depends only on the messaging
                // utils' multi-id flag.
                if (messageObject != null && account.getMsgUtils().isMultiId()) {
                    headers.put("X-Message-ID", messageObject.getMessageId());
                }
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(requestBody, false);
                }

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return String.format("multipart/form-data; boundary=\"%s\"", boundary);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                return logRequest(this, requestBody);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the request that accepts an incoming one-to-one chat. Without a message object,
     * X-P-Associated-From is the first entry of the conversation's participant list, so that list
     * must hold at least one participant.
     */
    public JsonObjectRequest getAcceptChatSessionSetupRequest(String requestBody, final String session_id,
                                                              final String client_id, final String user_agent) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                if (messageObject == null) {
                    // The first participant stands in for the originator here, while other
                    // factories use getOriginator or getAssociatedLineId.
                    headers.put("X-P-Associated-From", conversationObject.getParticipantList().get(0));
                } else {
                    headers.put("X-P-Associated-From", messageObject.getOriginator());
                }
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(requestBody, false);
                }

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                return requestBody.getBytes();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                return logRequest(this,requestBody);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };


        // A 10-second timeout with no retries, shorter than the 32 seconds used for setup and send
        // requests.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the is-composing notification with a JSON string body. X-P-Associated-From is the
     * conversation's associated line id, so conversationObject must be non-null.
     */
    public JsonObjectRequest getSendIsComposingRequest(String requestBody, final String session_id,
                                                       final String client_id, final String user_agent) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                headers.put("X-P-Associated-From", conversationObject.getAssociatedLineId());
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(requestBody, false);
                }

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                return requestBody.getBytes();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                return logRequest(this,requestBody);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // The same 32-second, no-retry policy used for message sends.
        request.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the request that rejoins a group chat. The caller's openChat flag decides whether the
     * group chat type header is sent.
     */
    public JsonObjectRequest getRejoinGroupChatRequest(String requestBody, final String session_id,
                                                       final String client_id, final String user_agent,
                                                       final boolean openChat) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                headers.put("X-P-Associated-From", conversationObject.getAssociatedLineId());
                // The header is sent only for open chats. With openChat false it is left out
                // entirely rather than sent with another value.
                if (openChat) {
                    headers.put("X-GroupChat-Type", "open");
                }
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(requestBody, false);
                }

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                return requestBody.getBytes();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                return logRequest(this,requestBody);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the remove-participant request. The body comes from the object field, the associated
     * line id header needs conversationObject, and the log shows an empty body.
     */
    public JsonObjectRequest removeParticipant(final String session_id,
                                               final String client_id, final String user_agent) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                headers.put("X-P-Associated-From", conversationObject.getAssociatedLineId());
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                // super.getBody() sends the object's JSON text, so the participant data must
                // already be in object.
                return super.getBody();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                return logRequest(this,"");
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // The 10-second, no-retry policy used for group membership and accept calls.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the request that accepts a group chat invitation. It sends the caller's JSON string,
     * and its originator header is the conversation's associated line id.
     */
    public JsonObjectRequest getAcceptGroupChatSessionSetupRequest(String requestBody, final String session_id,
                                                                   final String client_id, final String user_agent) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                headers.put("X-P-Associated-From", conversationObject.getAssociatedLineId());
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(requestBody, false);
                }

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                return requestBody.getBytes();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                return logRequest(this,requestBody);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        return request;
    }

    /**
     * Builds a delete request. It sends no X-P-Associated-From header, so its headers read no
     * conversation or message object. The body comes from object and the content type is Volley's
     * JSON default.
     */
    public JsonObjectRequest getDeleteRequest( final String session_id,
                                               final String client_id, final String user_agent) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                // For a delete built with a null object this returns null, and no body is sent.
                return super.getBody();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                return logRequest(this,"");
            }

        };


        // The 10-second timeout with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the request for the capabilities of several contacts, using the caller's requestBody
     * string as the body.
     */
    public JsonObjectRequest getCapabilitiesRequest(String requestBody, final String session_id,
                                                    final String client_id, final String user_agent) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                    // This header sits inside the consumer block, so conversationObject is read,
                    // and must be non-null, only for consumer accounts.
                    headers.put("X-P-Associated-From", conversationObject.getAssociatedLineId());
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(requestBody, false);
                }

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                return requestBody.getBytes();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                return logRequest(this,requestBody);
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the single-capability request. Its headers match getCapabilitiesRequest, but the body
     * comes from the object field and the log shows an empty body.
     */
    public JsonObjectRequest getCapabilityRequest( final String session_id,
            final String client_id, final String user_agent) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                if(account.getMsgUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                    headers.put("X-P-Associated-From", conversationObject.getAssociatedLineId());
                }
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {

                if(account.getCallUtils().isConsumer()) {
                    setApiRequestAppDAnalytics();
                }

                return super.getBody();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                return logRequest(this,"");
            }
        };

        // The 10-second, no-retry policy shared with the capabilities lookup.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        return request;
    }

    /**
     * Builds the chatbot message request. The caller may supply both the body and the content
     * type, and each falls back to the JsonObjectRequest default when empty. This factory adds no
     * consumer session headers and records no request headers, payload or analytics.
     */
    public JsonObjectRequest getSendBotMessageRequest(String requestBody, final String session_id,
                                                      final String client_id, final String user_agent,
                                                      final String contentType) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", session_id);
                headers.put("User-Agent", user_agent);
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", client_id);
                // A null check on each object: message originator first, then the conversation's
                // associated line id, and no header when both are null.
                if (messageObject != null) {
                    headers.put("X-P-Associated-From", messageObject.getOriginator());
                } else if(conversationObject != null){
                    headers.put("X-P-Associated-From", conversationObject.getAssociatedLineId());
                }
                if (messageObject != null && account.getMsgUtils().isMultiId()) {
                    headers.put("X-Message-ID", messageObject.getMessageId());
                }
                // The file-transfer utils' consumer flag picks the capability value. The
                // non-consumer value is a fixed string sent exactly as written.
                if (account.getFTUtils().isConsumer()) {
                    headers.put("X-Capability-Id", "ChatBot");
                } else {
                    headers.put("X-Capability-Id", "chatbot;version=\"+g.gsma.rcs.botversion=\"#=1\"\"");
                }
                return headers;
            }

            @Override
            public byte[] getBody() {
                // For example, requestBody "" falls back to super.getBody(), which gives the
                // object's JSON text or null.
                if (!TextUtils.isEmpty(requestBody)) {
                    return requestBody.getBytes();
                }

                return super.getBody();
            }

            @Override
            public String getBodyContentType() {
                // For example, a null contentType falls back to the JsonRequest default,
                // application/json with a utf-8 charset.
                if (!TextUtils.isEmpty(contentType)) {
                    return contentType;
                }
                return super.getBodyContentType();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                // Logs an empty body whatever is actually sent.
                return logRequest(this, "");
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return request;
    }


    /**
     * Turns a successful reply into a JSONObject, logs it, attaches the response ids and data to
     * the log record, and tells the listener about success. A body that fails to decode is
     * reported to the listener as an error, and the method then returns a ParseError.
     */
    private Response<JSONObject> parseResponse(NetworkResponse response) {
        String id = "";
        // Stored before any parsing so that the catch block below can report the real status code.
        statusCode = response.statusCode;
        try {
            // The charset comes from the Content-Type response header, with "utf-8" used when none
            // is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject jsonObject = new JSONObject();

            // An empty body keeps the empty object, so the listener gets "{}". For example, a
            // reply with an empty body is still reported as a success with "{}".
            if(!TextUtils.isEmpty(json)) {
                jsonObject = new JSONObject(json);
            }
            // RTT is networkTimeMs divided by 1000.0, so 1250 ms prints as 1.25 secs. toString(2)
            // pretty-prints with two-space indents and can itself throw JSONException, which the
            // catch below handles.
            Log.i(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " + response.statusCode + " :: requestCorrelator == " + requestCorrelator
                    + " :: RTT == " + (response.networkTimeMs / 1000.0) + " secs\nresponseHeaders == " + response.headers
                    + "\nresponseBody == " + jsonObject.toString(2));

            // Skipped unless the call utils report a consumer account, so no response ids are
            // attached otherwise.
            if (account.getCallUtils().isConsumer()) {
                setApiResponseAppDAnalytics(jsonObject.toString());
            }

            if(requestResponseInfo != null) {
                // The status is stored as text, for example 200 becomes "200". The body is
                // recorded as an empty string, so successful bodies are not kept in the log
                // record.
                requestResponseInfo.setResponseDataInfo(statusCode+"", response.headers, "");
            }

            // The listener runs here, inside parseNetworkResponse, on the thread where Volley
            // parses replies. This happens before Volley delivers the object to onResponse.
            volleyListener.onHttpQuerySuccess(requestCategory,statusCode, jsonObject.toString(),
                    account, conversationObject, messageObject);
            // The cache entry is built from the response headers. Volley then passes jsonObject to
            // onResponse, which does nothing with it.
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException | JSONException e) {
            // A body that is not valid JSON, such as "OK", lands here. The log record gets end
            // times, the status and the exception text, but no headers. id becomes the record's
            // JSON string, or stays "" when logging is off.
            if (requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                requestResponseInfo.setResponseDataInfo(statusCode+"", null, e.toString());
                requestResponseInfo.setResponseParseEndTime(new Date());
                id = requestResponseInfo.getHttpEventJsonString();
            }
            // The exception text takes the place of a response body in the error callback.
            volleyListener.onHttpQueryError(requestCategory, statusCode, e.toString(), account,
                    conversationObject, messageObject, id);

            // Volley delivers this ParseError to onErrorResponse without calling
            // parseNetworkError, so the listener is told only once.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Handles failed calls. It logs the failure, records it, and calls onHttpQueryError with
     * either the server's reply or the error text. It then returns the error unchanged.
     */
    private VolleyError parseErrorResponse(VolleyError volleyError) {
        String id = "";
        // A network response exists when the server answered with an error status, such as 404.
        // Timeouts and connection failures carry none.
        if(volleyError.networkResponse != null) {
            String body = "";
            if(volleyError.networkResponse.data != null) {
                // The body is always decoded as UTF-8, whatever the response headers say. A null
                // data array leaves the body as "".
                body = new String(volleyError.networkResponse.data, StandardCharsets.UTF_8);
            }
            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " + volleyError.networkResponse.statusCode + " :: requestCorrelator == " + requestCorrelator
                    + " :: RTT == " + (volleyError.getNetworkTimeMs() / 1000.0) + " secs\nresponseHeaders == " + volleyError.networkResponse.headers
                    + "\nresponseBody == " + body
                    + "\nerror == " + volleyError.toString());

            if (requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                // Unlike the success path, the error body is kept in the log record.
                requestResponseInfo.setResponseDataInfo(volleyError.networkResponse.statusCode+"", volleyError.networkResponse.headers, body);
                requestResponseInfo.setResponseParseEndTime(new Date());
                id = requestResponseInfo.getHttpEventJsonString();
            }
            // The server's own status code and body go to the listener, with id holding the log
            // record's JSON or "".
            volleyListener.onHttpQueryError(requestCategory, volleyError.networkResponse.statusCode, body, account,
                    conversationObject, messageObject, id);
        } else {
            // With no reply, the status printed and reported is the statusCode field. It holds the
            // last status stored on this instance, or 0 if none was stored. For example, a first
            // request that times out reports 0.
            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " + statusCode + " :: requestCorrelator == " + requestCorrelator
                    + " :: RTT == " + (volleyError.getNetworkTimeMs() / 1000.0) + " secs\nresponseHeaders == {}"
                    + "\nresponseBody == {}"
                    + "\nerror == " + volleyError.toString());

            if (requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                // getMessage may be null, and it is passed on unchanged as the error body.
                requestResponseInfo.setResponseDataInfo(statusCode+"", null, volleyError.getMessage());
                requestResponseInfo.setResponseParseEndTime(new Date());
                id = requestResponseInfo.getHttpEventJsonString();
            }

            // The error's toString, which starts with its class name, stands in for the response
            // body.
            volleyListener.onHttpQueryError(requestCategory, statusCode, volleyError.toString(), account,
                    conversationObject, messageObject, id);
        }
        // Returned unchanged, so Volley passes the same error object to onErrorResponse.
        return volleyError;
    }

    /**
     * Builds the log summary shown by every toString override: category, correlator, method name,
     * URL, masked headers and the body, pretty-printed when it parses as JSON. Any exception along
     * the way is logged, and the method falls back to a plain format.
     */
    private String logRequest(JsonObjectRequest request, String requestBody) {
        String requestHeaders = null;
        // request.getHeaders() runs the override built by the factory method. While it runs here,
        // the override leaves the headers and the wire start time in requestResponseInfo as they
        // are.
        try {
            // Keep the bearer token out of the logged headers
            Map<String, String> headers;
            buildingRequestLog = true;
            // The finally block clears the flag even when getHeaders throws, which it may since it
            // declares AuthFailureError. Without it, later real sends would stop recording their
            // headers.
            try {
                // Copying the map keeps the masking below from touching the map getHeaders
                // returned.
                headers = new HashMap<>(request.getHeaders());
            } finally {
                buildingRequestLog = false;
            }
            // For example, "Bearer abc" is printed as "Bearer ***", while the real header still
            // carries the token.
            if (headers.containsKey("Authorization")) {
                headers.put("Authorization", "Bearer ***");
            }
            requestHeaders = headers.toString();
            // An empty body prints as "{}". A non-JSON body, such as multipart text, throws
            // JSONException and takes the fallback below.
            JSONObject jsonObject = new JSONObject();
            if(!TextUtils.isEmpty(requestBody)) {
                jsonObject = new JSONObject(requestBody);
            }
            // Volley method codes start at -1, the Method enum at index 0
            return "HTTP Request ==>> " + requestCategory.toString() + " :: requestCorrelator == " + requestCorrelator + " :: requestURL == "
                    + VolleyController.Method.values()[method + 1] + " " + url + "\nrequestHeaders == " + requestHeaders + "\nrequestBody == "
                    + jsonObject.toString(2);
        } catch (Exception e) {
            // Catches every exception, including runtime ones from the header overrides, then
            // falls through to the plain format.
            Log.w(TAG, "Something went wrong in logRequest", e);
        }

        // The plain format wraps the headers and the raw body in braces. Because
        // headers.toString() already has its own braces, the headers print doubled, and a failed
        // getHeaders prints "{}". As a worked example of the method index, Volley's POST code 1
        // reads values()[2].
        return "HTTP Request ==>> " + requestCategory.toString() + " :: requestCorrelator == " + requestCorrelator + " :: requestURL == "
                + VolleyController.Method.values()[method + 1] + " " + url + "\nrequestHeaders == {" + (requestHeaders == null ? "" : requestHeaders) + "}"
                + "\nrequestBody == {" + (requestBody == null ? "" : requestBody) + "}";
    }
}
