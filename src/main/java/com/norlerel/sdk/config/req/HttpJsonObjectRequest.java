package com.norlerel.sdk.config.req;

import android.text.TextUtils;
import android.util.Base64;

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
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.logger.LogWRGRequestResponseInfo;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the Volley listener pair and a factory for the request kinds in Request. Every
 * factory method builds a request bound to this instance's method, url, object and account, and
 * passes this as both listeners. Results reach volleyListener from the parse methods on the
 * network thread. onResponse and onErrorResponse only log.
 */
public class HttpJsonObjectRequest implements Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * The tag is Volley's class name, so every line from this class is logged under "Volley".
     */
    public static final String TAG = Volley.class.getSimpleName();
    private HttpConnListener volleyListener = null;
    private int method = 0;
    private String url = null;
    private JSONObject object = null;
    private Request requestCategory;
    /**
     * Written by each request's parseNetworkResponse and read by the parse and error methods. It
     * stays 0 until a response has been parsed. Requests built from the same instance share it.
     */
    private int statusCode = 0;
    private String requestCorrelator = null;
    /**
     * Null unless logResponseInfo was true at construction, and every use below checks for that.
     */
    private LogWRGRequestResponseInfo requestResponseInfo = null;
    private boolean buildingRequestLog = false;
    private Account account;

    /**
     * Enum listing all the request types supported by this class
     */
    public enum Request {
        INVALID,
        REG_SRV,
        SOCKET_INFO,
        GET_LINE_INFO,
        IS_SESSION_AVAILABLE,
        IS_NOTIFICATION_CHANNEL_AVAILABLE,
        REREG_SRV,
        WEBSOCKET_OPEN,
        UPDATE_PUSH_TOKEN,
        DELETE_NOTIFICATION_CHANNEL,
        GET_DEVICE_CONFIG,
        DELETE_SDC_TOKEN,
        RESELECT_NODE
    }

    /**
     * Constructor for this class which implements Response.Listener and Response.ErrorListener.
     *
     * @param method            The HTTP method used by this request.
     * @param url               The target URL for sending this request
     * @param object            The JSONObject representation of the HTTP payload associated with this request
     *                          (Can be null)
     * @param requestCategory   The category of the request.
     * @param volleyListener    The interface for receiving callbacks in the invoking class.
     * @param account           The associated SDK Account on behalf of which this request is being sent out.
     * @param logResponseInfo   If 'true', request/response logging information is also collected.
     */
    public HttpJsonObjectRequest(int method, String url, JSONObject object, Request requestCategory,
                                 HttpConnListener volleyListener, Account account, boolean logResponseInfo) {
        this.requestCategory = requestCategory;
        this.volleyListener = volleyListener;
        this.method = method;
        this.url = url;
        this.object = object;
        this.account = account;
        // One correlator per instance, shared by every request built from it. It is only written
        // into log lines, so a request and its response can be matched. When the logger has an
        // encryption key, "-" and that key are appended to the random UUID.
        requestCorrelator = TextUtils.isEmpty(SDKManager.getInstance().getLogger().getEncryptionKey()) ?
                UUID.randomUUID().toString() : UUID.randomUUID().toString() + "-" +
                SDKManager.getInstance().getLogger().getEncryptionKey();

        if(logResponseInfo) {
            // With logResponseInfo true, account must be non-null here, since its gateway URL and
            // config are read at once.
            requestResponseInfo = new LogWRGRequestResponseInfo(new Date(), method,
                    account.getGatewayUrl(), url, account.getConfigUtils().isConsumer());
            if(requestResponseInfo != null) {
                if (account.getConfigUtils().isConsumer()) {
                    // The category is recorded only for consumer accounts, and it uses the enum
                    // constant's name(), so renaming a constant changes the recorded value.
                    requestResponseInfo.setRequestCategory(requestCategory.name());
                }
            }
        }
    }

    /**
     * It overrides the onErrorResponse() method of the Response.ErrorListener base class.
     *
     * It currently does not have any implementation other than logging information for traceability.
     *
     * @param error The internal VolleyError instance representing the parsed error response.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(TAG, "onErrorResponse() Default ==>> error: ", error);

        if(!SdkUtils.isVolleyError(error)) {
            Log.e(TAG, "Something went horribly wrong ==>> ", error);
        }
    }

    /**
     * It overrides the onResponse() method of the Response.Listener base class.
     *
     * It currently does not have any implementation other than logging information for traceability.
     *
     * @param response The JSONObject instance representing the parsed response.
     */
    @Override
    public void onResponse(JSONObject response) {
        // By the time Volley delivers here, parseResponse has already notified volleyListener.
        // Putting handling here as well would process the result twice.
        Log.d(TAG, "onResponse() Default ==>> response: " + response);
    }

    /**
     * Method to create an instance of the JsonObjectRequest to be used for Registration Server requests.
     *
     * @param userAgent The String representing the User-Agent used by the Application.
     *
     * @return The instance of the JsonObjectRequest created by this method.
     */
    public JsonObjectRequest getRegSrvJsonRequest(final String userAgent) {

        // The body comes from object. This request overrides no getBody(), so the JSONObject given
        // to the constructor is what is sent.
        JsonObjectRequest regReq = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", userAgent);

                // X-Application-Category depends on requestResponseInfo existing. It is sent only
                // for non-consumer accounts built with logResponseInfo true.
                if(requestResponseInfo != null) {
                    if (!account.getConfigUtils().isConsumer()) {
                        headers.put("X-Application-Category", "edigits");
                    }
                }

                // The token is concatenated as text, so a null access token goes out as "Bearer
                // null".
                if(Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                if (account.getConfigUtils().isConsumer()) {
                    // The same unique session number is copied into three headers, and only when
                    // it is non-empty.
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                        headers.put("X-Login-Instance", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getDeviceUUID())) {
                        headers.put("X-Device-Id", account.getDeviceUUID());
                    }

                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }

                // Headers are recorded only after every entry is added, so the logged set matches
                // the one sent. Each call restamps the wire start time, so the last call to
                // getHeaders() wins. Calls made through toString() leave both as they are.
                if(requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Stored before parsing so parseResponse can log and report it. It also becomes
                // the fallback code for a later error that has no network response.
                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // isCanceled() is passed through so a cancelled request is still logged but not
                // reported to volleyListener.
                return parseErrorResponse(volleyError, isCanceled());
            }

            @Override
            public String toString() {
                // logRequest calls getHeaders(), so printing this request also restamps
                // requestResponseInfo's wire start time.
                return logRequest(this, "");
            }
        };

        // One attempt with a 32000 ms timeout. With 0 retries the backoff multiplier is never
        // applied, so the longest wait is 32 s.
        regReq.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return regReq;
    }

    /**
     * Method to create an instance of the JsonObjectRequest to be used for sending
     * Notification Channel requests.
     *
     * @param notificationChannel   The String representing the JSONObject payload to be sent as part of
     *                              the HTTP(s) request.
     * @param sessionId             The String representing the Session Id obtained from an existing
     *                              Registration (can be null for requests that do not require it).
     * @param clientId              The String representing the Client Id obtained from an existing
     *                              Registration (can be null for requests that do not require it).
     * @param userAgent             The String representing the User-Agent used by the Application.
     *
     * @return The instance of the JsonObjectRequest created by this method.
     */
    public JsonObjectRequest getSocketURLRequest(final String notificationChannel,
                                                 final String sessionId, final String clientId,
                                                 final String userAgent) {

        JsonObjectRequest socketReq = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // sessionId and clientId are put in as given. A null value is stored under its
                // header name, not skipped.
                headers.put("X-Session-ID", sessionId);
                headers.put("User-Agent", userAgent);

                if(Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                headers.put("X-Client-ID", clientId);

                if(requestResponseInfo != null) {
                    if (!account.getConfigUtils().isConsumer()) {
                        headers.put("X-Application-Category", "edigits");
                    }
                }

                if (account.getConfigUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                        headers.put("X-Login-Instance", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getDeviceUUID())) {
                        headers.put("X-Device-Id", account.getDeviceUUID());
                    }

                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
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
                return parseErrorResponse(volleyError, isCanceled());
            }

            // The string body replaces the JSONObject handed to the constructor, so object is not
            // what is sent for this request.
            @Override
            public byte[] getBody() {
                if(requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(notificationChannel, true);
                }
                // getBytes() without a charset uses the platform default, which is UTF-8 on
                // Android. A null notificationChannel throws here.
                return notificationChannel.getBytes();
            }

            @Override
            public String toString() {
                return logRequest(this, notificationChannel);
            }
        };

        // Same single-attempt, 32 s policy as the registration request.
        socketReq.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return socketReq;
    }

    /**
     * Method to create an instance of the JsonObjectRequest to be used for Re-Registration requests.
     *
     * @param registrationInformation   JSON body of registration request needed to renew the registration
     * @param sessionId                 The String representing the Session Id obtained from an existing
     *                                  Registration (can be null for requests that do not require it).
     * @param clientId                  The String representing the Client Id obtained from an existing
     *                                  Registration (can be null for requests that do not require it).
     * @param userAgent                 The String representing the User-Agent used by the Application.
     *
     * @return The instance of the JsonObjectRequest created by this method.
     */
    public JsonObjectRequest getReRegSRVRequest(final String registrationInformation,
                                                final String sessionId, final String clientId,
                                                final String userAgent) {

        JsonObjectRequest reregSRVReq = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", sessionId);
                headers.put("User-Agent", userAgent);

                if(Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                headers.put("X-Client-ID", clientId);

                // Unlike the registration and line-info requests, this one never adds
                // X-Application-Category.
                if (account.getConfigUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                        headers.put("X-Login-Instance", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getDeviceUUID())) {
                        headers.put("X-Device-Id", account.getDeviceUUID());
                    }

                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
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
                return parseErrorResponse(volleyError, isCanceled());
            }

            // As with the socket request, the string body overrides object. It is recorded in
            // requestResponseInfo each time Volley asks for it.
            @Override
            public byte[] getBody() {
                if(requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(registrationInformation, true);
                }
                // getBytes() uses the platform default charset, UTF-8 on Android. A null
                // registrationInformation throws here.
                return registrationInformation.getBytes();
            }

            @Override
            public String toString() {
                return logRequest(this, registrationInformation);
            }
        };

        reregSRVReq.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return reregSRVReq;
    }

    /**
     * Method to create an instance of the JsonObjectRequest to be used for Get Line Information requests.
     *
     * @param sessionId The String representing the Session Id obtained from an existing
     *                  Registration (can be null for requests that do not require it).
     * @param clientId  The String representing the Client Id obtained from an existing
     *                  Registration (can be null for requests that do not require it).
     * @param userAgent The String representing the User-Agent used by the Application.
     *
     * @return The instance of the JsonObjectRequest created by this method.
     */
    public JsonObjectRequest getLineInfoRequest(final String sessionId, final String clientId,
                                                 final String userAgent) {

        JsonObjectRequest reqLine = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", sessionId);
                headers.put("User-Agent", userAgent);

                if(Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                headers.put("X-Client-ID", clientId);

                if(requestResponseInfo != null) {
                    if (!account.getConfigUtils().isConsumer()) {
                        headers.put("X-Application-Category", "edigits");
                    }
                }

                if (account.getConfigUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                        headers.put("X-Login-Instance", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getDeviceUUID())) {
                        headers.put("X-Device-Id", account.getDeviceUUID());
                    }

                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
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
                return parseErrorResponse(volleyError, isCanceled());
            }

            @Override
            public String toString() {
                return logRequest(this, "");
            }
        };

        reqLine.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return reqLine;
    }

    /**
     * Method to create an instance of the JsonObjectRequest to be used for "Is Session Available" requests.
     *
     * @param sessionId The String representing the Session Id obtained from an existing
     *                  Registration (can be null for requests that do not require it).
     * @param clientId  The String representing the Client Id obtained from an existing
     *                  Registration (can be null for requests that do not require it).
     * @param userAgent The String representing the User-Agent used by the Application.
     *
     * @return The instance of the JsonObjectRequest created by this method.
     */
    public JsonObjectRequest getIsSessionAvailableRequest(final String sessionId, final String clientId,
                                                          final String userAgent) {

        JsonObjectRequest sessionReq = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", sessionId);
                headers.put("User-Agent", userAgent);

                if(Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                headers.put("X-Client-ID", clientId);

                // This request adds no X-Application-Category, whatever the account type.
                if (account.getConfigUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                        headers.put("X-Login-Instance", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getDeviceUUID())) {
                        headers.put("X-Device-Id", account.getDeviceUUID());
                    }

                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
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
                return parseErrorResponse(volleyError, isCanceled());
            }

            @Override
            public String toString() {
                return logRequest(this, "");
            }
        };

        sessionReq.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return sessionReq;
    }

    /**
     * Builds the request that deletes the notification channel, sending the same session, client
     * and consumer headers as the other session requests. Unlike them, its timeout comes from
     * Configuration.HTTP_REQ_TIMEOUT_MS.
     */
    public JsonObjectRequest deleteSocketURLRequest(final String sessionId, final String clientId,
                                                    final String userAgent) {

        JsonObjectRequest sessionReq = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", sessionId);
                headers.put("User-Agent", userAgent);

                if(Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                headers.put("X-Client-ID", clientId);

                if (account.getConfigUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                        headers.put("X-Login-Instance", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getDeviceUUID())) {
                        headers.put("X-Device-Id", account.getDeviceUUID());
                    }

                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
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
                return parseErrorResponse(volleyError, isCanceled());
            }

            @Override
            public String toString() {
                return logRequest(this, "");
            }
        };

        // Single attempt with no retries, timed out after Configuration.HTTP_REQ_TIMEOUT_MS.
        sessionReq.setRetryPolicy(new DefaultRetryPolicy(Configuration.HTTP_REQ_TIMEOUT_MS,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return sessionReq;
    }

    /**
     * Builds the device configuration request. Its response is XML, which parseNetworkResponse
     * below converts to JSON itself instead of going through parseResponse.
     */
    public JsonObjectRequest getDeviceConfig(final String userAgent) {

        JsonObjectRequest deviceConfig = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", userAgent);
                headers.put("Accept-Encoding", "gzip/deflate");
                headers.put("Content-Encoding", "application/x-www-form-urlencoded");
                headers.put("Accept", "text/plain");

                if(Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                if (account.getConfigUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                        headers.put("X-Login-Instance", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getDeviceUUID())) {
                        headers.put("X-Device-Id", account.getDeviceUUID());
                    }

                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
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

                JSONObject resonpseBody = null;
                String eventJson = "";
                // A response without data is treated as an empty document.
                String deviceConfigXML = response.data != null ?
                        new String(response.data, StandardCharsets.UTF_8) : "";
                Log.v(TAG, "deviceConfigXML == "+deviceConfigXML);

                try {
                    // Parsing the XML here
                    XmlToJson xmlToJson = new XmlToJson.Builder(deviceConfigXML).build();
                    JSONObject jsonObject = xmlToJson.toJson();
                    resonpseBody = jsonObject;

                    if(requestResponseInfo != null) {
                        // Only the status code and headers are recorded; the converted body is
                        // not.
                        requestResponseInfo.setResponseDataInfo(""+statusCode, response.headers, "");
                    }

                    // The body is printed as JSON indented by two spaces. RTT is networkTimeMs in
                    // seconds, for example 1250 ms prints "1.25 secs".
                    Log.i(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " +
                            response.statusCode + " :: requestCorrelator == " + requestCorrelator +
                            " :: RTT == " + response.networkTimeMs/1000.0 + " secs" +
                            "\nresponseHeaders == " + response.headers + "\nresponseBody == " + resonpseBody.toString(2));
                    // Notify the calling class through valid callback
                    volleyListener.onHttpQuerySuccess(requestCategory, statusCode, resonpseBody.toString(),
                            account);

                    // Volley delivers a fresh object re-parsed from the text handed to the
                    // listener, so changes to either do not reach the other.
                    return Response.success(new JSONObject(resonpseBody.toString()), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    if(requestResponseInfo != null) {
                        requestResponseInfo.setResponseWireEndTime(new Date());
                        requestResponseInfo.setResponseDataInfo("" + statusCode,
                                null, e.toString());
                        requestResponseInfo.setResponseParseEndTime(new Date());
                        // eventJson stays "" when logging is off, and the listener still receives
                        // that empty string.
                        eventJson = requestResponseInfo.getHttpEventJsonString();
                    }

                    // Notify the calling class through valid callback
                    volleyListener.onHttpQueryError(requestCategory, statusCode, e.toString(), account,
                            eventJson);

                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError, isCanceled());
            }

            @Override
            public String toString() {
                return logRequest(this, "");
            }
        };

        deviceConfig.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return deviceConfig;
    }

    /**
     * Method to create an instance of the JsonObjectRequest to be used for Delete SDC token requests.
     *
     * @param userAgent     The String representing the User-Agent used by the Application.
     * @param deviceUUID    The String representing the Device UUID
     *
     * @return The instance of the JsonObjectRequest created by this method.
     */
    public JsonObjectRequest deleteSDCTokenRequest(final String userAgent, final String deviceUUID) {

        // This request never records headers in requestResponseInfo, so no wire start time is
        // stamped for it.
        JsonObjectRequest sessionReq = new JsonObjectRequest(method, url, object, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", userAgent);
                // deviceUUID from the caller goes in X-Device-Identifier. For consumer accounts
                // the account's own UUID is also sent below as X-Device-Id, and the two may
                // differ.
                headers.put("X-Device-Identifier", deviceUUID);
                String auth = "Basic " + Base64.encodeToString(("<CLIENT_ID>:<CLIENT_SECRET>").getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                // The Basic Authorization above is always sent here, whether or not
                // Configuration.SSO_LOGIN is set.
                if (account.getConfigUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                        headers.put("X-Login-Instance", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getDeviceUUID())) {
                        headers.put("X-Device-Id", account.getDeviceUUID());
                    }

                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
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
                return parseErrorResponse(volleyError, isCanceled());
            }

            @Override
            public String toString() {
                return logRequest(this, "");
            }
        };

        // Single attempt with no retries, timed out after Configuration.HTTP_REQ_TIMEOUT_MS.
        sessionReq.setRetryPolicy(new DefaultRetryPolicy(Configuration.HTTP_REQ_TIMEOUT_MS,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return sessionReq;
    }

    /**
     * This is called when we receive success response
     * It reads Http body in json object and propagates it to application
     */
    protected Response<JSONObject> parseResponse(NetworkResponse response) {
        JSONObject responseBody;
        String eventJson = "";

        try {
            // Get the raw response body
            String rawBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

            // First set the default response body to be empty JSONObject
            responseBody = new JSONObject();

            // Next set the value of response body to JSONObject converted value from rawBody
            if(!TextUtils.isEmpty(rawBody)) {
                // An empty body gives an empty JSONObject. Text that is not a JSON object,
                // including a JSON array, throws JSONException and ends as a ParseError.
                responseBody = new JSONObject(rawBody);
            }

            // Null when the key is missing or does not hold an object. In that case no session
            // data is recorded.
            JSONObject connectionInformation = getJsonObject(responseBody, "connectionInformation");
            if(requestResponseInfo != null) {
                if (connectionInformation != null) {
                    // A missing sessionID or resourceURL is recorded as null. getStringParam logs
                    // the failure instead of throwing.
                    requestResponseInfo.addUserData("sessionID",
                            getStringParam(connectionInformation, "sessionID"));

                    requestResponseInfo.addUserData("resourceURL",
                            getStringParam(connectionInformation, "resourceURL"));
                }
            }

            if(requestResponseInfo != null) {
                requestResponseInfo.setResponseDataInfo(""+statusCode, response.headers, "");
            }

            // RTT divides networkTimeMs by 1000.0, so 340 ms prints "0.34 secs".
            Log.i(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " +
                    response.statusCode + " :: requestCorrelator == " + requestCorrelator +
                    " :: RTT == " + response.networkTimeMs/1000.0 + " secs" +
                    "\nresponseHeaders == " + response.headers + "\nresponseBody == " + responseBody.toString(2));

            // Notify the calling class through valid callback
            volleyListener.onHttpQuerySuccess(requestCategory, statusCode, responseBody.toString(),
                    account);

            // The cache entry is built from the response headers, so Volley's caching follows
            // whatever the server sends.
            return Response.success(responseBody, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            if(requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                requestResponseInfo.setResponseDataInfo("" + statusCode,
                        null, e.toString());
                requestResponseInfo.setResponseParseEndTime(new Date());
                eventJson = requestResponseInfo.getHttpEventJsonString();
            }

            // Notify the calling class through valid callback
            volleyListener.onHttpQueryError(requestCategory, statusCode, e.toString(), account,
                    eventJson);

            // Volley passes this ParseError to onErrorResponse, which only logs. volleyListener
            // has already been told above.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * This is called when we receive 4xx and 5xx responses
     * It reads Http body in string and propagates it to application
     */
    private VolleyError parseErrorResponse(VolleyError volleyError, boolean isCancelledRequest) {
        String eventJson = "";
        Log.i(TAG, "parseErrorResponse() ==>> Is error response for a canceled request: " + isCancelledRequest);

        // No network response means the request failed before any HTTP status arrived, for example
        // a timeout or a connection failure.
        if (volleyError.networkResponse != null) {
            String errorBody = volleyError.networkResponse.data != null ?
                    new String(volleyError.networkResponse.data, StandardCharsets.UTF_8) : "";

            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " +
                    volleyError.networkResponse.statusCode + " :: requestCorrelator == " + requestCorrelator +
                    " :: RTT == " + volleyError.getNetworkTimeMs()/1000.0 + " secs" + "\nresponseHeaders == " +
                    volleyError.networkResponse.headers + "\nresponseBody == " + errorBody + "\nerror == " +
                    volleyError.toString());

            // Logging data is recorded even for a cancelled request. Only the listener callback
            // below is skipped.
            if(requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                requestResponseInfo.setResponseDataInfo("" + volleyError.networkResponse.statusCode,
                        volleyError.networkResponse.headers, errorBody);
                requestResponseInfo.setResponseParseEndTime(new Date());
                eventJson = requestResponseInfo.getHttpEventJsonString();
            }

            // Don't process for cancelled requests
            if(!isCancelledRequest) {
                // Notify calling class through valid callback
                volleyListener.onHttpQueryError(requestCategory, volleyError.networkResponse.statusCode,
                        errorBody, account, eventJson);
            } else {
                Log.e(TAG, "HTTP Response ==>> Do not process for a cancelled request!");
            }
        } else {
            // Without a response, the reported code is the last value stored in statusCode: 0 if
            // no response was ever parsed, otherwise the code of an earlier response on this
            // instance.
            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " +
                    statusCode + " :: requestCorrelator == " + requestCorrelator +
                    " :: RTT == " + volleyError.getNetworkTimeMs()/1000.0 + " secs" + "\nresponseHeaders == " +
                    "{}\nresponseBody == {}" + "\nerror == " + volleyError.toString());

            if(requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                // With no response, the recorded body is the error's message, which may be null.
                requestResponseInfo.setResponseDataInfo("" + statusCode, null, volleyError.getMessage());
                requestResponseInfo.setResponseParseEndTime(new Date());
                eventJson = requestResponseInfo.getHttpEventJsonString();
            }

            // Don't process for cancelled requests
            if(!isCancelledRequest) {
                // Notify calling class through valid callback
                volleyListener.onHttpQueryError(requestCategory, statusCode, volleyError.toString(),
                        account, eventJson);
            } else {
                Log.e(TAG, "HTTP Response ==>> Do not process for a cancelled request!");
            }
        }

        // Forward the volleyError
        return volleyError;
    }

    /**
     * Method to log the HTTP(s) request information.
     *
     * @param request The instance of the JsonObjectRequest if available.
     * @param body    The String representing the JSON body of the request (can be empty).
     *
     * @return The String representing the human readable form of the HTTP(s) request represented by
     *         the caller, without headers and body if something goes wrong.
     */
    private String logRequest(JsonObjectRequest request, String body) {
        // Builds a one-line summary for toString(). Calling it runs the request's getHeaders(),
        // with that method's logging side effects.
        String requestLog;

        try {
            JSONObject body_json = new JSONObject();
            if (!TextUtils.isEmpty(body)) {
                // A non-empty body that is not a JSON object throws here. The log then falls back
                // to the form without headers and body.
                body_json = new JSONObject(body);
            }

            // Keep credentials out of the log output
            Map<String, String> loggedHeaders;
            buildingRequestLog = true;
            try {
                loggedHeaders = new HashMap<String, String>(request.getHeaders());
            } finally {
                buildingRequestLog = false;
            }
            // Only the copy is masked. The headers sent on the wire and those stored in
            // requestResponseInfo keep the real value.
            if (loggedHeaders.containsKey("Authorization")) {
                loggedHeaders.put("Authorization", "***");
            }

            // The +1 shifts Volley's method codes, which start at -1, onto array indices that
            // start at 0. This depends on VolleyController.Method keeping that order.
            requestLog = "HTTP Request ==>> " + requestCategory.toString() + " :: " +
                    "requestCorrelator == " + requestCorrelator + " :: requestURL == " +
                    VolleyController.Method.values()[method + 1] + " " + url + "\nrequestHeaders == " +
                    loggedHeaders + "\nrequestBody == " + body_json.toString(2);
        } catch (Exception ex) {
            Log.w(TAG, "Something went wrong in logRequest", ex);

            requestLog = "HTTP Request ==>> " + requestCategory.toString() + " :: " +
                    "requestCorrelator == " + requestCorrelator + " :: requestURL == " +
                    VolleyController.Method.values()[method + 1] + " " + url +
                    "\nrequestHeaders == {}\nrequestBody == {}";
        }

        return requestLog;
    }

    /**
     * Returns null when the parameter is missing or jsonObject is null. The failure is only
     * logged.
     */
    private String getStringParam(JSONObject jsonObject, String param){
        String value = null;
        try{
            value = jsonObject.getString(param);
        }catch(Exception e){
            Log.e(TAG,"error getting parameter" + e);
        }

        return value;
    }
    /**
     * Returns null when message is null, the key is absent, or its value is not a JSON object.
     * Callers must check for null.
     */
    static public JSONObject getJsonObject(JSONObject message, String key) {
        JSONObject jsonObject = null;
        try{
            jsonObject = message.optJSONObject(key);
        }catch(Exception e){
            Log.e(TAG,"error getting parameter" + e);
        }

        return jsonObject;
    }
}
