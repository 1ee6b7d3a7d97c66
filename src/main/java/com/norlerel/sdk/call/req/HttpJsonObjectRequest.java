/*
 * Builds Volley JsonObjectRequest objects for the session operations of one call and turns their
 * results into HttpConnListener callbacks. One instance holds the HTTP method, URL, call ID, JSON
 * object, account and request category, and each builder method wraps them in an anonymous
 * subclass that adds session, client, authorization and profile headers, a body, a priority and a
 * retry policy with no retries. Volley then calls the subclass hooks: parseNetworkResponse records
 * the status code and reports success or a parse failure to the listener, while parseNetworkError
 * goes through parseErrorResponse to report the error. Every request built from one instance
 * shares the correlator, the statusCode field and, when logging is enabled, one
 * LogWRGRequestResponseInfo record that the hooks fill in. Printing a request with toString goes
 * through logRequest, which masks the bearer token.
 */
package com.norlerel.sdk.call.req;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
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
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.conn.MavSDKNetworkInfo;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.logger.LogWRGRequestResponseInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the factory and as both Volley listeners for every request it builds, though results
 * reach the caller through volleyListener rather than through these callbacks.
 */
public class HttpJsonObjectRequest implements
        Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * The log tag is taken from Volley's class name, so these log lines share the library's tag
     * rather than carrying this class's name.
     */
    public static final String TAG = Volley.class.getSimpleName();
    /**
     * Receives onHttpQuerySuccess and onHttpQueryError from the parse methods below; it is
     * dereferenced without a null check, so it must be set.
     */
    private HttpConnListener volleyListener;
    /**
     * Volley method constant given to every request built here; logRequest also turns it into an
     * index after shifting it by one.
     */
    private int method;
    private String url;
    private String callID;
    /**
     * Passed to each JsonObjectRequest as its JSON body; getSessionStatusPrack also returns it as
     * the parsed success result.
     */
    private JSONObject object;
    private Account account;

    /**
     * Written by each parseNetworkResponse before parsing and read by the parse and error methods;
     * it stays 0 until a response has been parsed, and the last response parsed by any request of
     * this instance decides its value.
     */
    private int statusCode;
    /**
     * Category reported to the listener with every result and printed in every log line, so it
     * must not be null.
     */
    private Request requestCategory;

    /**
     * Random UUID that ties request and response log lines together; all requests built from one
     * instance print the same value.
     */
    private String requestCorrelator;
    /**
     * Null when logging was not enabled in the constructor; every recording step below checks for
     * null first, so turning logging off only skips the recording.
     */
    private LogWRGRequestResponseInfo requestResponseInfo;
    /**
     * True only while logRequest calls getHeaders, so the header hooks can tell a log call from a
     * real send and leave the recorded headers and start time alone.
     */
    private boolean buildingRequestLog = false;

    /**
     * Constructor
     *
     * @param method        HTTP method (POST, etc)
     * @param url           URL for this request
     * @param callID        call id / call unique id
     * @param object        JSON object to be sent to server, set this as null if none
     * @param requestCategory   Request category
     * @param volleyListener    HTTP callback listener
     * @param account           SDK account
     * @param isLoggingEnabled  Set this as true to record request/response info
     */
    public HttpJsonObjectRequest(int method, String url, final String callID, final JSONObject object,
                                 Request requestCategory, HttpConnListener volleyListener,
                                 final Account account, boolean isLoggingEnabled) {
        // These resets are overwritten by the assignments that follow, so only the values passed
        // in remain; account is not in the reset list and is simply assigned.
        statusCode = 0;
        this.volleyListener = null;
        this.method = 0;
        this.url = null;
        this.callID = null;
        this.object = null;
        requestCorrelator = null;
        requestResponseInfo = null;

        this.requestCategory = requestCategory;
        this.volleyListener = volleyListener;
        this.method = method;
        this.url = url;
        this.object = object;
        this.account = account;
        this.callID = callID;

        // A new correlator is made for each instance, not for each request, so one instance reused
        // for several requests logs them all under the same UUID.
        requestCorrelator = UUID.randomUUID().toString();

        // With logging on, account must not be null here, and the record's first timestamp is
        // taken at construction rather than when a request is sent.
        if (isLoggingEnabled) {
            requestResponseInfo = new LogWRGRequestResponseInfo(
                    new Date(), method, account.getGatewayUrl(), url, account.getCallUtils().isConsumer()
            );
        }
    }

    /**
     * Left empty because each parseNetworkResponse hook has already called volleyListener before
     * Volley delivers the success.
     */
    @Override
    public void onResponse(JSONObject response) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors were already reported to the listener in parseNetworkError, so this only logs
        // those that SdkUtils.isVolleyError does not recognize.
        if (!SdkUtils.isVolleyError(error)) {
            Log.e(TAG, "Something went horribly wrong ==>> ", error);
        }
    }

    /**
     * Build a JsonObjectRequest for sending SDP offer to operator
     *
     * @param json      JSON object to be sent to server
     * @param sessionId Session Id
     * @param clientId  Client Id
     * @param uag       User Agent
     * @return JsonObjectRequest object
     */
    public JsonObjectRequest getSessionStatusOfferSDP(final String json, final String sessionId, final String clientId, final String uag) {
        // The network info is read once, when the request is built; the business-profile header
        // below uses this captured value even if the network changes before Volley asks for
        // headers.
        MavSDKNetworkInfo mavsdkNetworkInfo = SDKManager.getMavSDKNetworkInfo();
        final String PANI_header = mavsdkNetworkInfo.networkType + mavsdkNetworkInfo.networkAddress;

        // Passing object hands the stock JsonObjectRequest a body, but getBody below replaces it
        // with json; this instance is both the success and the error listener.
        JsonObjectRequest jsonReq = new JsonObjectRequest(method, url,
                object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A new map is built on each call, so two calls can differ if the account, the
                // SDKManager values or the configuration flags change between them.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", sessionId);
                headers.put("User-Agent", uag);

                // The bearer token is read from the account each time the headers are built, so a
                // token refreshed before sending is picked up.
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                // The category header goes out only when logging is enabled and the account's
                // config utils report a non-consumer profile; this check uses getConfigUtils while
                // the profile branch below uses getCallUtils.
                if (requestResponseInfo != null && !account.getConfigUtils().isConsumer())
                    headers.put("X-Application-Category", "edigits");

                //Consumer profile headers
                headers.put("X-Client-ID", clientId);
                // The consumer branch takes its network header from SDKManager at header time; the
                // business branch uses the PANI_header captured when the request was built.
                if (account.getCallUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        // The same unique session number is sent under two header names; both are
                        // left out when it is null or empty.
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {

                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }

                    //PANI header as provided by SDKManager
                    String panI_Text = SDKManager.getPANIHeader();
                    // Unlike the business branch, no configuration flag gates this header; it is
                    // sent whenever SDKManager returns non-empty text.
                    if (!TextUtils.isEmpty(panI_Text)) {
                        headers.put("X-Access-Network-Info", panI_Text);
                    }
                }
                else //Business profile
                {
                    // Read at header time and used only to pick the WiFi-Only suffix below.
                    final String currentNetwork = SDKManager.getCurrentNetworkString();

                    Log.d(TAG, "getSessionStatusOfferSDP() :: PANI_header ==> " + PANI_header);
                    // The business header needs all three: the feature flag on, a non-empty
                    // captured value, and the text wlan somewhere in it; otherwise no
                    // X-Access-Network-Info is sent.
                    if (Configuration.ENABLE_PANI_HEADER && !TextUtils.isEmpty(PANI_header) && PANI_header.contains("wlan")) {
                        // With CLI hiding on and the current network equal to WIFIONLY in any
                        // letter case, a captured value V goes out as V followed by "; WiFi-Only";
                        // otherwise V is sent unchanged.
                        if (Configuration.ENABLE_CLI_HIDING && !TextUtils.isEmpty(currentNetwork) && currentNetwork.equalsIgnoreCase("WIFIONLY")) {
                            headers.put("X-Access-Network-Info", PANI_header + "; " + "WiFi-Only");
                        } else {
                            headers.put("X-Access-Network-Info", PANI_header);
                        }
                    }
                }
                // Recorded each time Volley requests the headers, so the stored start time is the
                // latest such call; a toString call leaves it as it is.
                if (requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {
                // Volley asks for the body when sending, so the payload is recorded at that point;
                // json must not be null, or this and the return below fail.
                if (requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(json, false);

                    // For consumer profiles the call stage is taken from the raw JSON text,
                    // without parsing it.
                    if (account.getCallUtils().isConsumer()) {
                        String status = "";
                        String responseCode = "";
                        // Matching is on exact text with no spaces: a body holding
                        // "responseCode":"183" gives 183, but "responseCode": "183" with a space
                        // gives an empty code; the first match in the order 180, 183, 200 wins.
                        if (json.contains("\"responseCode\":\"180\"")) {
                            responseCode = "180";
                        } else if (json.contains("\"responseCode\":\"183\"")) {
                            responseCode = "183";
                        } else if (json.contains("\"responseCode\":\"200\"")) {
                            responseCode = "200";
                        }
                        // The status is chosen the same way, the first match winning in the order
                        // InProgress, Proceeding, Connected, Resume, Hold; a body with
                        // "status":"Connected" and "responseCode":"200" records Connected and 200.
                        if (json.contains("\"status\":\"InProgress\"")) {
                            status = "InProgress";
                        } else if (json.contains("\"status\":\"Proceeding\"")) {
                            status = "Proceeding";
                        } else if (json.contains("\"status\":\"Connected\"")) {
                            status = "Connected";
                        } else if (json.contains("\"status\":\"Resume\"")) {
                            status = "Resume";
                        } else if (json.contains("\"status\":\"Hold\"")) {
                            status = "Hold";
                        }
                        // Either value stays an empty string when nothing matched; the call data
                        // is still recorded with the call ID.
                        requestResponseInfo.setCallData(callID, status, responseCode);
                    }
                }
                // getBytes with no charset uses the platform default, which on Android is UTF-8.
                return json.getBytes();
            }

            /**
             * Records the status code and parses the response
             *
             * @param response network response
             * @return Response<JSONObject>
             */
            @SuppressWarnings("deprecation")
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // The status code must be stored before parsing because parseResponse reports and
                // records the field, not the response.
                statusCode = response.statusCode;

                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Reports the failure to the listener as a side effect and returns the same error,
                // which Volley then delivers to onErrorResponse.
                VolleyError error = parseErrorResponse(volleyError);
                return error;
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE makes Volley's queue take this request ahead of lower-priority
                // requests waiting in it.
                return Priority.IMMEDIATE;
            }

            @Override
            public String toString() {
                // Printing the request shows the json argument as its body, not object.
                return logRequest(this, json);
            }
        };
        // 32000 ms socket timeout with 0 retries, so a timed-out request fails once and is not
        // resent; the backoff multiplier of 1 therefore has no effect.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1f));//Retry policy

        return jsonReq;
    }

    /**
     * Build a JsonObjectRequest for sending a conference SDP offer to operator
     *
     * @param json      JSON object to be sent to server
     * @param sessionId Session Id
     * @param clientId  Client Id
     * @param uag       User Agent
     * @return JsonObjectRequest object
     */
    public JsonObjectRequest getConferenceStatusOfferSDP(final String json, final String sessionId, final String clientId, final String uag) {
        MavSDKNetworkInfo mavSDKNetworkInfo = SDKManager.getMavSDKNetworkInfo();
        // Captured once at build time, as in the SDP offer request, and logged immediately rather
        // than in getHeaders.
        final String PANI_header = mavSDKNetworkInfo.networkType + mavSDKNetworkInfo.networkAddress;

        Log.d(TAG, "getConferenceStatusOfferSDP() :: PANI_header ==> " + PANI_header);

        JsonObjectRequest jsonReq = new JsonObjectRequest(method, url,
                object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Header rules match getSessionStatusOfferSDP, including the category header, the
                // consumer headers and the captured business header.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", sessionId);
                headers.put("User-Agent", uag);

                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                if (requestResponseInfo != null && !account.getConfigUtils().isConsumer())
                    headers.put("X-Application-Category", "edigits");

                //Consumer profile headers
                headers.put("X-Client-ID", clientId);
                // Consumer headers are read from the account on each call; the consumer network
                // header comes from SDKManager at header time.
                if (account.getCallUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {

                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }

                    //PANI header as provided by SDKManager
                    String panI_Text = SDKManager.getPANIHeader();
                    if (!TextUtils.isEmpty(panI_Text))
                        headers.put("X-Access-Network-Info", panI_Text);
                }
                else //Business profile
                {
                    final String currentNetwork = SDKManager.getCurrentNetworkString();

                    // Business header: sent only with the flag on and wlan in the captured value,
                    // with the WiFi-Only suffix under the same CLI hiding rule as the SDP offer
                    // request.
                    if (Configuration.ENABLE_PANI_HEADER && !TextUtils.isEmpty(PANI_header) && PANI_header.contains("wlan")) {
                        if (Configuration.ENABLE_CLI_HIDING && !TextUtils.isEmpty(currentNetwork) && currentNetwork.equalsIgnoreCase("WIFIONLY")) {
                            headers.put("X-Access-Network-Info", PANI_header + "; " + "WiFi-Only");
                        } else {
                            headers.put("X-Access-Network-Info", PANI_header);
                        }
                    }
                }
                // Skipped while logRequest builds its printout, so the stored headers and start
                // time come from Volley's own calls.
                if (requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {
                // Only the payload is recorded here; unlike the SDP offer and Prack requests, no
                // call data is taken from the body.
                if (requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(json, false);
                }
                return json.getBytes();
            }

            /**
             * Records the status code and parses the response; an empty body is
             * answered with the response headers as JSON
             *
             * @param response network response
             * @return Response<JSONObject>
             */
            @SuppressWarnings("deprecation")
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Stored first so the empty-body branch and parseResponse both report this
                // response's code.
                statusCode = response.statusCode;

                String resp = "";
                // A null body leaves resp empty, which sends the response down the header branch
                // below.
                if (response.data != null) {
                    try {
                        resp = new String(response.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.v(TAG, "e.printStackTrace(): " + e.toString());
                    }
                }

                // An empty body is answered with the response headers instead, built into a JSON
                // object of name to value.
                if (TextUtils.isEmpty(resp)) {
                    Log.d(TAG, "Received HTTP Headers ==>> " + response.headers + " :: body == " + resp);
                    JSONObject headers = new JSONObject();
                    try {
                        // JSONObject.put replaces an existing key, so when a header name repeats
                        // only its last value is kept.
                        for (Header header : response.allHeaders) {
                            headers.put(header.getName(), header.getValue());
                        }

                        if (requestResponseInfo != null) {
                            // Recorded with an empty error text; the headers come from the
                            // response's header map, not from the JSON built here.
                            requestResponseInfo.setResponseDataInfo(statusCode + "", response.headers, "");
                        }

                        // The listener gets the headers as JSON text before Volley delivers the
                        // result; the success result is a fresh JSONObject parsed from that same
                        // text.
                        volleyListener.onHttpQuerySuccess(requestCategory, statusCode, callID, headers.toString(), account);
                        return Response.success(new JSONObject(headers.toString()), HttpHeaderParser.parseCacheHeaders(response));
                    } catch (JSONException e) {

                        // On a JSON failure the record is closed with end times and the exception
                        // text, and its event JSON goes to the listener; without logging the event
                        // string stays empty.
                        String eventJsonString = "";
                        if (requestResponseInfo != null) {
                            requestResponseInfo.setResponseWireEndTime(new Date());
                            requestResponseInfo.setResponseDataInfo(statusCode + "", null, e.toString());
                            requestResponseInfo.setResponseParseEndTime(new Date());
                            eventJsonString = requestResponseInfo.getHttpEventJsonString();
                        }

                        volleyListener.onHttpQueryError(requestCategory, statusCode, callID, e.toString(), account, eventJsonString);
                        // The ParseError is returned as the failed result, so Volley delivers it
                        // to this instance's error listener.
                        return Response.error(new ParseError(e));
                    }
                }
                // A non-empty body is handled like the other requests, by the shared parser.
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Errors go through the same reporting as every other request built here.
                VolleyError error = parseErrorResponse(volleyError);
                return error;
            }

            @Override
            public String toString() {
                // Logs the json argument as the body.
                return logRequest(this, json);
            }
        };
        // Same fixed 32000 ms single attempt as the SDP offer request.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1f));//Retry policy
        return jsonReq;
    }

    /**
     * Build a JsonObjectRequest to end session
     *
     * @param sessionId Session Id
     * @param clientId  Client Id
     * @param uag       User Agent
     * @param reason    end reason, sent for consumer profile if not empty
     * @return JsonObjectRequest object
     */
    public JsonObjectRequest getSessionEndReq(final String sessionId, final String clientId, final String uag, final String reason) {
        // No getBody override, so the body is whatever JsonObjectRequest makes from object, which
        // is nothing when object is null.
        JsonObjectRequest jsonReq = new JsonObjectRequest(method, url,
                object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", sessionId);
                headers.put("User-Agent", uag);

                // The headers follow the common set; only the consumer branch below differs.
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                if (requestResponseInfo != null && !account.getConfigUtils().isConsumer())
                    headers.put("X-Application-Category", "edigits");

                //Consumer profile headers
                headers.put("X-Client-ID", clientId);
                // Consumer profiles send no X-Access-Network-Info here, only the session number,
                // client version and reason.
                if (account.getCallUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                    // The reason is sent only for consumer profiles and only when it is not null
                    // or empty.
                    if (!TextUtils.isEmpty(reason)) {
                        headers.put("X-Reason", reason);
                    }
                }
                // Header recording follows the same buildingRequestLog rule as the other requests.
                if (requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            /**
             * Records the status code and parses the response
             *
             * @param response network response
             * @return Response<JSONObject>
             */
            @SuppressWarnings("deprecation")
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Stored before parsing so parseResponse reports this response's code.
                statusCode = response.statusCode;

                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Shares the error reporting of every request built here.
                VolleyError error = parseErrorResponse(volleyError);
                return error;
            }

            @Override
            public String toString() {
                // An empty body string makes logRequest print an empty JSON object, whatever
                // object holds.
                return logRequest(this, "");
            }
        };
        // Uses the configured timeout rather than 32000 ms, with no retries.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(Configuration.HTTP_REQ_TIMEOUT_MS, 0, 1f));//Retry policy
        return jsonReq;
    }

    /**
     * Build a JsonObjectRequest to reject an incoming session
     *
     * @param sessionId Session Id
     * @param clientId  Client Id
     * @param uag       User Agent
     * @param reason    reject reason, sent if not null
     * @return JsonObjectRequest object
     */
    public JsonObjectRequest getSessionRejectReq(final String sessionId, final String clientId, final String uag, final String reason) {
        // Like the end request, the body comes from object because getBody is not overridden.
        JsonObjectRequest jsonReq = new JsonObjectRequest(method, url,
                object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", sessionId);

                // Here the reason is sent for every profile and whenever it is not null, even when
                // it is an empty string, unlike the end request's non-empty consumer-only rule.
                if (reason != null)
                    headers.put("X-Reason", reason);

                headers.put("User-Agent", uag);

                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                if (requestResponseInfo != null && !account.getConfigUtils().isConsumer())
                    headers.put("X-Application-Category", "edigits");

                //Consumer profile headers
                headers.put("X-Client-ID", clientId);
                // Consumer headers are the session number and the client version; no network
                // header is sent for either profile.
                if (account.getCallUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                // Recorded unless logRequest is the caller.
                if (requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            /**
             * Records the status code and parses the response
             *
             * @param response network response
             * @return Response<JSONObject>
             */
            @SuppressWarnings("deprecation")
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Stored before parsing so the shared parser reports it.
                statusCode = response.statusCode;

                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Errors reach the listener through parseErrorResponse.
                VolleyError error = parseErrorResponse(volleyError);
                return error;
            }

            @Override
            public String toString() {
                // Logs an empty body regardless of object.
                return logRequest(this, "");
            }
        };
        // Configured timeout, no retries, as for the end request.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(Configuration.HTTP_REQ_TIMEOUT_MS, 0, 1f));
        return jsonReq;
    }

    /**
     * Build a JsonObjectRequest object for redirecting a session
     *
     * @param sessionId Session Id
     * @param clientId  Client Id
     * @param uag       User agent
     * @return JsonObjectRequest req
     */
    public JsonObjectRequest redirectRequest(final String sessionId, final String clientId, final String uag) {
        // Body comes from object; the headers are the common set without a reason or a network
        // header.
        JsonObjectRequest jsonReq = new JsonObjectRequest(method, url,
                object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", sessionId);
                headers.put("User-Agent", uag);

                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                // The category header depends on logging being on and a non-consumer config
                // profile, as elsewhere.
                if (requestResponseInfo != null && !account.getConfigUtils().isConsumer())
                    headers.put("X-Application-Category", "edigits");

                //Consumer profile headers
                headers.put("X-Client-ID", clientId);
                // Consumer profiles add the session number under both names and the client
                // version.
                if (account.getCallUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                // Recorded only for Volley's own header calls.
                if (requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            /**
             * Records the status code and parses the response
             *
             * @param response network response
             * @return Response<JSONObject>
             */
            @SuppressWarnings("deprecation")
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // Stored before the shared parser reads it.
                statusCode = response.statusCode;

                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Returned unchanged after reporting.
                VolleyError error = parseErrorResponse(volleyError);

                return error;
            }

            @Override
            public String toString() {
                // Prints an empty body.
                return logRequest(this, "");
            }
        };
        // 32000 ms, one attempt.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1f));
        return jsonReq;
    }

    /**
     * Build a JSONObjectRequest for getting IMRN
     *
     * @param json      multipart body
     * @param sessionId Session Id
     * @param clientId  Client Id
     * @param uag       User Agent
     * @param boundary  multipart boundary
     * @return JsonObjectRequest
     */
    public JsonObjectRequest getIMRNRequest(final String json, final String sessionId, final String clientId, final String uag, final String boundary) {
        // Logs every input, including the whole multipart body, at info level as soon as the
        // request is built.
        Log.i(TAG, "sendGetIMRN : sessionId: " + sessionId + " \n clientId: " + clientId + " \n userAgent: " + uag + " \n boundary: " + boundary + " \n multipart: " + json);
        // object is still passed, but getBody and getBodyContentType below replace the body and
        // its type.
        JsonObjectRequest jsonReq = new JsonObjectRequest(method, url,
                object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", sessionId);
                headers.put("User-Agent", uag);

                // The headers follow the common set, except the category header, which this
                // request never sends.
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                //Consumer profile headers
                headers.put("X-Client-ID", clientId);
                // Consumer headers only; no network header is sent for either profile.
                if (account.getCallUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                // Recorded unless logRequest is building its printout.
                if (requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            /**
             * Records the status code and answers with the response headers as JSON
             *
             * @param response network response
             * @return Response<JSONObject>
             */
            @SuppressWarnings("deprecation")
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Stored before the headers are reported, since the listener gets this field.
                statusCode = response.statusCode;

                String resp = "";
                // The body is decoded only for the debug log below; the result is built from the
                // headers whether or not a body came back.
                if (response.data != null) {
                    try {
                        resp = new String(response.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.v(TAG, "e.printStackTrace(): " + e.toString());
                    }
                }

                // Logs the response header map and the decoded body together.
                Log.d(TAG, "Received HTTP Headers IMRN ==>> " + response.headers + " :: body == " + resp);
                JSONObject headers = new JSONObject();
                try {
                    // As in the conference request, a repeated header name keeps only its last
                    // value.
                    for (Header header : response.allHeaders) {
                        headers.put(header.getName(), header.getValue());
                    }

                    if (requestResponseInfo != null) {
                        requestResponseInfo.setResponseDataInfo(statusCode + "", response.headers, "");
                    }

                    // Reports the headers as JSON text, then returns a JSONObject parsed from that
                    // same text.
                    volleyListener.onHttpQuerySuccess(requestCategory, statusCode, callID, headers.toString(), account);
                    return Response.success(new JSONObject(headers.toString()), HttpHeaderParser.parseCacheHeaders(response));
                } catch (JSONException e) {

                    // A JSON failure closes the log record with end times and the exception text
                    // before notifying the listener.
                    String eventJsonString = "";
                    if (requestResponseInfo != null) {
                        requestResponseInfo.setResponseWireEndTime(new Date());
                        requestResponseInfo.setResponseDataInfo(statusCode + "", null, e.toString());
                        requestResponseInfo.setResponseParseEndTime(new Date());
                        eventJsonString = requestResponseInfo.getHttpEventJsonString();
                    }

                    volleyListener.onHttpQueryError(requestCategory, statusCode, callID, e.toString(), account, eventJsonString);
                    // Returned as the failed result for Volley to deliver to the error listener.
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Shares the error reporting of the other requests.
                VolleyError error = parseErrorResponse(volleyError);
                return error;
            }

            @Override
            public byte[] getBody() {
                // Records the multipart text as the payload; json must not be null.
                if (requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(json, false);
                }
                return json.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // The boundary is wrapped in quotes, so a boundary of abc gives
                // multipart/form-data; boundary="abc".
                return String.format("multipart/form-data; boundary=\"%s\"", boundary);
            }

            @Override
            public String toString() {
                // A multipart body is not JSON text, so logRequest's JSONObject parse throws and
                // its fallback prints the raw body.
                return logRequest(this, json);
            }
        };
        // 32000 ms socket timeout, no retries.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1f));//Retry policy
        return jsonReq;
    }


    /**
     * Build a JSONObjectRequest for an emergency session
     *
     * @param json      multipart body
     * @param sessionId Session Id
     * @param clientId  Client Id
     * @param uag       User Agent
     * @param boundary  multipart boundary
     * @return JsonObjectRequest
     */
    public JsonObjectRequest getSessionEmergencyRequest(final String json, final String sessionId, final String clientId, final String uag, final String boundary) {
        // The multipart handling matches the IMRN request, but a response body is parsed as JSON
        // here rather than replaced by the headers.
        JsonObjectRequest jsonReq = new JsonObjectRequest(method, url,
                object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", sessionId);
                headers.put("User-Agent", uag);

                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                // Unlike the IMRN request, this one sends the category header when logging is on
                // for a non-consumer config profile.
                if (requestResponseInfo != null && !account.getConfigUtils().isConsumer())
                    headers.put("X-Application-Category", "edigits");

                //Consumer profile headers
                headers.put("X-Client-ID", clientId);
                // Consumer profiles add the session number and the client version; no network
                // header is sent.
                if (account.getCallUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }
                // Recorded only when Volley itself asks for the headers.
                if (requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            /**
             * Records the status code and parses the response
             *
             * @param response network response
             * @return Response<JSONObject>
             */
            @SuppressWarnings("deprecation")
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Stored before the shared parser reads it.
                statusCode = response.statusCode;

                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Errors go to the listener through parseErrorResponse.
                VolleyError error = parseErrorResponse(volleyError);
                return error;
            }

            @Override
            public byte[] getBody() {
                // The multipart text is recorded as the payload.
                if (requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(json, false);
                }
                return json.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // Quoted boundary, as in the IMRN request.
                return String.format("multipart/form-data; boundary=\"%s\"", boundary);
            }

            @Override
            public Priority getPriority() {
                // One of the three builders that raise priority to IMMEDIATE.
                return Priority.IMMEDIATE;
            }

            @Override
            public String toString() {
                // Multipart bodies print through logRequest's fallback.
                return logRequest(this, json);
            }
        };
        // 32000 ms, single attempt.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1f));//Retry policy
        return jsonReq;
    }

    /**
     * Build a JsonObjectRequest for sending Prack
     *
     * @param receiverSessionAck JSON body to be sent to server
     * @param sessionId Session Id
     * @param clientId  Client Id
     * @param uag       User Agent
     * @return JsonObjectRequest object
     */
    public JsonObjectRequest getSessionStatusPrack(final String receiverSessionAck, final String sessionId, final String clientId, final String uag) {

        // The network info is captured at build time, as in the SDP offer request.
        MavSDKNetworkInfo mavsdkNetworkInfo = SDKManager.getMavSDKNetworkInfo();
        final String PANI_header = mavsdkNetworkInfo.networkType + mavsdkNetworkInfo.networkAddress;

        Log.d(TAG, "getSessionStatusPrack() :: PANI_header ==> " + PANI_header);

        // The body comes from receiverSessionAck through getBody, while object is what
        // parsePrackResponse returns on success.
        JsonObjectRequest jsonReq = new JsonObjectRequest(method, url,
                object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-Session-ID", sessionId);
                headers.put("User-Agent", uag);

                // The header set is the same as in the SDP offer request.
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                if (requestResponseInfo != null && !account.getConfigUtils().isConsumer())
                    headers.put("X-Application-Category", "edigits");

                //Consumer profile headers
                headers.put("X-Client-ID", clientId);
                // Consumer headers include the session number, the client version and SDKManager's
                // network text.
                if (account.getCallUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }
                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {

                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }

                    //PANI header as provided by SDKManager
                    String panI_Text = SDKManager.getPANIHeader();
                    // Sent whenever SDKManager gives non-empty text.
                    if (!TextUtils.isEmpty(panI_Text)) {
                        headers.put("X-Access-Network-Info", panI_Text);
                    }
                }
                else //Business profile
                {
                    final String currentNetwork = SDKManager.getCurrentNetworkString();

                    // The business header follows the same flag, wlan and WiFi-Only rules as the
                    // SDP offer request.
                    if (Configuration.ENABLE_PANI_HEADER && !TextUtils.isEmpty(PANI_header) && PANI_header.contains("wlan")) {
                        if (Configuration.ENABLE_CLI_HIDING && !TextUtils.isEmpty(currentNetwork) && currentNetwork.equalsIgnoreCase("WIFIONLY")) {
                            headers.put("X-Access-Network-Info", PANI_header + "; " + "WiFi-Only");
                        } else {
                            headers.put("X-Access-Network-Info", PANI_header);
                        }
                    }
                }
                // Recorded unless logRequest is the caller.
                if (requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            public byte[] getBody() {
                // Recorded when Volley fetches the body; receiverSessionAck must not be null.
                if (requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(receiverSessionAck, false);

                    // Consumer call data is read from the raw text with the same exact-substring
                    // matching as the SDP offer request, so spacing inside the JSON changes the
                    // result.
                    if (account.getCallUtils().isConsumer()) {
                        String status = "";
                        String responseCode = "";
                        if (receiverSessionAck.contains("\"responseCode\":\"180\"")) {
                            responseCode = "180";
                        } else if (receiverSessionAck.contains("\"responseCode\":\"183\"")) {
                            responseCode = "183";
                        } else if (receiverSessionAck.contains("\"responseCode\":\"200\"")) {
                            responseCode = "200";
                        }
                        if (receiverSessionAck.contains("\"status\":\"InProgress\"")) {
                            status = "InProgress";
                        } else if (receiverSessionAck.contains("\"status\":\"Proceeding\"")) {
                            status = "Proceeding";
                        } else if (receiverSessionAck.contains("\"status\":\"Connected\"")) {
                            status = "Connected";
                        } else if (receiverSessionAck.contains("\"status\":\"Resume\"")) {
                            status = "Resume";
                        } else if (receiverSessionAck.contains("\"status\":\"Hold\"")) {
                            status = "Hold";
                        }
                        // Empty strings are recorded for a code or status that was not found.
                        requestResponseInfo.setCallData(callID, status, responseCode);
                    }
                }
                // Encoded with the platform default charset.
                return receiverSessionAck.getBytes();
            }

            /**
             * Records the status code and parses the Prack response
             *
             * @param response network response
             * @return Response<JSONObject>
             */
            @SuppressWarnings("deprecation")
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // The response body is not parsed; parsePrackResponse answers with the request's
                // object.
                statusCode = response.statusCode;

                return parsePrackResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Reports through the shared error path.
                VolleyError error = parseErrorResponse(volleyError);
                return error;
            }

            @Override
            public Priority getPriority() {
                // Raised to IMMEDIATE like the SDP offer.
                return Priority.IMMEDIATE;
            }

            @Override
            public String toString() {
                // Logs the Prack body that was sent.
                return logRequest(this, receiverSessionAck);

            }
        };
        // 32000 ms, no retries.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1f));
        return jsonReq;
    }

    /**
     * Method is going to parse the success response
     *
     * @param response NetworkResponse
     * @return Response
     */
    protected Response<JSONObject> parseResponse(NetworkResponse response) {
        // Shared success parser: decodes the body, parses it as JSON, records it, notifies the
        // listener and wraps the result with Volley's cache headers.
        try {
            // The charset comes from the Content-Type header and falls back to utf-8 when none is
            // given.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

            JSONObject responseBody = new JSONObject();
            // An empty body yields an empty JSONObject, so a 204-style reply is reported as
            // success with the text {}.
            if (!TextUtils.isEmpty(body)) {
                responseBody = new JSONObject(body);
            }

            // Records the status code and headers with an empty error text.
            if (requestResponseInfo != null) {
                requestResponseInfo.setResponseDataInfo(statusCode + "", response.headers, "");
            }

            // toString(2) pretty-prints with an indent of two; the RTT divides Volley's
            // milliseconds by 1000.0, so 1500 ms prints as 1.5 secs.
            Log.i(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " + response.statusCode + " :: requestCorrelator == " + requestCorrelator + " :: RTT == " + response.networkTimeMs / 1000.0 + " secs" + "\nresponseHeaders == " + response.headers + "\nresponseBody == " + responseBody.toString(2));
            // The listener gets the compact JSON text and this instance's status code field.
            volleyListener.onHttpQuerySuccess(requestCategory, statusCode, callID, responseBody.toString(), account);
            return Response.success(responseBody, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException | JSONException je) {
            // Invalid JSON lands here, as does an unsupported charset named in the headers.
            Exception e = je;
            String eventJsonString = "";
            // Closes the log record with both end times and the exception text, then takes its
            // event JSON for the listener.
            if (requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                requestResponseInfo.setResponseDataInfo(statusCode + "", null, e.toString());
                requestResponseInfo.setResponseParseEndTime(new Date());
                eventJsonString = requestResponseInfo.getHttpEventJsonString();
            }

            // The listener always gets the exception text, with an empty event string when logging
            // is off.
            volleyListener.onHttpQueryError(requestCategory, statusCode, callID, e.toString(), account, eventJsonString);
            // Wrapped as a ParseError so Volley treats the response as failed.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Method is going to parse the Prack success response, answering with the
     * request's JSON object
     *
     * @param response NetworkResponse
     * @return Response
     */
    protected Response<JSONObject> parsePrackResponse(NetworkResponse response) {
        // Takes no data from the response body: the success result is the request's own object.
        try {
            // Records the status code and headers with no error.
            if (requestResponseInfo != null)
                requestResponseInfo.setResponseDataInfo(statusCode + "", response.headers, "");

            // If object is null, object.toString(2) throws and the catch below reports a parse
            // error instead of success.
            Log.i(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " + response.statusCode + " :: requestCorrelator == " + requestCorrelator + " :: RTT == " + response.networkTimeMs / 1000.0 + " secs" + "\nresponseHeaders == " + response.headers + "\nresponseBody == " + object.toString(2));
            // Success reports the object's compact text with this instance's status code.
            volleyListener.onHttpQuerySuccess(requestCategory, statusCode, callID, object.toString(), account);
            return Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // The log record is closed with end times and the exception text only when logging is
            // on.
            String eventJsonString = "";
            if (requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                requestResponseInfo.setResponseDataInfo(statusCode + "", null, e.toString());
                requestResponseInfo.setResponseParseEndTime(new Date());
                eventJsonString = requestResponseInfo.getHttpEventJsonString();
            }

            // Reported with the stored status code, which parseNetworkResponse has just set.
            volleyListener.onHttpQueryError(requestCategory, statusCode, callID, e.toString(), account, eventJsonString);
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Method is going to parse the error response
     *
     * @param volleyError VolleyError
     * @return VolleyError
     */
    private VolleyError parseErrorResponse(VolleyError volleyError) {
        // Shared error reporter: logs the failure, closes the log record, notifies the listener
        // and hands the same error back to Volley.
        String responseBody = "";
        // With a network response the server's status, headers and body are reported; without one,
        // as for a timeout or a lost connection, the fallback below is used.
        if (volleyError.networkResponse != null) {
            // A missing body leaves the reported body as an empty string.
            if (volleyError.networkResponse.data != null)
                responseBody = new String(volleyError.networkResponse.data, StandardCharsets.UTF_8);

            // The RTT comes from the error's own network time, divided by 1000.0 to print in
            // seconds.
            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " + volleyError.networkResponse.statusCode + " :: requestCorrelator == " + requestCorrelator + " :: RTT == " + volleyError.getNetworkTimeMs() / 1000.0 + " secs" + "\nresponseHeaders == " + volleyError.networkResponse.headers + "\nresponseBody == " + responseBody + "\nerror == " + volleyError.toString());

            String eventJsonString = "";
            // Recorded with the server's status, headers and body text as the response data.
            if (requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                requestResponseInfo.setResponseDataInfo(volleyError.networkResponse.statusCode + "", volleyError.networkResponse.headers, responseBody);
                requestResponseInfo.setResponseParseEndTime(new Date());
                eventJsonString = requestResponseInfo.getHttpEventJsonString();
            }

            // The listener gets the server's status code and raw body text, not the statusCode
            // field.
            volleyListener.onHttpQueryError(requestCategory, volleyError.networkResponse.statusCode, callID, responseBody, account, eventJsonString);
        } else {
            // With no response, the statusCode field is reported instead: 0 if nothing was parsed
            // yet, otherwise the last code this instance stored.
            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " + statusCode + " :: requestCorrelator == " + requestCorrelator + " :: RTT == " + volleyError.getNetworkTimeMs() / 1000.0 + " secs" + "\nresponseHeaders == {}\nresponseBody == {}\nerror == " + volleyError.toString());

            String eventJsonString = "";
            if (requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                // The record takes the error's message, which can be null, while the listener
                // below gets the error's toString.
                requestResponseInfo.setResponseDataInfo(statusCode + "", null, volleyError.getMessage());
                requestResponseInfo.setResponseParseEndTime(new Date());
                eventJsonString = requestResponseInfo.getHttpEventJsonString();
            }

            volleyListener.onHttpQueryError(requestCategory, statusCode, callID, volleyError.toString(), account, eventJsonString);
        }

        // Returning the same error lets Volley deliver it unchanged to onErrorResponse.
        return volleyError;
    }

    /**
     * Log the request
     * @param volleyrequest JsonObjectRequest from volley library
     * @param logBody request body to be shown
     * @return printable description of the request
     */
    private String logRequest(JsonObjectRequest volleyrequest, String logBody) {
        // Stays null if getHeaders fails, so the fallback prints empty header braces.
        String logHeader = null;
        // Calling getHeaders here re-runs the subclass hooks; while it runs they leave the headers
        // and the wire start time recorded when Volley sent the request as they are.
        try {
            // the access token is masked before the headers are printed
            Map<String, String> logHeaders;
            // The finally block clears the flag even when getHeaders throws, so later real sends
            // still record their headers.
            buildingRequestLog = true;
            try {
                // The headers are copied so masking the token does not touch a map that getHeaders
                // handed out.
                logHeaders = new HashMap<String, String>(volleyrequest.getHeaders());
            } finally {
                buildingRequestLog = false;
            }
            // Only the value is replaced, so the printout shows that a bearer token was sent
            // without showing it.
            if (logHeaders.containsKey("Authorization"))
                logHeaders.put("Authorization", "Bearer ***");
            logHeader = logHeaders.toString();
            JSONObject logObj = new JSONObject();
            // An empty or null body prints as an empty JSON object; text that is not JSON throws
            // and sends control to the fallback.
            if (!TextUtils.isEmpty(logBody))
                logObj = new JSONObject(logBody);

            // Volley's method constants start at -1, so adding 1 gives a zero-based index; POST,
            // which is 1, reads the third constant of VolleyController.Method.
            return "HTTP Request ==>> " + requestCategory.toString() + " :: requestCorrelator == " + requestCorrelator + " :: requestURL == " + VolleyController.Method.values()[method + 1] + " " + url + "\nrequestHeaders == " + logHeader + "\nrequestBody == " + logObj.toString(2);
        } catch (Exception e) {
            // The fallback keeps the correlator and URL and prints the headers and body as raw
            // text inside braces.
            Log.w(TAG, "Something went wrong in logRequest", e);
            return "HTTP Request ==>> " + requestCategory.toString() + " :: requestCorrelator == " + requestCorrelator + " :: requestURL == " + VolleyController.Method.values()[method + 1] + " " + url + "\nrequestHeaders == {" + (logHeader == null ? "" : logHeader) + "}\nrequestBody == {" + (logBody == null ? "" : logBody) + "}";
        }
    }

    /**
     * Category attached to each request, handed back to the listener with every result and printed
     * in the request and response log lines.
     */
    public enum Request {

        SESSION_STATUS_OFFERSDP,
        SESSION_STATUS_ANSWERSDP,
        SESSION_STATUS_180,
        SESSION_STATUS_183,
        SESSION_STATUS_4XX,
        SESSION_STATUS_PRACK,
        SESSION_STATUS_OFFERHOLD,
        SESSION_STATUS_ANSWERHOLD,
        SESSION_STATUS_OFFERUNHOLD,
        SESSION_STATUS_ANSWERUNHOLD,
        SESSION_STATUS_TRANSFER_BLIND,
        SESSION_STATUS_TRANSFER_BLIND_CM,
        SESSION_STATUS_TRANSFER_ATTENDED,
        SESSION_STATUS_TRANSFER_SWITCH,
        SESSION_STATUS_TRANSFER_SWITCH_CM,
        SESSION_REJECT,

        ADHOC_CONF_OFFERSDP,
        MERGE_CALL_TO_CONF,
        ADD_PARTICIPANT_TO_ADHOC_CONF,
        REMOVE_PARTICIPANT_FROM_ADHOC_CONF,
        GET_PARTICIPANT_LIST_FOR_CONF,
        GET_CONF_SESSION_INFORMATION,
        ADHOC_CONF_UPGRADE_OFFERSDP,

        GETIMRN,

        SESSION_UPGRADE_OFFERSDP,
        SESSION_UPGRADE_ANSWERSDP,
        SESSION_DOWNGRADE_OFFERSDP,
        SESSION_DOWNGRADE_ANSWERSDP,
        SESSION_DIAL_DTMF,
        SESSION_DIAL_DTMF_SEQUENCE,

        SESSION_EMERGENCY_OFFERSDP,
        SESSION_USSD_OFFERSDP,
        SESSION_RENEG_OFFERSDP,
        SESSION_END
    }
}
