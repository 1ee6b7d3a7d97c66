/*
 * Builds Volley JSON requests for registration, registration-availability and deregistration
 * calls, adds session, client, token and consumer headers, and passes each HTTP result to an
 * HttpConnListener. An instance holds the method, URL, body object, category and account. Each
 * builder wraps them in an anonymous JsonObjectRequest whose parse hooks call back into
 * parseResponse or parseErrorResponse. Those log the exchange, fill the optional
 * LogWRGRequestResponseInfo tracking record and notify the listener unless the request was
 * cancelled. The outer object is also Volley's delivery listener, and its onResponse and
 * onErrorResponse only log. statusCode, requestResponseInfo and buildingRequestLog are shared by
 * every request built from one instance.
 */
package com.norlerel.sdk.reg.req;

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
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.conn.MavSDKNetworkInfo;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.logger.LogWRGRequestResponseInfo;
import com.norlerel.sdk.reg.listener.HttpConnListener;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class HttpJsonObjectRequest is responsible for creating the
 * HTTP requests
 * The class also handles the response and sends back the response to
 * HttpConnListener on Application Layer.
 */
public class HttpJsonObjectRequest implements Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Resolves to "Volley", so every log line from this class appears under that tag.
     */
    public  static final String TAG = Volley.class.getSimpleName();

    /**
     * Category passed back to the listener with each result so the caller can tell which query it
     * belongs to; here it is also printed by name in every request and response log line.
     */
    public enum Request {
        REGISTER,
        REREGISTER,
        DEREGISTER,
        IS_REGISTRATION_AVAILABLE,
        IS_REGISTRATION_AVAILABLE_NL,
        GET_REGISTERED_DEVICES,
        GET_WRG_TOKEN,
        RESELECT_NODE
    }

    private HttpConnListener        volleyListener      = null;
    private int                     method              = 0;
    private String                  url                 = null;
    private JSONObject              object              = null;
    /**
     * Random per instance and printed in both the request and response log lines, so the two can
     * be matched in the log.
     */
    private String                  requestCorrelator   = null;
    /**
     * Written in parseNetworkResponse before parseResponse reads it. In the no-response error
     * branch it still holds 0, or the code of an earlier response on this instance.
     */
    private int                     statusCode          = 0;

    private Request                        requestCategory;
    private Account                 account;
    /**
     * Stays null unless tracking was enabled in the constructor; every write to it below is
     * guarded by a null check.
     */
    private LogWRGRequestResponseInfo      requestResponseInfo = null;
    /**
     * True only while logRequest calls getHeaders, so that call does not overwrite the recorded
     * headers or the wire start time.
     */
    private boolean buildingRequestLog = false;

    /**
     * account must be non-null. The tracking branch and every getHeaders override dereference it
     * without a check.
     */
    public HttpJsonObjectRequest(int method, String url, JSONObject object,
            Request requestCategory, HttpConnListener volleyListener, Account account, boolean isHttpRequestTrackingEnabled) {
        this.requestCategory    = requestCategory;
        this.volleyListener     = volleyListener;
        this.method             = method;
        this.url                = url;
        this.object             = object;
        this.account            = account;

        requestCorrelator = UUID.randomUUID().toString();
        // With tracking on, the record starts timing at construction, before any header or body is
        // produced; the record's consumer flag comes from getRegUtils().
        if(isHttpRequestTrackingEnabled)
        {
            /* At some places, there is no Reg procedure (outside the Reg flow request generated)
               so, have to check if we are in consumer mode to identify the status for query
             */
            this.requestResponseInfo = new LogWRGRequestResponseInfo(new Date(), method, account.getGatewayUrl(), url, account.getRegUtils().isConsumer());
        }
    }

    /**
     * Volley delivers final errors here after parseNetworkError or a ParseError from
     * parseResponse. The HttpConnListener has already been told by then, so this only logs.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        Log.e(TAG, "onErrorResponse() Default ==>> error: " , error);
        // A second, louder line is logged only when SdkUtils.isVolleyError returns false for this
        // error.
        if (!SdkUtils.isVolleyError(error))
        {
            Log.e(TAG, "Something went horribly wrong ==>> ",  error);
        }
    }

    /**
     * Reached after parseResponse returns success; the listener was already notified there, so
     * this only logs.
     */
    @Override
    public void onResponse(JSONObject response)
    {
        Log.d(TAG, "onResponse() Default ==>> response: " + response);
    }

    public JsonObjectRequest getRegisterRequest(final String registrationInformation, final String sessionId, final String clientId, final String userAgent)
    {
        MavSDKNetworkInfo MavSDKNetworkInfo = SDKManager.getMavSDKNetworkInfo();
        // Built once when the request is created, so a network change before the request is sent
        // is not reflected in the header.
        final String PANI_header = MavSDKNetworkInfo.networkType + MavSDKNetworkInfo.networkAddress;

        // The outer instance is both success and error listener, and the anonymous subclass routes
        // parsing back into the outer parse methods.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> requestHeaders = new HashMap<>();

                requestHeaders.put("X-Session-ID", sessionId);
                requestHeaders.put("User-Agent", userAgent);
                requestHeaders.put("X-Client-ID", clientId);

                // The category header goes out only when tracking is on and getConfigUtils()
                // reports non-consumer, a different object from the getRegUtils() checked below.
                if (requestResponseInfo != null
                        && !account.getConfigUtils().isConsumer()) {
                    requestHeaders.put("X-Application-Category", "edigits");
                }

                if (Configuration.SSO_LOGIN) {
                    requestHeaders.put("Authorization", "Bearer " + account.getAccessToken());
                }

                // Sent only when the flag is on and the concatenated type plus address contains
                // "wlan". For example, a type and address without "wlan" in either part leave the
                // header out.
                if(Configuration.ENABLE_PANI_HEADER
                        && !TextUtils.isEmpty(PANI_header)
                        && PANI_header.contains("wlan"))
                    requestHeaders.put("X-Access-Network-Info", PANI_header);

                // The consumer headers are added only for non-empty values. The unique session
                // number fills three headers at once, or none when it is empty.
                if (account.getRegUtils().isConsumer()) {

                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        requestHeaders.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        requestHeaders.put("X-Login-USN", account.getUniqueSessionNumber());
                        requestHeaders.put("X-Login-Instance", account.getUniqueSessionNumber());
                    }

                    if (!TextUtils.isEmpty(account.getDeviceUUID())) {
                        requestHeaders.put("X-Device-Id", account.getDeviceUUID());
                    }

                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        requestHeaders.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }

                // getHeaders is also called by toString through logRequest. That call leaves the
                // recorded headers and the wire start time as they are.
                if (requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(requestHeaders);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }

                return requestHeaders;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // Volley calls this off the main thread. The code is copied into the shared field
                // so parseResponse and later error handling can read it.
                statusCode = response.statusCode;
                // Passing isCanceled() lets parseResponse suppress the listener callback for a
                // request cancelled while in flight.
                return HttpJsonObjectRequest.this.parseResponse(response, isCanceled());
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {
                return HttpJsonObjectRequest.this.parseErrorResponse(error, isCanceled());
            }

            @Override
            public byte[] getBody()
            {
                // Records the payload on every getBody call. The sent body is
                // registrationInformation, not the JSONObject given to the constructor.
                if (requestResponseInfo != null) {
                    requestResponseInfo.setRequestPayload(registrationInformation, true);
                }

                // getBytes() with no argument uses the platform default charset.
                return registrationInformation.getBytes();
            }

            @Override
            public String toString()
            {
                // toString is used for logging. logRequest parses registrationInformation as JSON,
                // so a non-JSON string makes the log fall back to empty headers and body.
                return logRequest(this, registrationInformation);
            }
        };
        // 32000 ms timeout, zero retries, backoff multiplier 1: a single attempt that fails after
        // 32 seconds without a response.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(32000 /* Socket read timeout*/, 0, 1));
        return jsonObjectRequest;
    }

    /**
     * Same headers as the register request except for the category header, and no body override,
     * so Volley sends the constructor's JSONObject if one was given.
     */
    public JsonObjectRequest getIsRegistrationAvailableRequest(final String sessionId, final String clientId, final String userAgent)
    {
        MavSDKNetworkInfo MavSDKNetworkInfo = SDKManager.getMavSDKNetworkInfo();
        final String PANI_header = MavSDKNetworkInfo.networkType + MavSDKNetworkInfo.networkAddress;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, object, this, this) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> requestHeaders = new HashMap<>();

                requestHeaders.put("X-Session-ID", sessionId);
                requestHeaders.put("User-Agent", userAgent);
                requestHeaders.put("X-Client-ID", clientId);
                if (Configuration.SSO_LOGIN) {
                    requestHeaders.put("Authorization", "Bearer " + account.getAccessToken());
                }
                if(Configuration.ENABLE_PANI_HEADER
                        && !TextUtils.isEmpty(PANI_header)
                        && PANI_header.contains("wlan"))
                    requestHeaders.put("X-Access-Network-Info", PANI_header);


                if (account.getRegUtils().isConsumer()) {

                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        requestHeaders.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        requestHeaders.put("X-Login-USN", account.getUniqueSessionNumber());
                        requestHeaders.put("X-Login-Instance", account.getUniqueSessionNumber());
                    }

                    if (!TextUtils.isEmpty(account.getDeviceUUID())) {
                        requestHeaders.put("X-Device-Id", account.getDeviceUUID());
                    }

                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        requestHeaders.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }

                if (requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(requestHeaders);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }

                return requestHeaders;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;
                return HttpJsonObjectRequest.this.parseResponse(response, isCanceled());
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {
                return HttpJsonObjectRequest.this.parseErrorResponse(error, isCanceled());
            }

            @Override
            public String toString() {

                // Logs an empty body regardless of the JSONObject passed to the constructor.
                return logRequest(this, "");
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(32000 /* Socket read timeout*/, 0, 1));
        return jsonObjectRequest;
    }

    /**
     * Unlike the other builders this adds no network-info header, and it takes its timeout from
     * configuration.
     */
    public JsonObjectRequest startDeRegistration(final String sessionId, final String clientId, final String userAgent, final boolean isDeactivate)
    {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> requestHeaders = new HashMap<>();

                requestHeaders.put("X-Session-ID", sessionId);
                requestHeaders.put("User-Agent", userAgent);
                requestHeaders.put("X-Client-ID", clientId);

                if (Configuration.SSO_LOGIN) {
                    requestHeaders.put("Authorization", "Bearer " + account.getAccessToken());
                }

                // Sent only when the caller asks for deactivation; otherwise the header is absent
                // rather than "False".
                if(isDeactivate) {
                    requestHeaders.put("X-Deactivation", "True");
                }

                if(account.getRegUtils().isConsumer()) {

                    if(!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        requestHeaders.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        requestHeaders.put("X-Login-USN", account.getUniqueSessionNumber());
                        requestHeaders.put("X-Login-Instance", account.getUniqueSessionNumber());
                    }

                    if(!TextUtils.isEmpty(account.getDeviceUUID())) {
                        requestHeaders.put("X-Device-Id", account.getDeviceUUID());
                    }

                    if(!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        requestHeaders.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }

                if (requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(requestHeaders);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }

                return requestHeaders;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;
                return HttpJsonObjectRequest.this.parseResponse(response, isCanceled());
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {
                return HttpJsonObjectRequest.this.parseErrorResponse(error, isCanceled());
            }

            @Override
            public String toString() {

                return logRequest(this, "");
            }

        };
        // Zero retries again, so one attempt bounded by Configuration.HTTP_REQ_TIMEOUT_MS.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Configuration.HTTP_REQ_TIMEOUT_MS, 0,1));
        return jsonObjectRequest;
    }


    /**
     * Turns a 2xx body into a JSONObject, notifies the listener and returns Volley's result. A
     * decoding or JSON failure becomes a ParseError, which Volley then delivers to
     * onErrorResponse.
     */
    protected Response<JSONObject> parseResponse(final NetworkResponse response, final boolean isRequestCancelled) {

        Log.i(TAG, "parseResponse() ==>> Is success response for a canceled request: " + isRequestCancelled);

        String error = "";

        try {
            // The charset comes from the response Content-Type header, defaulting to utf-8 when
            // none is given.
            String parsedResponce = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

            JSONObject json = new JSONObject();
            // An empty body is treated as an empty object, so the listener receives "{}" instead
            // of a parse error.
            if (!TextUtils.isEmpty(parsedResponce)) {
                json = new JSONObject(parsedResponce);
            }

            Log.i(TAG, "HTTP Response ==>> " + requestCategory.toString() +
                    " :: responseCode == " + response.statusCode +
                    " :: requestCorrelator == " + requestCorrelator +
                    " :: RTT == " + (response.networkTimeMs/1000.0) + " secs" +
                    "\nresponseHeaders == " + response.headers +
                    "\nresponseBody == " + json.toString(2));

            // A cancelled request is still parsed and returned, but the listener is not called, so
            // the caller hears nothing for it.
            if (!isRequestCancelled)
                volleyListener.onHttpQuerySuccess(requestCategory, statusCode, json.toString(), account);
            else
                Log.e(TAG, "HTTP Response ==>> Do not process for a cancelled request!");

            // Tracking is updated even for a cancelled request; the response body is recorded as
            // an empty string here.
            if(requestResponseInfo != null)
                requestResponseInfo.setResponseDataInfo(""+statusCode, response.headers, "");

            // Cache headers are parsed so Volley can apply the response's caching rules.
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException | JSONException e) {

            // When tracking is off, error stays "" and the listener gets an empty event string.
            if(requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                requestResponseInfo.setResponseDataInfo(""+statusCode, null, e.toString());
                requestResponseInfo.setResponseParseEndTime(new Date());
                error = requestResponseInfo.getHttpEventJsonString();
            }

            // The listener receives the status code of the response that failed to parse, not an
            // error status.
            if (!isRequestCancelled)
                volleyListener.onHttpQueryError(requestCategory, statusCode, e.toString(), account, error);
            else
                Log.e(TAG, "HTTP Response ==>> Do not process for a cancelled request!");

            return Response.error(new ParseError(e));
        }
    }

    /**
     * Handles transport and HTTP errors, then returns the error unchanged so Volley still delivers
     * it to onErrorResponse.
     */
    private VolleyError parseErrorResponse(final VolleyError error, final boolean isRequestCancelled) {

        Log.i(TAG, "parseErrorResponse() ==>> Is error response for a canceled request: " + isRequestCancelled);

        String errorMsg = "";

        // A network response exists for HTTP error statuses. Timeouts and connection failures have
        // none, which selects the else branch.
        if (error.networkResponse != null) {

            String parsedResponce = "";

            // The error body is always decoded as UTF-8, ignoring any charset in the headers. A
            // null body leaves it "".
            if(error.networkResponse.data != null)
                parsedResponce = new String(error.networkResponse.data, StandardCharsets.UTF_8);

            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString() +
                    " :: responseCode == " + error.networkResponse.statusCode +
                    " :: requestCorrelator == " + requestCorrelator +
                    " :: RTT == " + (error.getNetworkTimeMs()/1000.0) + " secs" +
                    "\nresponseHeaders == " + error.networkResponse.headers +
                    "\nresponseBody == " + parsedResponce +
                    "\nerror == " + error.toString());

            if(requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                requestResponseInfo.setResponseDataInfo(""+error.networkResponse.statusCode, error.networkResponse.headers, parsedResponce);
                requestResponseInfo.setResponseParseEndTime(new Date());
                errorMsg = requestResponseInfo.getHttpEventJsonString();
            }

            if (!isRequestCancelled)
                volleyListener.onHttpQueryError(requestCategory, error.networkResponse.statusCode, parsedResponce, account, errorMsg);
            else
                Log.e(TAG, "HTTP Response ==>> Do not process for a cancelled request!");

        } else {

            // Without a response, the logged code is the shared statusCode, normally 0.
            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString() +
                    " :: responseCode == " + statusCode +
                    " :: requestCorrelator == " + requestCorrelator +
                    " :: RTT == " + (error.getNetworkTimeMs()/1000.0) + " secs" +
                    "\nresponseHeaders == {}" +
                    "\nresponseBody == {}" +
                    "\nerror == " + error.toString());

            // The error message rather than a body is recorded; getMessage() may be null for some
            // Volley errors.
            if(requestResponseInfo != null) {
                requestResponseInfo.setResponseWireEndTime(new Date());
                requestResponseInfo.setResponseDataInfo(""+statusCode, null, error.getMessage());
                requestResponseInfo.setResponseParseEndTime(new Date());
                errorMsg = requestResponseInfo.getHttpEventJsonString();
            }

            if (!isRequestCancelled)
                volleyListener.onHttpQueryError(requestCategory, statusCode, error.toString(), account, errorMsg);
            else
                Log.e(TAG, "HTTP Response ==>> Do not process for a cancelled request!");
        }
        // The same error object is returned unchanged; nothing here wraps or replaces it.
        return error;
    }

    /**
     * Builds the text used by each request's toString. It re-runs getHeaders with
     * buildingRequestLog set, so logging neither restamps the tracking record nor changes what is
     * sent.
     */
    private String logRequest(JsonObjectRequest jsonObjectRequest, String requestBody) {

        try {

            JSONObject json = new JSONObject();
            // An empty body logs as "{}"; a non-JSON body throws here and falls through to the
            // fallback text.
            if(!TextUtils.isEmpty(requestBody))
                json = new JSONObject(requestBody);

            // keep the bearer token out of the log text
            Map<String, String> requestHeaders;
            // The finally block clears the flag even if getHeaders throws, so later real header
            // calls still update tracking.
            buildingRequestLog = true;
            try {
                requestHeaders = new HashMap<>(jsonObjectRequest.getHeaders());
            } finally {
                buildingRequestLog = false;
            }
            // Only the copy is changed; the headers sent on the wire keep the real token.
            if (requestHeaders.containsKey("Authorization"))
                requestHeaders.put("Authorization", "<redacted>");

            // Volley's method constants start at -1, so the value is shifted by one before
            // indexing VolleyController.Method.values().
            return "HTTP Request ==>> " + requestCategory.toString() +
                    " :: requestCorrelator == " + requestCorrelator +
                    " :: requestURL == " + VolleyController.Method.values()[method+1] + " " + url +
                    "\nrequestHeaders == " + requestHeaders +
                    "\nrequestBody == " + json.toString(2);

        } catch (Exception e) {
            Log.w(TAG, "Something went wrong in logRequest", e);
            // The fallback keeps category, correlator and URL but drops headers and body, so a
            // logging failure never stops the request.
            return "HTTP Request ==>> " + requestCategory.toString() +
                " :: requestCorrelator == " + requestCorrelator +
                " :: requestURL == " + VolleyController.Method.values()[method+1] + " " + url +
                "\nrequestHeaders == {}" +
                "\nrequestBody == {}";
        }
    }

    /**
     * Returns null when tracking was not enabled at construction, so callers must check before
     * use.
     */
    public LogWRGRequestResponseInfo getRequestResponseInfoHandle() {
        return requestResponseInfo;
    }
}
