/*
 * Builds Volley JsonObjectRequests for file-transfer HTTP calls and routes their outcomes to an
 * HttpConnListener. Each public builder returns an anonymous JsonObjectRequest subclass whose
 * header set, body and content type depend on the call. All of these subclasses hand response
 * parsing to parseResponse and error parsing to parseErrorResponse, which record the outcome into
 * an optional LogWRGRequestResponseInfo and then call the listener's success or error method. The
 * outer instance keeps per-request state that its builders share: a correlator UUID, the optional
 * log record, the last HTTP status, and a flag that keeps header-recording side effects out of the
 * log text.
 */
package com.norlerel.sdk.ft.req;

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
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.listener.HttpConnListener;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.logger.LogWRGRequestResponseInfo;
import com.norlerel.sdk.msg.MessageJsonParser;
import com.norlerel.sdk.msg.MsgUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for creating Json object requests.
 */
public class VolleyJsonObjectRequest implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Receives every outcome of the request. parseResponse calls onHttpQuerySuccess or
     * onHttpQueryError, and parseErrorResponse calls onHttpQueryError or, in one special case,
     * onHttpQuerySuccess. The Volley callbacks on this class add nothing to that.
     */
    private HttpConnListener volleyListener = null;
    /**
     * Volley request-method constant. It is passed to each JsonObjectRequest and also indexes
     * VolleyController.Method in logRequest.
     */
    private int method = 0;
    private String url = null;
    /**
     * JSON body handed to every JsonObjectRequest constructor. Builders whose getBody falls back
     * to super.getBody() send this object.
     */
    private JSONObject object = null;
    /**
     * Written only by parseResponse. Error paths that lack a network response report whatever it
     * holds, which is 0 if no response was parsed on this instance.
     */
    private int statusCode = 0;

    /**
     * Random per-instance id printed in both the request and the response log lines, so the two
     * can be matched in the log output.
     */
    private String requestCorrelator = null;
    /**
     * Null unless the constructor got generateLogs as true. Every use below checks for null first.
     */
    private LogWRGRequestResponseInfo requestResponseInfo = null;
    /**
     * True only while logRequest calls getHeaders. The getHeaders overrides check it so that
     * building log text does not overwrite the recorded headers or the wire start time.
     */
    private boolean buildingRequestLog = false;

    /**
     * Chooses the response parser in setApiResponseAppDAnalytics and the 401 special case in
     * parseErrorResponse. It is also printed in each log line.
     */
    private Request requestCategory;
    private Account account;
    /**
     * The send, send-URL, bot, accept, email and large-mode builders read this object directly in
     * getHeaders, so it must be non-null for those requests. setApiRequestAppDAnalytics handles a
     * null value.
     */
    private FTObject ftObject;

    /**
     * Log tag taken from Volley's simple class name, so this class's lines appear under that tag.
     */
    private static final String TAG = Volley.class.getSimpleName();

    /**
     * @param method        HTTP request method
     * @param url           url to which request is to be made
     * @param object        Json object to be sent
     * @param requestType   type of request from {@link Request} enum
     * @param httpListener  listener for http response & error receive
     * @param account       sdk configuration
     * @param ftObject      FTObject (message object)
     * @param generateLogs  whether request/response info is collected
     */
    public VolleyJsonObjectRequest(int method, String url, JSONObject object, Request requestType,
                                  HttpConnListener httpListener, Account account, FTObject ftObject, boolean generateLogs) {
        // The constructor only stores its arguments. No request exists until one of the
        // get*Request builders is called.
        this.requestCategory = requestType;
        this.volleyListener = httpListener;
        this.method = method;
        this.url = url;
        this.object = object;
        this.account = account;
        this.ftObject = ftObject;

        // A new correlator is made for each instance, so all requests built from one instance
        // share it.
        this.requestCorrelator = UUID.randomUUID().toString();
        if (generateLogs) {
            // Records the creation time, method, gateway URL, request URL and consumer flag. Later
            // steps add headers, payload, timings and response data to this record.
            this.requestResponseInfo = new LogWRGRequestResponseInfo(new Date(), method,
                    account.getGatewayUrl(), url, account.getFTUtils().isConsumer());
        }
    }

    /**
     * @param response response received
     */
    @Override
    public void onResponse(JSONObject response) {
    }

    /**
     * @param volleyError error received
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Only logs, and only when SdkUtils.isVolleyError returns false. The listener has already
        // been told of the failure through parseNetworkError and parseErrorResponse.
        if (!SdkUtils.isVolleyError(volleyError))
            Log.e(TAG, "Something went horribly wrong ==>> ", volleyError);
    }

    /**
     * Attaches the conversation id and IMDN message id of ftObject to the log record before
     * sending. When ftObject is null it only logs that no message exists yet.
     */
    private void setApiRequestAppDAnalytics() {
        if (ftObject != null) {
            // The conversation id is derived from the chat session id by MessageJsonParser, not
            // stored on ftObject.
            String conversationId = MessageJsonParser.getConversationId(ftObject.getChatSessionId());
            String messageId = ftObject.getImdnId();
            Log.i(TAG, "setApiRequestAppDAnalytics() ==> Request: " + requestCategory +
                    " Conversation Id: " + conversationId + ", Imdn Message Id: " + messageId);

            // Recording happens only if at least one of the two ids is non-empty;
            // initAppDAnalytics makes that check.
            initAppDAnalytics(conversationId, messageId);
        } else
            Log.i(TAG, "setApiRequestAppDAnalytics() ==> Request: " + requestCategory + "Conversation or Message does not exist Yet!");
    }

    /**
     * Pulls the IMDN id out of the response body and attaches it to the log record. A null or
     * empty body returns at once and records nothing.
     */
    private void setApiResponseAppDAnalytics(String response) {
        if (TextUtils.isEmpty(response))
            return;

        String messageId = null;
        try {
            // The category picks the parser for the response body. HTTP_EMPTY_FILE_UPLOAD and any
            // category not listed leave messageId null.
            switch (requestCategory) {
                case HTTP_EMPTY_FILE_UPLOAD:
                    break;
                case HTTP_SEND_FILE:
                case HTTP_SEND_FILE_URL_IN_REPLY_TO:
                case HTTP_SEND_FILE_URL:
                    messageId = MessageJsonParser.getSendFTImdnId(response);
                    break;
                case HTTP_SEND_FILE_TO_EMAIL:
                    messageId = MessageJsonParser.getSendMessageToEmailImdnId(response);
                    break;
                case HTTP_SEND_LARGE_MODE_FILE:
                    messageId = MessageJsonParser.getSendFileLargeModeImdnId(response);
                    break;
            }
        } catch (JSONException e) {
            // A parse failure is logged and messageId stays null. The call below then still runs,
            // but with a null id it records nothing.
            Log.e(TAG, "JSONException ==> Request: " + requestCategory + " e.printStackTrace(): " + e.toString());
        }

        Log.d(TAG, "setApiResponseAppDAnalytics() ==> Request: " + requestCategory +
                " Conversation Id: " + null + ", Imdn Message Id: " + messageId);
        // Responses carry no conversation id here, so only the message id can be recorded.
        initAppDAnalytics(null, messageId);
    }

    /**
     * Calls setMessageData only when a log record exists and at least one id is non-empty. For
     * example, (null, "m1") is recorded and (null, "") is skipped.
     */
    private void initAppDAnalytics(String conversationId, String imdnId) {
        Log.i(TAG, "initAppDAnalytics() ==> Request: " + requestCategory +
                " Conversation Id: " + conversationId + ", Imdn Message Id: " + imdnId);
        if (!TextUtils.isEmpty(conversationId) || !TextUtils.isEmpty(imdnId)) {
            if (requestResponseInfo != null) {
                requestResponseInfo.setMessageData(conversationId, imdnId);
            }
        }
    }

    /**
     * Gets a request for sending file.
     *
     * @param json_body body content of the request
     * @param boundary  boundary to be used
     * @return JsonObjectRequest
     */
    public JsonObjectRequest getSendFileRequest(final String json_body, final String boundary) {
        // Multipart file send. The body is the caller's pre-built json_body, not the JSON object,
        // and the boundary given must match the one used inside json_body.
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(method, url, object, VolleyJsonObjectRequest.this, VolleyJsonObjectRequest.this) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headerParams = new HashMap<String, String>();
                        // Sender identity comes from ftObject's originator, so a null ftObject
                        // fails here.
                        headerParams.put("X-P-Associated-From", ftObject.getOriginator());
                        headerParams.put("X-Session-ID", account.getSessionId());
                        headerParams.put("User-Agent", account.getUserAgent());
                        // Configuration.SSO_LOGIN is a static switch; when it is set, every call
                        // adds a bearer token from the account.
                        if (Configuration.SSO_LOGIN) {
                            headerParams.put("Authorization", "Bearer " + account.getAccessToken());
                        }
                        headerParams.put("X-Client-ID", account.getClientId());

                        // Both USN headers carry the same value, and they are added only when the
                        // account has a non-empty one. The client-version header is checked on its
                        // own.
                        if (account.getFTUtils().isConsumer()) {
                            if(!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                                headerParams.put("Unique-Session-Number", account.getUniqueSessionNumber());
                                headerParams.put("X-Login-USN", account.getUniqueSessionNumber());
                            }
                            if(!TextUtils.isEmpty(account.getClientVersionHeader())) headerParams.put("X-Mav-Client-Version", account.getClientVersionHeader());
                        }
                        if (requestResponseInfo != null && !buildingRequestLog) {
                            // getHeaders also runs when toString logs this request; that call leaves
                            // the recorded headers and wire start time as they are.
                            requestResponseInfo.setRequestHeaders(headerParams);
                            requestResponseInfo.setRequestWireStartTime(new Date());
                        }
                        return headerParams;
                    }

                    @Override
                    public byte[] getBody() {
                        // The payload is recorded when the body is fetched, so it shows in the log
                        // record even if sending fails later.
                        if (requestResponseInfo != null) {
                            requestResponseInfo.setRequestPayload(json_body, false);
                        }
                        // Analytics follow getCallUtils().isConsumer(), while the headers above
                        // follow getFTUtils().isConsumer().
                        if (account.getCallUtils().isConsumer()) {
                            setApiRequestAppDAnalytics();
                        }
                        return json_body.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        // Example: boundary "b1" gives the content type multipart/form-data;
                        // boundary="b1", with the boundary quoted.
                        return String.format("multipart/form-data; boundary=\"%s\"", boundary);
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        // All the builders send parsing back to the shared methods, so the
                        // listener sees the same success and error reporting for every request
                        // type.
                        return VolleyJsonObjectRequest.this.parseResponse(response);
                    }

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        return VolleyJsonObjectRequest.this.parseErrorResponse(volleyError);

                    }

                    @Override
                    public String toString() {
                        // toString produces the full log text, including a fresh getHeaders call
                        // made under the buildingRequestLog guard.
                        return VolleyJsonObjectRequest.this.logRequest(this, json_body);
                    }
                };

        // DefaultRetryPolicy with a 32000 ms timeout, zero retries and a backoff multiplier of
        // 1.0, so each request is tried once. Every builder uses the same policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return jsonObjectRequest;
    }

    /**
     * Gets a request for sending file url.
     *
     * @return JsonObjectRequest
     */
    public JsonObjectRequest getSendFileUrlRequest() {
        // JSON file-URL send. The body is the JSON object passed to the constructor, serialized by
        // JsonObjectRequest itself.
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(method, url, object, VolleyJsonObjectRequest.this, VolleyJsonObjectRequest.this) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headerParams = new HashMap<String, String>();
                        headerParams.put("X-P-Associated-From", ftObject.getOriginator());
                        headerParams.put("X-Session-ID", account.getSessionId());
                        headerParams.put("User-Agent", account.getUserAgent());
                        if (Configuration.SSO_LOGIN) {
                            headerParams.put("Authorization", "Bearer " + account.getAccessToken());
                        }
                        headerParams.put("X-Client-ID", account.getClientId());
                        // The temporary message id from ftObject is sent only for multi-id or
                        // UCCAS accounts.
                        if (account.getFTUtils().isMultiId() || account.getFTUtils().isUccas()) {
                            headerParams.put("X-Message-ID", ftObject.getTempId());
                        }
                        if (account.getFTUtils().isConsumer()) {
                            if(!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                                headerParams.put("Unique-Session-Number", account.getUniqueSessionNumber());
                                headerParams.put("X-Login-USN", account.getUniqueSessionNumber());
                            }
                            if(!TextUtils.isEmpty(account.getClientVersionHeader())) headerParams.put("X-Mav-Client-Version", account.getClientVersionHeader());
                        }

                        if (requestResponseInfo != null && !buildingRequestLog) {
                            requestResponseInfo.setRequestHeaders(headerParams);
                            requestResponseInfo.setRequestWireStartTime(new Date());
                        }
                        return headerParams;
                    }

                    @Override
                    public byte[] getBody() {
                        if (account.getCallUtils().isConsumer()) {
                            setApiRequestAppDAnalytics();
                        }
                        // Unlike the multipart builders, no payload is recorded into the log
                        // record here.
                        return super.getBody();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        return VolleyJsonObjectRequest.this.parseResponse(response);
                    }

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        return VolleyJsonObjectRequest.this.parseErrorResponse(volleyError);

                    }

                    @Override
                    public String toString() {
                        // The log text shows the constructor's JSON object, so that object must be
                        // non-null whenever this request is logged.
                        return VolleyJsonObjectRequest.this.logRequest(this, object.toString());
                    }
                };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return jsonObjectRequest;
    }

    /**
     * Gets a request for sending file url to bot.
     *
     * @param json_body body content of the request
     * @return JsonObjectRequest
     */
    public JsonObjectRequest getSendBotFileUrlRequest(final String json_body) {
        // File-URL send to a bot. Its headers carry a capability id, and it records nothing into
        // the log record and runs no analytics.
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(method, url, object, VolleyJsonObjectRequest.this, VolleyJsonObjectRequest.this) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headerParams = new HashMap<String, String>();
                        headerParams.put("X-P-Associated-From", ftObject.getOriginator());
                        headerParams.put("X-Session-ID", account.getSessionId());
                        headerParams.put("User-Agent", account.getUserAgent());
                        if (Configuration.SSO_LOGIN) {
                            headerParams.put("Authorization", "Bearer " + account.getAccessToken());
                        }
                        headerParams.put("X-Client-ID", account.getClientId());
                        // Consumer accounts send the plain "ChatBot" value; all other accounts
                        // send the longer capability string with its botversion parameter.
                        if (account.getFTUtils().isConsumer()) {
                            headerParams.put("X-Capability-Id", "ChatBot");
                        } else {
                            headerParams.put("X-Capability-Id", "chatbot;version=\"+g.gsma.rcs.botversion=\"#=1\"\"");
                        }

                        // Here only multi-id accounts get X-Message-ID, whereas
                        // getSendFileUrlRequest also includes UCCAS accounts.
                        if (account.getFTUtils().isMultiId()) {
                            headerParams.put("X-Message-ID", ftObject.getTempId());
                        }

                        return headerParams;
                    }

                    @Override
                    public byte[] getBody() {
                        // A null json_body falls back to serializing the constructor's JSON
                        // object.
                        if (json_body != null) {
                            return json_body.getBytes();
                        }
                        return super.getBody();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        return VolleyJsonObjectRequest.this.parseResponse(response);
                    }

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        return VolleyJsonObjectRequest.this.parseErrorResponse(volleyError);

                    }

                    @Override
                    public String toString() {
                        // Logs an empty body, so logRequest prints "{}" for the body whatever is
                        // actually sent.
                        return VolleyJsonObjectRequest.this.logRequest(this, "");
                    }
                };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return jsonObjectRequest;
    }

    /**
     * Gets a request for sending file accept.
     *
     * @param json_body body content of the request
     * @return JsonObjectRequest
     */
    public JsonObjectRequest getAcceptFileRequest(final String json_body) {
        // File-accept call. The body is the caller's JSON string, and the sender header names the
        // first participant instead of the originator.
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(method, url, object, VolleyJsonObjectRequest.this, VolleyJsonObjectRequest.this) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headerParams = new HashMap<String, String>();
                        // Takes only the number part of the first participant's URI, so ftObject
                        // must have at least one participant.
                        headerParams.put("X-P-Associated-From",
                                MsgUtils.extractOnlyNumberFromUri(ftObject.getParticipantList().get(0)));
                        headerParams.put("X-Session-ID", account.getSessionId());
                        headerParams.put("User-Agent", account.getUserAgent());
                        if (Configuration.SSO_LOGIN) {
                            headerParams.put("Authorization", "Bearer " + account.getAccessToken());
                        }
                        headerParams.put("X-Client-ID", account.getClientId());
                        if (account.getFTUtils().isConsumer()) {
                            if(!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                                headerParams.put("Unique-Session-Number", account.getUniqueSessionNumber());
                                headerParams.put("X-Login-USN", account.getUniqueSessionNumber());
                            }
                            if(!TextUtils.isEmpty(account.getClientVersionHeader())) headerParams.put("X-Mav-Client-Version", account.getClientVersionHeader());
                        }
                        if (requestResponseInfo != null && !buildingRequestLog) {
                            requestResponseInfo.setRequestHeaders(headerParams);
                            requestResponseInfo.setRequestWireStartTime(new Date());
                        }
                        return headerParams;
                    }

                    @Override
                    public byte[] getBody() {
                        if (requestResponseInfo != null) {
                            requestResponseInfo.setRequestPayload(json_body, false);
                        }
                        if (account.getCallUtils().isConsumer()) {
                            setApiRequestAppDAnalytics();
                        }
                        return json_body.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        return VolleyJsonObjectRequest.this.parseResponse(response);
                    }

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        return VolleyJsonObjectRequest.this.parseErrorResponse(volleyError);

                    }

                    @Override
                    public String toString() {
                        return VolleyJsonObjectRequest.this.logRequest(this, json_body);
                    }
                };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return jsonObjectRequest;
    }

    /**
     * Gets a request for file download.
     *
     * @param sit_token sit to be used
     * @param mimeType  mime type to be used
     * @return JsonObjectRequest
     */
    public JsonObjectRequest getDownloadFileRequest(String sit_token, String mimeType) {
        // File download. The SIT token authorizes the request; there is no originator header, so
        // ftObject is not read while the headers are built.
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(method, url, object, VolleyJsonObjectRequest.this, VolleyJsonObjectRequest.this) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headerParams = new HashMap<String, String>();
                        headerParams.put("X-Session-ID", account.getSessionId());
                        headerParams.put("User-Agent", account.getUserAgent());
                        if (Configuration.SSO_LOGIN) {
                            headerParams.put("Authorization", "Bearer " + account.getAccessToken());
                        }
                        headerParams.put("X-Client-ID", account.getClientId());
                        // CPIM content is requested as a multipart response
                        if ("Message/CPIM".equalsIgnoreCase(mimeType)) {
                            headerParams.put("Accept", "multipart/mixed");
                        }
                        // Set after the SSO bearer, so this HashMap put replaces it. Example: with
                        // SSO_LOGIN on, Authorization ends up as "SIT " plus sit_token.
                        headerParams.put("Authorization", "SIT " + sit_token);
                        if (account.getFTUtils().isConsumer()) {
                            if(!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                                headerParams.put("Unique-Session-Number", account.getUniqueSessionNumber());
                                headerParams.put("X-Login-USN", account.getUniqueSessionNumber());
                            }
                            if(!TextUtils.isEmpty(account.getClientVersionHeader())) headerParams.put("X-Mav-Client-Version", account.getClientVersionHeader());
                        }
                        if (requestResponseInfo != null && !buildingRequestLog) {
                            requestResponseInfo.setRequestHeaders(headerParams);
                            requestResponseInfo.setRequestWireStartTime(new Date());
                        }
                        return headerParams;
                    }

                    @Override
                    public byte[] getBody() {
                        // The body is whatever super.getBody() produces from the constructor's
                        // JSON object.
                        if (account.getCallUtils().isConsumer()) {
                            setApiRequestAppDAnalytics();
                        }
                        return super.getBody();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        return VolleyJsonObjectRequest.this.parseResponse(response);
                    }

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        return VolleyJsonObjectRequest.this.parseErrorResponse(volleyError);
                    }

                    @Override
                    public String toString() {
                        // No body is shown in the log for downloads.
                        return VolleyJsonObjectRequest.this.logRequest(this, "");
                    }
                };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return jsonObjectRequest;
    }

    /**
     * Gets a request for uploading empty file.
     *
     * @param sit_token sit to be used
     * @return JsonObjectRequest
     */
    public JsonObjectRequest getUploadFileEmptyRequest(String sit_token) {
        // Zero-length upload. Apart from Content-Length, non-consumer accounts send only the
        // headers added under isConsumer, which also gates the USN and version headers.
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(method, url, object, VolleyJsonObjectRequest.this, VolleyJsonObjectRequest.this) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headerParams = new HashMap<String, String>();
                        if (account.getFTUtils().isConsumer()) {
                            headerParams.put("User-Agent", account.getUserAgent() + " SIT");
                            // Under SSO_LOGIN the next put replaces this SIT value with the bearer
                            // token, because both use the Authorization key.
                            headerParams.put("Authorization", "SIT " + sit_token);

                            if (Configuration.SSO_LOGIN) {
                                headerParams.put("Authorization", "Bearer " + account.getAccessToken());
                            }
                        }
                        // Content-Length is set explicitly to 0 for every account type.
                        headerParams.put("Content-Length", "0");
                        if (account.getFTUtils().isConsumer()) {
                            if(!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                                headerParams.put("Unique-Session-Number", account.getUniqueSessionNumber());
                                headerParams.put("X-Login-USN", account.getUniqueSessionNumber());
                            }
                            if(!TextUtils.isEmpty(account.getClientVersionHeader())) headerParams.put("X-Mav-Client-Version", account.getClientVersionHeader());
                        }
                        if (requestResponseInfo != null && !buildingRequestLog) {
                            requestResponseInfo.setRequestHeaders(headerParams);
                            requestResponseInfo.setRequestWireStartTime(new Date());
                        }
                        return headerParams;
                    }

                    @Override
                    public byte[] getBody() {
                        if (account.getCallUtils().isConsumer()) {
                            setApiRequestAppDAnalytics();
                        }
                        // The body comes from super.getBody() and is not forced empty, so the
                        // declared length of 0 assumes the constructor's JSON object yields no
                        // bytes.
                        return super.getBody();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        return VolleyJsonObjectRequest.this.parseResponse(response);
                    }

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        return VolleyJsonObjectRequest.this.parseErrorResponse(volleyError);

                    }

                    @Override
                    public String toString() {
                        return VolleyJsonObjectRequest.this.logRequest(this, "");
                    }
                };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return jsonObjectRequest;
    }

    /**
     * Gets a request for uploading empty file while using Multi-id.
     *
     * @param originator originator of the request
     * @return JsonObjectRequest
     */
    public JsonObjectRequest getMultiIdUploadFileEmptyRequest(String originator) {
        // Zero-length upload for multi-id. The caller-supplied originator is sent as the
        // calling-line id, and there is no session or client-id header.
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(method, url, object, VolleyJsonObjectRequest.this, VolleyJsonObjectRequest.this) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headerParams = new HashMap<String, String>();
                        headerParams.put("User-Agent", account.getUserAgent());
                        headerParams.put("x-up-calling-line-id", originator);
                        if (Configuration.SSO_LOGIN) {
                            headerParams.put("Authorization", "Bearer " + account.getAccessToken());
                        }
                        // The same explicit zero length as in getUploadFileEmptyRequest.
                        headerParams.put("Content-Length", "0");
                        if (account.getFTUtils().isConsumer()) {
                            if(!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                                headerParams.put("Unique-Session-Number", account.getUniqueSessionNumber());
                                headerParams.put("X-Login-USN", account.getUniqueSessionNumber());
                            }
                            if(!TextUtils.isEmpty(account.getClientVersionHeader())) headerParams.put("X-Mav-Client-Version", account.getClientVersionHeader());
                        }
                        if (requestResponseInfo != null && !buildingRequestLog) {
                            requestResponseInfo.setRequestHeaders(headerParams);
                            requestResponseInfo.setRequestWireStartTime(new Date());
                        }
                        return headerParams;
                    }

                    @Override
                    public byte[] getBody() {
                        if (account.getCallUtils().isConsumer()) {
                            setApiRequestAppDAnalytics();
                        }
                        return super.getBody();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        return VolleyJsonObjectRequest.this.parseResponse(response);
                    }

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        return VolleyJsonObjectRequest.this.parseErrorResponse(volleyError);

                    }

                    @Override
                    public String toString() {
                        return VolleyJsonObjectRequest.this.logRequest(this, "");
                    }
                };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return jsonObjectRequest;
    }

    /**
     * Gets a request for sending to email.
     *
     * @param json_body body content of the request
     * @param boundary  boundary to be used
     * @return JsonObjectRequest
     */
    public JsonObjectRequest getSendFileToEmailRequest(final String json_body, final String boundary) {
        // Multipart send to an email address. It is built like getSendFileRequest but adds
        // X-Message-ID for multi-id or UCCAS accounts.
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(method, url, object, VolleyJsonObjectRequest.this, VolleyJsonObjectRequest.this) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headerParams = new HashMap<String, String>();
                        headerParams.put("X-Session-ID", account.getSessionId());
                        headerParams.put("User-Agent", account.getUserAgent());
                        if (Configuration.SSO_LOGIN) {
                            headerParams.put("Authorization", "Bearer " + account.getAccessToken());
                        }
                        headerParams.put("X-Client-ID", account.getClientId());
                        headerParams.put("X-P-Associated-From", ftObject.getOriginator());
                        if (account.getFTUtils().isMultiId() || account.getFTUtils().isUccas()) {
                            headerParams.put("X-Message-ID", ftObject.getTempId());
                        }
                        // The consumer check for USN headers here uses getMsgUtils(), not
                        // getFTUtils().
                        if (account.getMsgUtils().isConsumer()) {
                            if(!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                                headerParams.put("Unique-Session-Number", account.getUniqueSessionNumber());
                                headerParams.put("X-Login-USN", account.getUniqueSessionNumber());
                            }
                            if(!TextUtils.isEmpty(account.getClientVersionHeader())) headerParams.put("X-Mav-Client-Version", account.getClientVersionHeader());
                        }
                        if (requestResponseInfo != null && !buildingRequestLog) {
                            requestResponseInfo.setRequestHeaders(headerParams);
                            requestResponseInfo.setRequestWireStartTime(new Date());
                        }
                        return headerParams;
                    }

                    @Override
                    public byte[] getBody() {
                        if (requestResponseInfo != null) {
                            requestResponseInfo.setRequestPayload(json_body, false);
                        }

                        if (account.getCallUtils().isConsumer()) {
                            setApiRequestAppDAnalytics();
                        }
                        return json_body.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        // Uses the same quoted boundary format as getSendFileRequest.
                        return String.format("multipart/form-data; boundary=\"%s\"", boundary);
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        return VolleyJsonObjectRequest.this.parseResponse(response);
                    }

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        return VolleyJsonObjectRequest.this.parseErrorResponse(volleyError);

                    }

                    @Override
                    public String toString() {
                        return VolleyJsonObjectRequest.this.logRequest(this, json_body);
                    }
                };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return jsonObjectRequest;
    }

    /**
     * Gets a request for sending large mode file.
     *
     * @param json_body body content of the request
     * @param boundary  boundary to be used
     * @return JsonObjectRequest
     */
    public JsonObjectRequest getSendLargeModeFileRequest(final String json_body, final String boundary) {
        // Multipart large-mode file send. Headers and body match getSendFileToEmailRequest; only
        // the request category passed in sets its response parser.
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(method, url, object, VolleyJsonObjectRequest.this, VolleyJsonObjectRequest.this) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headerParams = new HashMap<String, String>();
                        headerParams.put("X-Session-ID", account.getSessionId());
                        headerParams.put("User-Agent", account.getUserAgent());
                        if (Configuration.SSO_LOGIN) {
                            headerParams.put("Authorization", "Bearer " + account.getAccessToken());
                        }
                        headerParams.put("X-Client-ID", account.getClientId());
                        headerParams.put("X-P-Associated-From", ftObject.getOriginator());
                        if (account.getFTUtils().isMultiId() || account.getFTUtils().isUccas()) {
                            headerParams.put("X-Message-ID", ftObject.getTempId());
                        }
                        // The consumer check here also uses getMsgUtils(), as in the email
                        // builder.
                        if (account.getMsgUtils().isConsumer()) {
                            if(!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                                headerParams.put("Unique-Session-Number", account.getUniqueSessionNumber());
                                headerParams.put("X-Login-USN", account.getUniqueSessionNumber());
                            }
                            if(!TextUtils.isEmpty(account.getClientVersionHeader())) headerParams.put("X-Mav-Client-Version", account.getClientVersionHeader());
                        }
                        if (requestResponseInfo != null && !buildingRequestLog) {
                            requestResponseInfo.setRequestHeaders(headerParams);
                            requestResponseInfo.setRequestWireStartTime(new Date());
                        }
                        return headerParams;
                    }

                    @Override
                    public byte[] getBody() {
                        if (requestResponseInfo != null) {
                            requestResponseInfo.setRequestPayload(json_body, false);
                        }

                        if (account.getCallUtils().isConsumer()) {
                            setApiRequestAppDAnalytics();
                        }
                        return json_body.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return String.format("multipart/form-data; boundary=\"%s\"", boundary);
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        return VolleyJsonObjectRequest.this.parseResponse(response);
                    }

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {
                        return VolleyJsonObjectRequest.this.parseErrorResponse(volleyError);

                    }

                    @Override
                    public String toString() {
                        return VolleyJsonObjectRequest.this.logRequest(this, json_body);
                    }
                };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return jsonObjectRequest;
    }

    /**
     * Parses the network response.
     *
     * @param response response received
     */
    private Response<JSONObject> parseResponse(NetworkResponse response) {
        // Runs for every non-error response. It stores the status for later error reporting, then
        // decodes the body with the charset named in the headers, falling back to UTF-8.
        statusCode = response.statusCode;
        try {
            String responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject responseObject = new JSONObject();
            // An empty body becomes an empty JSONObject, so a 204-style reply reaches the listener
            // as "{}".
            if(!TextUtils.isEmpty(responseBody)) {
                responseObject = new JSONObject(responseBody);
            }
            if (requestResponseInfo != null) {
                // Success records the status and headers with an empty body string.
                requestResponseInfo.setResponseDataInfo("" + statusCode, response.headers, "");
            }
            // RTT is networkTimeMs divided by 1000.0; for example, 1250 ms prints as 1.25 secs.
            // toString(2) prints the body indented by two spaces and can throw JSONException into
            // the catch below.
            Log.i(TAG, "HTTP Response ==>> " + requestCategory.toString() + " "
                    + ":: responseCode == " + response.statusCode
                    + " :: requestCorrelator == " + requestCorrelator
                    + " :: RTT == " + response.networkTimeMs / 1000.0 + " secs" + "\n"
                    + "responseHeaders == " + response.headers + "\n"
                    + "responseBody == " + responseObject.toString(2));
            // Response analytics see the re-serialized JSON, not the raw bytes.
            if (account.getCallUtils().isConsumer()) {
                setApiResponseAppDAnalytics(responseObject.toString());
            }
            // The listener is told of success here, on the thread that parses the response, before
            // Volley delivers anything.
            volleyListener.onHttpQuerySuccess(requestCategory, statusCode, responseObject.toString(), account, ftObject);
            // Cache metadata comes from the response headers through HttpHeaderParser.
            return Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException jsonError) {
            String loggableHttpEventInfoJSONObject = "";
            if (requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                requestResponseInfo.setResponseDataInfo("" + statusCode, null, jsonError.toString());
                requestResponseInfo.setResponseParseEndTime(new Date());
                // The event JSON is built only when a log record exists; otherwise an empty string
                // goes to the listener.
                loggableHttpEventInfoJSONObject = requestResponseInfo.getHttpEventJsonString();
            }
            volleyListener.onHttpQueryError(requestCategory, statusCode, jsonError.toString(), account, ftObject, loggableHttpEventInfoJSONObject);
            return Response.error(new ParseError(jsonError));
        }
    }

    /**
     * Parses the network error.
     *
     * @param volleyError error received
     */
    private VolleyError parseErrorResponse(VolleyError volleyError) {
        // Handles every failed request, whether the server sent an error status or no response
        // came back at all.
        String loggableHttpEventInfoJSONObject = "";
        // A network response means the server answered with an error status, so its body and
        // headers can be reported.
        if (volleyError.networkResponse != null) {
            String response = "";
            if (volleyError.networkResponse.data != null) {
                // The error body is always decoded as UTF-8, unlike parseResponse, which reads the
                // charset from the headers.
                response = new String(volleyError.networkResponse.data, StandardCharsets.UTF_8);
            }
            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString() + " "
                    + ":: responseCode == " + volleyError.networkResponse.statusCode
                    + " :: requestCorrelator == " + requestCorrelator
                    + " :: RTT == " + volleyError.getNetworkTimeMs() / 1000.0 + " secs" + "\n"
                    + "responseHeaders == " + volleyError.networkResponse.headers + "\n"
                    + "responseBody == " + response + "\n"
                    + "error == " + volleyError.toString());
            // For a non-consumer empty-file upload, a 401 reply is reported to the listener as
            // success with a null body. Nothing is recorded into the log record, and the stored
            // statusCode is passed instead of the 401.
            if (!account.getFTUtils().isConsumer() && requestCategory == Request.HTTP_EMPTY_FILE_UPLOAD
                    && volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                volleyListener.onHttpQuerySuccess(requestCategory, statusCode, null, account, ftObject);
                return volleyError;
            }
            // Records the end times around the response data, so the wire and parse end times are
            // almost the same.
            if (requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                requestResponseInfo.setResponseDataInfo("" + volleyError.networkResponse.statusCode, volleyError.networkResponse.headers, response);
                requestResponseInfo.setResponseParseEndTime(new Date());
                loggableHttpEventInfoJSONObject = requestResponseInfo.getHttpEventJsonString();
            }
            // The listener gets the server's status code and raw body text.
            volleyListener.onHttpQueryError(requestCategory, volleyError.networkResponse.statusCode, response, account, ftObject, loggableHttpEventInfoJSONObject);
        } else {
            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString() + " "
                    + ":: responseCode == " + statusCode
                    + " :: requestCorrelator == " + requestCorrelator
                    + " :: RTT == " + volleyError.getNetworkTimeMs() / 1000.0 + " secs" + "\n"
                    + "responseHeaders == " + "{}" + "\n"
                    + "responseBody == {}" + "\n"
                    + "error == " + volleyError.toString());
            if (requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                // The error message stands in for the response body in the log record.
                requestResponseInfo.setResponseDataInfo("" + statusCode, null, volleyError.getMessage());
                requestResponseInfo.setResponseParseEndTime(new Date());
                loggableHttpEventInfoJSONObject = requestResponseInfo.getHttpEventJsonString();
            }
            // The status passed is the stored field, which is 0 unless an earlier parseResponse on
            // this instance set it.
            volleyListener.onHttpQueryError(requestCategory, statusCode, volleyError.toString(), account, ftObject, loggableHttpEventInfoJSONObject);
        }
        // The same error object is returned unchanged, so Volley delivers it to onErrorResponse.
        return volleyError;
    }

    /**
     * Logs the request.
     *
     * @param jsonObjectRequest request to be used
     * @param json_body         body content of the request received
     */
    private String logRequest(JsonObjectRequest jsonObjectRequest, String json_body) {
        // Builds the text that the request subclasses return from toString. It parses json_body
        // only to pretty-print it and fetches headers by calling the request's own getHeaders.
        try {
            // An empty or null body prints as "{}".
            JSONObject request_body = new JSONObject();
            if (!TextUtils.isEmpty(json_body)) {
                request_body = new JSONObject(json_body);
            }
            Map<String, String> headers;
            // The flag is raised around getHeaders and cleared in finally, so an exception thrown
            // by getHeaders cannot leave it set and stop header recording for the real send.
            buildingRequestLog = true;
            try {
                headers = jsonObjectRequest.getHeaders();
            } finally {
                buildingRequestLog = false;
            }
            return "HTTP Request ==>> " + requestCategory.toString() + " "
                    + ":: requestCorrelator == " + requestCorrelator
                    + " :: requestURL == " + VolleyController.Method.values()[method + 1] + " " + url + "\n"
                    + "requestHeaders == " + headers + "\n"
                    + "requestBody == " + request_body.toString(2);
        } catch (Exception e) {
            // Reached when json_body is not valid JSON or getHeaders throws. It prints placeholder
            // headers and wraps the raw body in braces.
            return "HTTP Request ==>> " + requestCategory.toString() + " "
                    + ":: requestCorrelator == " + requestCorrelator
                    + " :: requestURL == " + VolleyController.Method.values()[method + 1] + " " + url + "\n"
                    + "requestHeaders == " + "{}" + "\n"
                    + "requestBody == " + "{" + json_body + "}";
        }
    }

    /**
     * Enum for creating types of requests.
     */
    public enum Request {
        /**
         * Request categories shared by the builders, the response-parser switch and the listener
         * callbacks.
         */
        HTTP_SEND_FILE,
        HTTP_SEND_FILE_URL,
        HTTP_FILE_ACCEPT,
        HTTP_FILE_URL_DOWNLOAD,
        HTTP_FILE_DOWNLOAD,
        HTTP_EMPTY_FILE_UPLOAD,
        HTTP_FILE_UPLOAD,
        HTTP_SEND_FILE_URL_IN_REPLY_TO,
        HTTP_LOG_UPLOAD,
        HTTP_SEND_FILE_TO_EMAIL,
        HTTP_SEND_LARGE_MODE_FILE
    }
}
