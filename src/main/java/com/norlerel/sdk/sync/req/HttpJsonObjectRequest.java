/*
 * Builds Volley JSON requests for sync and log operations and reports each outcome to an
 * HttpConnListener. One instance holds the shared request settings: HTTP method, URL, JSON body,
 * account, category, sync ID, and a correlator that tags every log line. Each builder returns an
 * anonymous JsonObjectRequest that adds headers from the account and may replace the body. Each
 * one also routes Volley's parse hooks to parseResponse or parseErrorResponse. Those two methods
 * log the result and call the listener, so the instance's own onResponse and onErrorResponse have
 * almost nothing left to do. The statusCode field is set when a response is parsed and is read
 * again when a later error carries no network response.
 */
package com.norlerel.sdk.sync.req;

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
import com.norlerel.sdk.sync.listener.HttpConnListener;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to every built request as both the success listener and the error listener.
 */
public class HttpJsonObjectRequest implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Log tag for every entry written here; it holds the simple name of Volley's Volley class, not
     * of this class.
     */
    public static final String TAG = Volley.class.getSimpleName();
    private HttpConnListener volleyListener = null;
    private Request requestCategory;
    /**
     * Volley method constant handed to JsonObjectRequest; logRequest also uses it, shifted by one,
     * to index VolleyController.Method for the log line.
     */
    private int method = 0;
    private String url = null;
    /**
     * JSON body given to JsonObjectRequest; it is only sent by builders that do not override
     * getBody, which are the contact-sync and delete-log builders.
     */
    private JSONObject object = null;
    private Account account;
    /**
     * Last status code stored by a parseNetworkResponse hook; it stays 0 until a response is
     * parsed, and that value is reported when an error arrives without a network response.
     */
    private int statusCode = 0;
    private String requestCorrelator = null;

    /**
     * Not read by the request logic; it is passed unchanged to every listener callback.
     */
    public String syncID = null;

    /**
     * The category is printed in every log line and handed back to the listener, so callers can
     * tell the outcomes apart.
     */
    public enum Request {
        SYNC, DELETE_LOG, BULK_DELETE_LOG, BULK_UPDATE_LOG, BULK_CLEAR_CHAT, BULK_DELETE_CONVERSATION, UPDATE_READ_STATUS, DEPOSIT_LOG, RETRIEVE_LOG, ACTIVATE_LOG, DEACTIVATE_LOG
    }

    /**
     * The account must be non-null, because every getHeaders override dereferences it
     * unconditionally.
     */
    public HttpJsonObjectRequest(int method, String url, JSONObject jsonRequest, Request requestCategory, HttpConnListener volleyListener, Account account, String syncID) {

        this.requestCategory = requestCategory;
        this.volleyListener = volleyListener;
        this.method = method;
        this.url = url;
        this.object = jsonRequest;
        this.account = account;
        // Generated once per instance, so every request built from this object logs the same
        // correlator in its request and response lines.
        this.requestCorrelator = UUID.randomUUID().toString();
        this.syncID = syncID;

    }

    /**
     * Success is already reported to volleyListener from parseResponse, so nothing remains to do
     * here.
     */
    @Override
    public void onResponse(JSONObject response) {

    }

    /**
     * Listener reporting happens in the parse hooks; this method only logs errors that
     * SdkUtils.isVolleyError does not accept.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        if (!SdkUtils.isVolleyError(error)) {
            Log.e(TAG, "Something went horribly wrong ==>> ", error);
        }

    }

    public JsonObjectRequest getSyncRequest(final String syncMessage, final String sessionID, final String clientID, final String userAgent) {
        // The body comes from syncMessage through the getBody override, not from object.
        JsonObjectRequest objectRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-ID", sessionID);
                headers.put("User-Agent", userAgent);

                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                headers.put("X-Client-ID", clientID);

                if (account.getSyncUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
                    }

                    if (!TextUtils.isEmpty(account.getClientVersionHeader())) {
                        headers.put("X-Mav-Client-Version", account.getClientVersionHeader());
                    }
                }

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // The code is stored before parsing so that parseResponse and any later error
                // without a network response can report it.
                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return parseErrorResponse(volleyError);
            }

            @Override
            public byte[] getBody() {
                // The string is encoded with the platform default charset.
                return syncMessage.getBytes();
            }

            @Override
            public String toString() {
                // Volley's toString is redirected to the formatted log line built by logRequest.
                return logRequest(this, syncMessage);
            }
        };
        // Arguments are a 32000 ms timeout, 0 retries and a 1.0 backoff multiplier, so each
        // request gets exactly one 32-second attempt.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return objectRequest;
    }

    /**
     * Same headers as the sync request, but there is no getBody override, so the body
     * JsonObjectRequest builds from object is sent.
     */
    public JsonObjectRequest getContactSyncRequest(final String sessionID, final String clientID, final String userAgent) {
        JsonObjectRequest objectRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-ID", sessionID);
                headers.put("User-Agent", userAgent);

                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                headers.put("X-Client-ID", clientID);

                if (account.getSyncUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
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
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                // An empty body makes logRequest print "{}" instead of the JSON actually sent.
                return logRequest(this, "");
            }
        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return objectRequest;
    }

    /**
     * Same as the contact-sync request, plus an X-P-Associated-From header when the account has
     * profile info.
     */
    public JsonObjectRequest getDeleteLogRequest(final String sessionID, final String clientID, final String userAgent) {
        JsonObjectRequest objectRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-ID", sessionID);
                headers.put("User-Agent", userAgent);

                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                // The header is skipped entirely when getProfileInfo() returns null.
                if (account.getProfileInfo() != null) headers.put("X-P-Associated-From", account.getProfileInfo().getTuid());
                headers.put("X-Client-ID", clientID);

                if (account.getSyncUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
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
                return parseErrorResponse(volleyError);
            }

            @Override
            public String toString() {
                return logRequest(this, "");
            }
        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return objectRequest;
    }

    /**
     * This request has the delete-log headers, but the body is deleteMessage, which also goes to
     * the log.
     */
    public JsonObjectRequest getBulkDeleteLogRequest(final String deleteMessage, final String sessionID, final String clientID, final String userAgent) {
        JsonObjectRequest objectRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-ID", sessionID);
                headers.put("User-Agent", userAgent);

                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                if (account.getProfileInfo() != null) headers.put("X-P-Associated-From", account.getProfileInfo().getTuid());
                headers.put("X-Client-ID", clientID);

                if (account.getSyncUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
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
                return parseErrorResponse(volleyError);
            }

            @Override
            public byte[] getBody() {
                return deleteMessage.getBytes();
            }

            @Override
            public String toString() {
                return logRequest(this, deleteMessage);
            }

        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return objectRequest;
    }

    /**
     * The body is the prebuilt multipart text, and the content type carries the caller's boundary;
     * the caller must use that same boundary inside multipartMessage.
     */
    public JsonObjectRequest getDepositLogRequest(final String multipartMessage, final String sessionID, final String clientID, final String userAgent, final String boundary) {
        JsonObjectRequest objectRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-ID", sessionID);
                headers.put("User-Agent", userAgent);

                if (Configuration.SSO_LOGIN) {
                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                }

                headers.put("X-Client-ID", clientID);

                if (account.getSyncUtils().isConsumer()) {
                    if (!TextUtils.isEmpty(account.getUniqueSessionNumber())) {
                        headers.put("Unique-Session-Number", account.getUniqueSessionNumber());
                        headers.put("X-Login-USN", account.getUniqueSessionNumber());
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
                return parseErrorResponse(volleyError);
            }

            @Override
            public byte[] getBody() {
                return multipartMessage.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // For example, a boundary abc gives multipart/form-data; boundary="abc".
                return String.format("multipart/form-data; boundary=\"%s\"", boundary);
            }

            @Override
            public String toString() {
                return logRequest(this, multipartMessage);
            }

        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return objectRequest;
    }

    /**
     * Only called from the parseNetworkResponse overrides, after statusCode has been set.
     */
    protected Response<JSONObject> parseResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to utf-8 when none is
            // given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject responseObject = new JSONObject();
            // An empty body yields an empty JSONObject instead of a JSONException.
            if (!TextUtils.isEmpty(jsonString)) responseObject = new JSONObject(jsonString);
            // RTT is networkTimeMs divided by 1000, so 1530 ms logs as 1.53 secs; toString(2)
            // pretty-prints the body with two-space indents.
            Log.i(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " + response.statusCode + " :: requestCorrelator == " + requestCorrelator + " :: RTT == " + (double) response.networkTimeMs / 1000.0d + " secs\n"
                    + "responseHeaders == " + response.headers + "\n" + "responseBody == " + responseObject.toString(2));
            // The listener receives the compact JSON text before Volley gets the Response, so it
            // is told on the same path that parses.
            volleyListener.onHttpQuerySuccess(requestCategory, statusCode, responseObject.toString(), account, syncID);
            return Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A decode or JSON failure is reported as an error with the exception text, and a
            // ParseError is returned to Volley.
            volleyListener.onHttpQueryError(requestCategory, statusCode, e.toString(), account, syncID);
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Returns the same error unchanged, so Volley still delivers it to onErrorResponse.
     */
    private VolleyError parseErrorResponse(VolleyError volleyError) {
        // When the server answered, its own status code and body are reported instead of the
        // stored statusCode.
        if (volleyError.networkResponse != null) {
            String response = "";
            if (volleyError.networkResponse.data != null) {
                // The error body is always decoded as UTF-8, whatever the response headers say,
                // and a null body becomes "".
                response = new String(volleyError.networkResponse.data, StandardCharsets.UTF_8);
            }
            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " + volleyError.networkResponse.statusCode + " :: requestCorrelator == " + requestCorrelator + " :: RTT == " + (double) volleyError.getNetworkTimeMs() / 1000.0d + " secs\n"
                    + "responseHeaders == " + volleyError.networkResponse.headers + "\n" + "responseBody == " + response + "\n" + "error == " + volleyError.toString());
            volleyListener.onHttpQueryError(requestCategory, volleyError.networkResponse.statusCode, response, account, syncID);
        } else {
            // With no network response, the status is the stored statusCode, which is 0 unless a
            // response was parsed earlier on this instance.
            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " + statusCode + " :: requestCorrelator == " + requestCorrelator + " :: RTT == " + (double) volleyError.getNetworkTimeMs() / 1000.0d + " secs\n"
                    + "responseHeaders == {}\n" + "responseBody == {}\n" + "error == " + volleyError.toString());
            // The message passed to the listener is the error's toString, because there is no body
            // to send.
            volleyListener.onHttpQueryError(requestCategory, statusCode, volleyError.toString(), account, syncID);
        }
        return volleyError;
    }

    // Copy of the request headers with the bearer token masked, for logging only.
    private Map<String, String> headersForLog(JsonObjectRequest jsonRequest) throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(jsonRequest.getHeaders());
        // getHeaders builds a fresh map holding the real token; only this copy is masked, and the
        // key is kept so the log still shows the header was sent.
        if (headers.containsKey("Authorization")) headers.put("Authorization", "Bearer ***");
        return headers;
    }

    /**
     * Builds the text that a request's toString returns; any failure while building it falls back
     * to a line with empty headers and body.
     */
    private String logRequest(JsonObjectRequest jsonRequest, String body) {
        try {
            // Deposit bodies are multipart text rather than JSON, so they are printed raw instead
            // of being parsed.
            if (requestCategory == Request.DEPOSIT_LOG) {
                // The method name comes from the Method constant one position past the Volley
                // value; for example, method 1 prints values()[2].
                return "HTTP Request ==>> " + requestCategory.toString() + " :: requestCorrelator == " + requestCorrelator + " :: requestURL == " + VolleyController.Method.values()[method + 1] + " " + url + "\n"
                        + "requestHeaders == " + headersForLog(jsonRequest) + "\n" + "requestBody == " + "\n" + body;
            } else {
                JSONObject requestObject = new JSONObject();
                // Non-deposit bodies are parsed so they can be pretty-printed; an empty body
                // prints as "{}".
                if (!TextUtils.isEmpty(body)) requestObject = new JSONObject(body);
                return "HTTP Request ==>> " + requestCategory.toString() + " :: requestCorrelator == " + requestCorrelator + " :: requestURL == " + VolleyController.Method.values()[method + 1] + " " + url + "\n"
                        + "requestHeaders == " + headersForLog(jsonRequest) + "\n" + "requestBody == " + requestObject.toString(2);
            }
        } catch (Exception e) {
            // This catches a body that is not valid JSON, as well as an AuthFailureError thrown by
            // getHeaders inside headersForLog.
            Log.w(TAG, "Something went wrong in logRequest", e);
        }
        // Fallback line that keeps the category, correlator, method and URL but prints no header
        // or body detail.
        return "HTTP Request ==>> " + requestCategory.toString() + " :: requestCorrelator == " + requestCorrelator + " :: requestURL == " + VolleyController.Method.values()[method + 1] + " " + url + "\n"
                + "requestHeaders == {}\n" + "requestBody == {}";
    }

}
