/*
 * Wraps one subscription call in a Volley JsonObjectRequest and reports its outcome to an
 * HttpConnListener. getSubscriptionRequest builds the request with its headers, body and a
 * no-retry policy. Volley then calls back into parseResponse or parseErrorResponse, which log the
 * exchange, tell the listener and return the parsed result or the error. A random correlator ties
 * the request log to its response logs. When the account's sync utilities report a consumer, a
 * LogWRGRequestResponseInfo record also collects headers and timings; otherwise that record stays
 * null and every recording step is skipped.
 */
package com.norlerel.sdk.sub.req;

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
import com.norlerel.sdk.sub.listener.HttpConnListener;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonObjectRequest implements Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Tags logs with Volley's simple class name, so entries read "Volley" rather than this class's
     * name.
     */
    public static final String TAG = Volley.class.getSimpleName();

    private Request requestCategory;
    private HttpConnListener volleyListener = null;
    private int method = 0;
    private String url = null;
    private JSONObject body = null;
    /**
     * Random UUID set once per instance and printed in every request and response log line, so the
     * lines of one exchange can be matched.
     */
    private String requestCorrelator = null;
    /**
     * Status code of the last parsed success. parseErrorResponse falls back to it when an error
     * carries no network response, and it is still 0 if no success was parsed.
     */
    private int statusCode = 0;
    private LogWRGRequestResponseInfo requestResponseInfo = null;
    private Account account;
    private boolean buildingRequestLog = false;

    public HttpJsonObjectRequest(int method, String url, JSONObject body, Request requestCategory
            , HttpConnListener volleyListener, Account account) {
        this.requestCategory = requestCategory;
        this.volleyListener = volleyListener;
        this.method = method;
        this.url = url;
        this.body = body;
        this.account = account;
        requestCorrelator = UUID.randomUUID().toString();

        // Non-consumer accounts stop here and leave requestResponseInfo null; parseResponse and
        // getHeaders test for null before recording anything.
        if (!account.getSyncUtils().isConsumer()) {
            return;
        }
        this.requestResponseInfo = new LogWRGRequestResponseInfo(new Date(), method, account.getGatewayUrl(), url, account.getConfigUtils().isConsumer());
        this.requestResponseInfo.setRequestCategory(requestCategory.name());
    }

    /**
     * Left empty because parseResponse has already logged the result and informed the listener
     * before Volley delivers it here.
     */
    @Override
    public void onResponse(JSONObject response) {
    }

    /**
     * The listener was already told by parseErrorResponse; this only logs errors that
     * SdkUtils.isVolleyError rejects.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (!SdkUtils.isVolleyError(error))
            Log.e(TAG, "Something went horribly wrong ==>> ", error);
    }

    /**
     * Returns a request that is not yet queued, so the caller must add it to a queue. method, url
     * and body come from the constructor, but getBody is overridden, so subscriptionBody is what
     * is actually sent and the body field is only handed to the superclass.
     */
    public JsonObjectRequest getSubscriptionRequest(final String subscriptionBody, final String sessionId, final String clientId, final String userAgent) {
        JsonObjectRequest subscriptionRequest = new JsonObjectRequest(method, url, body, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-ID", sessionId);
                headers.put("User-Agent", userAgent);
                // The bearer token is sent only when Configuration.SSO_LOGIN is set; logRequest
                // masks it before printing.
                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }
                headers.put("X-Client-ID", clientId);

                // These headers depend on the account's SubUtils reporting a consumer, and each
                // one is added only when its value is non-empty. The unique session number fills
                // three header names.
                if (account.getSubUtils().isConsumer()) {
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

                // getHeaders also runs from toString via logRequest. That call leaves the recorded
                // headers and the wire start time as they are.
                if (requestResponseInfo != null && !buildingRequestLog) {
                    requestResponseInfo.setRequestHeaders(headers);
                    requestResponseInfo.setRequestWireStartTime(new Date());
                }
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Saved before parsing because parseResponse reads this field, not the response,
                // for the listener call and the log record.
                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Volley calls this on failure, including timeouts. The error is returned
                // unchanged after it is logged and the listener is notified.
                return parseErrorResponse(volleyError);
            }

            @Override
            public byte[] getBody() {
                // Encoded with the platform default charset, which is UTF-8 on Android.
                return subscriptionBody.getBytes();
            }

            @Override
            public String toString() {
                return logRequest(this, subscriptionBody);
            }
        };
        // Uses a 32000 ms timeout, zero retries and a backoff multiplier of 1.0, so a failed or
        // slow call fails once and goes straight to parseNetworkError.
        subscriptionRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0F));
        return subscriptionRequest;
    }

    /**
     * Parses the network response of a subscription request and reports it to the listener.
     *
     * @param response : Response of API request in raw form
     * @return the parsed JSON response, or a parse error
     */
    protected Response<JSONObject> parseResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and defaults to utf-8. An empty body
            // becomes an empty JSONObject instead of a parse failure.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(jsonString)) {
                jsonObject = new JSONObject(jsonString);
            }

            if (requestResponseInfo != null) {
                this.requestResponseInfo.setResponseDataInfo("" + statusCode, response.headers, "");
            }
            Log.i(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: " +
                    "responseCode == " + response.statusCode + " :: requestCorrelator == " + requestCorrelator
                    + " :: RTT == " + response.networkTimeMs / 1000.0 + " secs" + "\n" +
                    "responseHeaders == " + response.headers + "\n" +
                    "responseBody == " + jsonObject.toString(2));

            // The listener receives the re-serialized JSON, so an empty body arrives as {}. This
            // runs before Volley delivers the response to onResponse.
            volleyListener.onHttpQuerySuccess(requestCategory, statusCode, jsonObject.toString(), account);
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            if (requestResponseInfo != null) {
                this.requestResponseInfo.setResponseWireEndTime(new Date());
                this.requestResponseInfo.setResponseDataInfo("" + statusCode, null, e.toString());
                this.requestResponseInfo.setResponseParseEndTime(new Date());
            }
            volleyListener.onHttpQueryError(requestCategory, statusCode, e.toString(), account);
            return Response.error(new ParseError(e));
        }
    }

    private VolleyError parseErrorResponse(VolleyError volleyError) {
        // With a network response, the server's own status code and body are reported; a null data
        // array is treated as an empty body.
        if (volleyError.networkResponse != null) {
            String responseBody = "";
            if (volleyError.networkResponse.data != null) {
                responseBody = new String(volleyError.networkResponse.data, StandardCharsets.UTF_8);
            }
                Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: " +
                        "responseCode == " + volleyError.networkResponse.statusCode + " :: requestCorrelator == " + requestCorrelator
                        + " :: RTT == " + volleyError.getNetworkTimeMs()/1000.0 + " secs" + "\n" +
                        "responseHeaders == " + volleyError.networkResponse.headers + "\n" +
                        "responseBody == " + responseBody + "\n" +
                        "error == " + volleyError.toString());

            volleyListener.onHttpQueryError(requestCategory, volleyError.networkResponse.statusCode, responseBody, account);
        } else {
            // With no network response, as with a timeout or lost connection, the status code
            // falls back to the statusCode field and the error's text replaces the body.
            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: " +
                    "responseCode == " + statusCode + " :: requestCorrelator == " + requestCorrelator + " :: RTT == "
                    + volleyError.getNetworkTimeMs()/1000.0 + " secs" + "\n" +
                    "responseHeaders == {}\n" +
                    "responseBody == {}" + "\n" +
                    "error == " + volleyError.toString());
            volleyListener.onHttpQueryError(requestCategory, statusCode, volleyError.toString(), account);
        }
        return volleyError;
    }

    /**
     * Builds the log text returned by toString. The body is parsed only to pretty-print it, and
     * the headers are rebuilt through getHeaders into a copy, so masking the copy leaves the
     * outgoing headers alone.
     */
    private String logRequest(JsonObjectRequest request, String body) {
        try {
            JSONObject jsonBody = new JSONObject();
            if (!TextUtils.isEmpty(body)) {
                jsonBody = new JSONObject(body);
            }
            // Keep the bearer token out of the log output
            Map<String, String> headers;
            // The flag is cleared in finally, so it cannot stay set if getHeaders throws, and
            // recording is skipped only for this one read.
            buildingRequestLog = true;
            try {
                headers = new HashMap<>(request.getHeaders());
            } finally {
                buildingRequestLog = false;
            }
            if (headers.containsKey("Authorization")) {
                headers.put("Authorization", "Bearer ***");
            }
            // The HTTP verb is looked up at index method + 1, which fits Volley's method codes
            // starting at -1; for POST (1) the name at index 2 is printed.
            return "HTTP Request ==>> " + requestCategory.toString() + " :: " +
                    "requestCorrelator == " + requestCorrelator + " :: requestURL == " + VolleyController.Method.values()[method + 1] + " " + url + "\n" +
                    "requestHeaders == " + headers + "\n" +
                    "requestBody == " + jsonBody.toString(2);
        } catch (Exception e) {
            Log.w(TAG, "Something went wrong in logRequest", e);
            return "HTTP Request ==>> " + requestCategory.toString() + " :: " +
                    "requestCorrelator == " + requestCorrelator + " :: requestURL == " + VolleyController.Method.values()[method + 1] + " " + url + "\n" +
                    "requestHeaders == {}" + "\n" +
                    "requestBody == {}";
        }
    }

    /**
     * Category of a subscription call. It labels log lines and listener callbacks, and its name()
     * is stored in the log record.
     */
    public static enum Request {
        VOIP_SUBSCRIPTION,
        CAPABILITY_SOURCE,
        CHAT_SUBSCRIPTION,
        FILE_SUBSCRIPTION,
        RACM_SUBSCRIPTION,
        USSD_SUBSCRIPTION,
        DELIVERY_RECEIPT_SUBSCRIPTION,
        NMS_SUBSCRIPTION,
        NMS_SUBSCRIPTION_UPDATE,
        MMS_SUBSCRIPTION
    }
}
