/*
 * Builds Volley JSON requests for address book, contact, profile, presence and rules calls, and
 * reports each parsed outcome straight to an HttpConnListener. The constructor fixes the method,
 * URL, default JSON body, category, account and PRX object. Each factory method then returns a
 * JsonObjectRequest subclass that sends the account's session, client and agent headers, an
 * optional bearer token, and its own body, priority and single-attempt retry policy. Responses
 * pass through parseResponse or parseGZIPResponse, and network failures through
 * parseErrorResponse, and each of these calls the listener itself during Volley's parse step.
 * onResponse is empty and onErrorResponse only logs, while all requests built from one instance
 * share its statusCode field and its logRequest text.
 */
package com.norlerel.sdk.prx.req;

import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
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
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.prx.PRXUtils;
import com.norlerel.sdk.prx.listener.HttpConnListener;
import com.norlerel.sdk.prx.prxObjects.PRXObj;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the success listener and the error listener for every request it builds, since
 * each factory passes this twice to the JsonObjectRequest constructor.
 */
public class HttpJsonObjectRequest implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Taken from Volley's simple class name, so every log line from here is tagged "Volley" rather
     * than with this class's name.
     */
    public static final String TAG = Volley.class.getSimpleName();
    /**
     * Every success and every failure ends here, and the parse methods call it without a null
     * check, so it must be set before any request built here is queued.
     */
    private HttpConnListener volleyListener = null;
    /**
     * Volley method code, where -1 is the deprecated GET-or-POST value, 0 is GET, 1 is POST and so
     * on. logRequest also shifts it by one to pick a method name.
     */
    private int method = 0;
    private String url = null;
    /**
     * Passed to every JsonObjectRequest constructor, but it becomes the sent body only in
     * factories that do not override getBody; it may be null for a bodyless call.
     */
    private JSONObject object = null;
    private Account account;
    /**
     * Category reported to the listener and in each log line. DOWNLOAD_ADDRESSBOOK also chooses
     * gzip parsing in downloadRequest and getRCSContactReq.
     */
    private Request requestCategory;
    /**
     * Last HTTP status parsed by any request from this instance. It is 0 until a response arrives
     * and is what parseErrorResponse reports when a failure carries no network response.
     */
    private int statusCode = 0;
    /**
     * Echoed in every log line and sent as X-Transaction-Identifier by the bulk profile and rules
     * requests.
     */
    private String requestCorrelator = null;
    /**
     * Source of the ETag for If-Match headers and of the line info for Basic auth, and handed back
     * to the listener with every outcome.
     */
    private PRXObj prxObj;

    /**
     * prxObj is dereferenced in this constructor, so a null one throws NullPointerException here.
     * account is read only later, each time headers are built.
     */
    public HttpJsonObjectRequest(int method, String url, JSONObject object, Request requestCategory, HttpConnListener
            _volleyListener, Account account, PRXObj prxObj) {

        this.requestCategory = requestCategory;
        this.volleyListener = _volleyListener;
        this.method = method;
        this.url = url;
        this.object = object;
        this.account = account;
        this.prxObj = prxObj;
        // Read once here rather than on each send, so a correlator set on prxObj after
        // construction never reaches these requests or their logs.
        this.requestCorrelator = prxObj.getRequestCorrelator();
    }

    /**
     * By the time Volley delivers an error here, parseErrorResponse or a parse method has already
     * told the listener, so this adds only a log line, and only when SdkUtils.isVolleyError
     * returns false.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        if (!SdkUtils.isVolleyError(error))
            com.norlerel.sdk.logger.Log.e(TAG, "Something went horribly wrong ==>> ", error);
    }

    /**
     * The parse methods already hand the parsed JSON text to volleyListener, so Volley's later
     * delivery of the same object needs no handling here.
     */
    @Override
    public void onResponse(JSONObject response) {

    }

    /**
     * Sends _request through PRXUtils.getUploadAddressBookBody in place of the constructor's JSON,
     * with a Content-Encoding: gzip header describing those bytes, so the header and that helper
     * must change together.
     */
    public JsonObjectRequest uploadRequest(final String _request) {

        // The anonymous subclass keeps a reference to this instance, so its overrides write the
        // shared statusCode field and call the shared listener.
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // A new map is built on each call, so the session id, client id and token are read
                // from the account at send time, not when the request is created.
                HashMap headers = new HashMap<>();

                headers.put("X-Session-ID", account.getSessionId());
                headers.put("X-Client-ID", account.getClientId());
                headers.put("User-Agent", account.getUserAgent());

                // Under SSO login a bearer token is added. Otherwise this request carries no
                // Authorization header at all, unlike the two profile picture requests, which fall
                // back to Basic auth.
                if (Configuration.SSO_LOGIN)
                    headers.put("Authorization", ("Bearer " + account
                            .getAccessToken()));

                // Describes the request bytes from getBody, not the response; the response
                // encoding is negotiated only by downloadRequest.
                headers.put("Content-Encoding", "gzip");

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // Stored before parsing so that the field already holds this code if the parse
                // throws; parseResponse stores it again.
                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                return parseErrorResponse(error);
            }

            @Override
            public byte[] getBody() {

                // Overriding getBody replaces the body JsonObjectRequest would make from object,
                // so object plays no part in what this request sends.
                return PRXUtils.getUploadAddressBookBody(_request);
            }

            // Volley attaches the cached entry for this URL before sending, and its network layer
            // builds If-None-Match from entry.etag. Clearing it means the server is never asked to
            // revalidate by ETag and answers with a full body.
            @Override
            public com.android.volley.Request<?> setCacheEntry(Cache.Entry entry) {
                // Cache entry is stored without its ETag
                entry.etag = null;
                return super.setCacheEntry(entry);
            }

            @Override
            public String toString() {

                // Routes toString to logRequest, so printing or logging the request shows its
                // method, URL, masked headers and pretty-printed body.
                return logRequest(this, _request);
            }
        };

        // 32 000 ms timeout and zero retries give exactly one attempt, so the 1.0 backoff
        // multiplier is never applied.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, 1.0f));

        return jsonArrayRequest;
    }

    /**
     * Sends _request as plain bytes with no gzip header. When prxObj has an ETag it adds If-Match,
     * so under HTTP rules the server applies the update only if its current ETag still matches;
     * without one the update is unconditional.
     */
    public JsonObjectRequest updateContactReq(final String _request) {

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap headers = new HashMap<>();
                // Put order is irrelevant, since a HashMap keeps no order and Volley receives the
                // map as a whole.
                headers.put("User-Agent", account.getUserAgent());
                headers.put("X-Session-ID", account.getSessionId());
                headers.put("X-Client-ID", account.getClientId());

                if (Configuration.SSO_LOGIN)
                    headers.put("Authorization", ("Bearer " + account
                            .getAccessToken()));

                // Per HTTP, a mismatched If-Match makes the server answer 412 Precondition Failed,
                // which reaches parseErrorResponse and then the listener as an error.
                if (prxObj.getEtag() != null)
                    headers.put("If-Match", prxObj.getEtag());

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                return parseErrorResponse(error);
            }

            @Override
            public byte[] getBody() {

                // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
                return _request.getBytes();
            }

            @Override
            public com.android.volley.Request<?> setCacheEntry(Cache.Entry entry) {
                // Cache entry is stored without its ETag
                entry.etag = null;
                return super.setCacheEntry(entry);
            }

            @Override
            public String toString() {

                return (logRequest(this, _request));
            }
        };

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, 1.0f));

        return jsonArrayRequest;
    }

    /**
     * Sends object as its body if set, and asks for gzip. For DOWNLOAD_ADDRESSBOOK it unzips the
     * body itself in parseGZIPResponse, while every other category is parsed as plain JSON.
     */
    public JsonObjectRequest downloadRequest() {

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap headers = new HashMap<>();

                headers.put("X-Session-ID", account.getSessionId());
                headers.put("X-Client-ID", account.getClientId());
                headers.put("User-Agent", account.getUserAgent());

                if (Configuration.SSO_LOGIN)
                    headers.put("Authorization", ("Bearer " + account
                            .getAccessToken()));

                // parseGZIPResponse runs PRXUtils.unzip on response.data, so that path expects the
                // bytes to arrive still compressed.
                headers.put("Accept-Encoding", "gzip");

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;

                // For example, an instance built with DOWNLOAD_ADDRESSBOOK goes to
                // parseGZIPResponse, and one built with DOWNLOAD_CONTACT goes to parseResponse.
                return requestCategory == Request.DOWNLOAD_ADDRESSBOOK ? parseGZIPResponse(response) :
                        parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                return parseErrorResponse(error);
            }

            // Volley's queue serves waiting requests by priority first and then by sequence
            // number, so this one runs ahead of NORMAL requests queued earlier.
            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }

            @Override
            public com.android.volley.Request<?> setCacheEntry(Cache.Entry entry) {
                // Cache entry is stored without its ETag
                entry.etag = null;
                return super.setCacheEntry(entry);
            }

            @Override
            public String toString() {

                return logRequest(this, "");
            }
        };

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, 1.0f));

        return jsonArrayRequest;
    }

    /**
     * Same headers as downloadRequest but without Accept-Encoding. The gzip branch still applies
     * if the instance was built with DOWNLOAD_ADDRESSBOOK.
     */
    public JsonObjectRequest getRCSContactReq() {

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap headers = new HashMap<>();

                headers.put("X-Session-ID", account.getSessionId());
                headers.put("X-Client-ID", account.getClientId());
                headers.put("User-Agent", account.getUserAgent());

                if (Configuration.SSO_LOGIN)
                    headers.put("Authorization", ("Bearer " + account
                            .getAccessToken()));

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;

                return requestCategory == Request.DOWNLOAD_ADDRESSBOOK ? parseGZIPResponse(response) :
                        parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                return parseErrorResponse(error);
            }

            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }

            @Override
            public com.android.volley.Request<?> setCacheEntry(Cache.Entry entry) {
                // Cache entry is stored without its ETag
                entry.etag = null;
                return super.setCacheEntry(entry);
            }

            @Override
            public String toString() {

                return logRequest(this, "");
            }
        };

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, 1.0f));

        return jsonArrayRequest;
    }

    /**
     * Conditional through If-Match like updateContactReq, but with no getBody override, so object,
     * if set, is what gets sent.
     */
    public JsonObjectRequest deleteRequest() {

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap headers = new HashMap<>();

                headers.put("X-Session-ID", account.getSessionId());
                headers.put("X-Client-ID", account.getClientId());
                headers.put("User-Agent", account.getUserAgent());

                if (Configuration.SSO_LOGIN)
                    headers.put("Authorization", ("Bearer " + account
                            .getAccessToken()));

                if (prxObj.getEtag() != null)
                    headers.put("If-Match", prxObj.getEtag());

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                return parseErrorResponse(error);
            }

            @Override
            public com.android.volley.Request<?> setCacheEntry(Cache.Entry entry) {
                // Cache entry is stored without its ETag
                entry.etag = null;
                return super.setCacheEntry(entry);
            }

            @Override
            public String toString() {

                return logRequest(this, "");
            }
        };

        // The backoff multiplier is 0.0 here, but with zero retries it is never used, so this
        // behaves like the other 32-second single attempts.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, 0.0f));

        return jsonArrayRequest;
    }

    /**
     * Sends presenceBody as UTF-8 bytes and tags the call with requestCorrelator, the same value
     * printed in every log line for this instance.
     */
    public JsonObjectRequest bulkUserProfileRequest(String presenceBody) {

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap headers = new HashMap<>();

                headers.put("X-Session-ID", account.getSessionId());
                headers.put("X-Client-ID", account.getClientId());
                headers.put("User-Agent", account.getUserAgent());
                // The same correlator appears in the request and response log lines, which ties
                // the server's record of the call to them.
                headers.put("X-Transaction-Identifier", requestCorrelator);

                if (Configuration.SSO_LOGIN)
                    headers.put("Authorization", ("Bearer " + account
                            .getAccessToken()));

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                return parseErrorResponse(error);
            }

            @Override
            public com.android.volley.Request<?> setCacheEntry(Cache.Entry entry) {
                // Cache entry is stored without its ETag
                entry.etag = null;
                return super.setCacheEntry(entry);
            }

            @Override
            public byte[] getBody() {

                // Captured from the method parameter, so the body is fixed when the request is
                // built.
                return presenceBody.getBytes();
            }

            @Override
            public String toString() {

                return (logRequest(this, presenceBody));
            }
        };

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, 1.0f));

        return jsonArrayRequest;
    }

    /**
     * Fetches with the standard headers. With SSO off it authenticates with Basic auth instead of
     * sending no Authorization header.
     */
    public JsonObjectRequest profilePicRequest() {

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap headers = new HashMap<>();

                headers.put("X-Session-ID", account.getSessionId());
                headers.put("X-Client-ID", account.getClientId());
                headers.put("User-Agent", account.getUserAgent());

                // In the non-SSO branch, the Basic credentials are prxObj.getLineInfo() joined to
                // a fixed suffix by a colon and Base64-encoded with NO_WRAP, so no newline breaks
                // the header value.
                if (Configuration.SSO_LOGIN)
                    headers.put("Authorization", ("Bearer " + account
                            .getAccessToken()));
                else
                    headers.put("Authorization", "Basic " + Base64.encodeToString((prxObj.getLineInfo() + ":BASIC_AUTH_PASSWORD").getBytes(), Base64.NO_WRAP));

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                return parseErrorResponse(error);
            }

            @Override
            public com.android.volley.Request<?> setCacheEntry(Cache.Entry entry) {
                // Cache entry is stored without its ETag
                entry.etag = null;
                return super.setCacheEntry(entry);
            }

            @Override
            public String toString() {

                return (logRequest(this, ""));
            }
        };

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, 1.0f));

        return jsonArrayRequest;
    }

    /**
     * Returns fileBody itself from getBody, without a copy, so changes to that array before the
     * request is sent change the upload. Authorization follows the same SSO-or-Basic rule as
     * profilePicRequest.
     */
    public JsonObjectRequest profilePicUploadRequest(final byte[] fileBody) {

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap headers = new HashMap<>();

                headers.put("X-Session-ID", account.getSessionId());
                headers.put("X-Client-ID", account.getClientId());
                headers.put("User-Agent", account.getUserAgent());

                if (Configuration.SSO_LOGIN)
                    headers.put("Authorization", ("Bearer " + account
                            .getAccessToken()));
                else
                    headers.put("Authorization", "Basic " + Base64.encodeToString((prxObj.getLineInfo() + ":BASIC_AUTH_PASSWORD").getBytes(), Base64.NO_WRAP));

                // Accepts any media type, yet the response still goes through parseResponse, so a
                // non-JSON, non-empty body on a non-201 status reaches the listener as an error.
                headers.put("Accept", "*/*");

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                return parseErrorResponse(error);
            }

            @Override
            public byte[] getBody() {

                return fileBody;
            }

            @Override
            public String toString() {

                // TextUtils.isEmpty treats null as empty, so the log shows {} rather than trying
                // to parse the image bytes as JSON.
                return (logRequest(this, null));
            }
        };

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, 1.0f));

        return jsonArrayRequest;
    }

    /**
     * Gzip upload like uploadRequest, plus a conditional If-Match and an operation header.
     * deleteBulkContactsRequest is its uncompressed DEL counterpart.
     */
    public JsonObjectRequest addUpdateBulkContactsReq(final String _request) {

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap headers = new HashMap<>();

                headers.put("User-Agent", account.getUserAgent());
                headers.put("X-Session-ID", account.getSessionId());
                headers.put("X-Client-ID", account.getClientId());

                if (Configuration.SSO_LOGIN)
                    headers.put("Authorization", ("Bearer " + account
                            .getAccessToken()));

                if (prxObj.getEtag() != null)
                    headers.put("If-Match", prxObj.getEtag());

                // Same header as in deleteBulkContactsRequest, which sends DEL; the body format
                // stays the caller's choice.
                headers.put("X-Mav-AB-Operation", "ADD");

                headers.put("Content-Encoding", "gzip");

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                return parseErrorResponse(error);
            }

            @Override
            public byte[] getBody() {

                return PRXUtils.getUploadAddressBookBody(_request);
            }

            @Override
            public com.android.volley.Request<?> setCacheEntry(Cache.Entry entry) {
                // Cache entry is stored without its ETag
                entry.etag = null;
                return super.setCacheEntry(entry);
            }

            @Override
            public String toString() {

                return (logRequest(this, _request));
            }
        };

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, 1.0f));

        return jsonArrayRequest;
    }

    /**
     * Sends _request as plain bytes without Content-Encoding, with If-Match when an ETag exists
     * and the DEL operation marker.
     */
    public JsonObjectRequest deleteBulkContactsRequest(final String _request) {

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap headers = new HashMap<>();

                headers.put("X-Session-ID", account.getSessionId());
                headers.put("X-Client-ID", account.getClientId());
                headers.put("User-Agent", account.getUserAgent());

                if (Configuration.SSO_LOGIN)
                    headers.put("Authorization", ("Bearer " + account
                            .getAccessToken()));

                if (prxObj.getEtag() != null)
                    headers.put("If-Match", prxObj.getEtag());

                // Paired with the ADD value in addUpdateBulkContactsReq.
                headers.put("X-Mav-AB-Operation", "DEL");

                return headers;
            }

            @Override
            public byte[] getBody() {

                return _request.getBytes();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                return parseErrorResponse(error);
            }

            @Override
            public com.android.volley.Request<?> setCacheEntry(Cache.Entry entry) {
                // Cache entry is stored without its ETag
                entry.etag = null;
                return super.setCacheEntry(entry);
            }

            @Override
            public String toString() {

                return (logRequest(this, _request));
            }
        };

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, 1.0f));

        return jsonArrayRequest;
    }

    /**
     * Body handling matches bulkUserProfileRequest, but this request runs at HIGH priority and
     * sends no transaction header.
     */
    public JsonObjectRequest presenceRequest(String presenceBody) {

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap headers = new HashMap<>();

                headers.put("X-Session-ID", account.getSessionId());
                headers.put("X-Client-ID", account.getClientId());
                headers.put("User-Agent", account.getUserAgent());

                if (Configuration.SSO_LOGIN)
                    headers.put("Authorization", ("Bearer " + account
                            .getAccessToken()));

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                return parseErrorResponse(error);
            }

            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }

            @Override
            public com.android.volley.Request<?> setCacheEntry(Cache.Entry entry) {
                // Cache entry is stored without its ETag
                entry.etag = null;
                return super.setCacheEntry(entry);
            }

            @Override
            public byte[] getBody() {

                return presenceBody.getBytes();
            }

            @Override
            public String toString() {

                return logRequest(this, presenceBody);
            }
        };

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(32000,
                0, 1.0f));

        return jsonArrayRequest;
    }

    /**
     * The three rules requests send X-Transaction-Identifier and use a shorter timeout than the
     * contact calls.
     */
    public JsonObjectRequest prxRulesRequest() {

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap headers = new HashMap<>();

                headers.put("X-Session-ID", account.getSessionId());
                headers.put("X-Client-ID", account.getClientId());
                headers.put("User-Agent", account.getUserAgent());
                // A null requestCorrelator is still put in the map, since HashMap accepts null
                // values.
                headers.put("X-Transaction-Identifier", requestCorrelator);

                if (Configuration.SSO_LOGIN)
                    headers.put("Authorization", ("Bearer " + account
                            .getAccessToken()));

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                return parseErrorResponse(error);
            }

            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }

            @Override
            public com.android.volley.Request<?> setCacheEntry(Cache.Entry entry) {
                // Cache entry is stored without its ETag
                entry.etag = null;
                return super.setCacheEntry(entry);
            }

            @Override
            public String toString() {

                return logRequest(this, "");
            }
        };

        // 10 000 ms timeout with zero retries, so a rules call fails after one 10-second attempt.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, 1.0f));

        return jsonArrayRequest;
    }

    /**
     * Sends _request as UTF-8 bytes. If it is not a JSON object, only the log text changes,
     * because logRequest falls back to {} for headers and body.
     */
    public JsonObjectRequest setPrxRulesRequest(String _request) {

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap headers = new HashMap<>();

                headers.put("X-Session-ID", account.getSessionId());
                headers.put("X-Client-ID", account.getClientId());
                headers.put("User-Agent", account.getUserAgent());
                headers.put("X-Transaction-Identifier", requestCorrelator);

                if (Configuration.SSO_LOGIN)
                    headers.put("Authorization", ("Bearer " + account
                            .getAccessToken()));

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                return parseErrorResponse(error);
            }

            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }

            @Override
            public com.android.volley.Request<?> setCacheEntry(Cache.Entry entry) {
                // Cache entry is stored without its ETag
                entry.etag = null;
                return super.setCacheEntry(entry);
            }

            @Override
            public byte[] getBody() {

                return _request.getBytes();
            }

            @Override
            public String toString() {

                return logRequest(this, _request);
            }
        };

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, 1.0f));

        return jsonArrayRequest;
    }

    /**
     * Sends no If-Match, unlike the contact deletes, so the removal does not depend on an ETag.
     * The body is object, if set.
     */
    public JsonObjectRequest deletePrxRules() {

        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap headers = new HashMap<>();

                headers.put("X-Session-ID", account.getSessionId());
                headers.put("X-Client-ID", account.getClientId());
                headers.put("User-Agent", account.getUserAgent());
                headers.put("X-Transaction-Identifier", requestCorrelator);

                if (Configuration.SSO_LOGIN)
                    headers.put("Authorization", ("Bearer " + account
                            .getAccessToken()));

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                return parseErrorResponse(error);
            }

            @Override
            public com.android.volley.Request<?> setCacheEntry(Cache.Entry entry) {
                // Cache entry is stored without its ETag
                entry.etag = null;
                return super.setCacheEntry(entry);
            }

            @Override
            public String toString() {

                return logRequest(this, "");
            }
        };

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, 1.0f));

        return jsonArrayRequest;
    }

    /**
     * Decodes the body and attaches the ETag. A non-empty body on a non-201 status must be a JSON
     * object and gets the ETag under "headers"; an empty body or a 201 yields only the ETag map.
     * The listener receives the JSON text before Volley receives the Response.
     */
    private Response<JSONObject> parseResponse(NetworkResponse response) {

        statusCode = response.statusCode;

        try {
            // parseCharset takes the charset from Content-Type and falls back to utf-8. An unknown
            // charset name throws UnsupportedEncodingException, which is caught below.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

            // For example, a 201 with body {"id":1} discards the body; a 200 with an empty body
            // gives null; a 200 with {"a":1} is parsed. A JSON array or plain text body throws
            // JSONException.
            JSONObject responseObject = (jsonString.length() > 0 && !(statusCode == 201)) ? new JSONObject(jsonString) : null;

            JSONObject headersObject = new JSONObject();

            // The match ignores case but keeps the server's spelling as the key, so it may be
            // "etag" or "ETag". If the server sends the header twice, the later value overwrites
            // the earlier.
            for (Header header : response.allHeaders) {

                if (header.getName().equalsIgnoreCase("ETag"))
                    headersObject.put(header.getName(), header.getValue());
            }

            // For example, body {"a":1} with ETag "v2" becomes {"a":1,"headers":{"ETag":"v2"}},
            // while a 201 with the same ETag becomes {"ETag":"v2"}. Callers therefore find the
            // ETag at a path that depends on the status.
            if (responseObject != null)
                responseObject.put("headers", headersObject);

            else
                responseObject = new JSONObject(headersObject.toString());

            // networkTimeMs is divided by 1000.0 to log seconds, so 1530 ms prints as 1.53 secs.
            // toString(2) indents the body by two spaces.
            com.norlerel.sdk.logger.Log.i(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " + response.statusCode
                    + " :: requestCorrelator == " + requestCorrelator + " :: RTT == " + (response.networkTimeMs/(double)1000) +
                    " secs" + "\nresponseHeaders == " + response.headers +
                    "\nresponseBody == " + responseObject.toString(2));

            // Runs inside Volley's parse step on its network thread, before the response is
            // delivered, so listener code must not assume the main thread.
            volleyListener.onHttpQuerySuccess(requestCategory, statusCode, responseObject.toString(), account, prxObj);

            // parseCacheHeaders builds the Cache.Entry from the response headers, including its
            // ETag. That etag is cleared by setCacheEntry when Volley hands the entry back on a
            // later request.
            return Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException | JSONException e) {

            // Reports the exception text rather than the body, with the status stored above. An
            // HTML page returned with 200 therefore reaches the listener as an error with code
            // 200.
            volleyListener.onHttpQueryError(requestCategory, statusCode, e.toString(), account, prxObj);

            // Volley delivers this ParseError to onErrorResponse; parseNetworkError is not
            // involved on this path.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Same output shape as parseResponse, but the body is first unzipped with PRXUtils.unzip and
     * always parsed. There is no shortcut for an empty body or a 201, so both fail as JSON.
     */
    private Response<JSONObject> parseGZIPResponse(NetworkResponse response) {

        JSONObject responseObject = null;

        statusCode = response.statusCode;

        try {
            // The decoded text is used only in the verbose log below; the JSON comes from the
            // unzipped string.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            String unzipString = PRXUtils.unzip(response.data);

            com.norlerel.sdk.logger.Log.v(TAG, "parseGZIPResponse jsonString " + jsonString);
            com.norlerel.sdk.logger.Log.v(TAG, "parseGZIPResponse unzip " + unzipString);

            // An empty or non-object unzipped string throws JSONException here, which reports an
            // error with the stored status.
            responseObject = new JSONObject(unzipString);

            JSONObject headersObject = new JSONObject();

            for (Header header : response.allHeaders) {

                if (header.getName().equalsIgnoreCase("ETag"))
                    headersObject.put(header.getName(), header.getValue());
            }


            // Always added, for example {"a":1,"headers":{"ETag":"v3"}}, or "headers":{} when no
            // ETag was sent.
            responseObject.put("headers", headersObject);

            com.norlerel.sdk.logger.Log.i(TAG, "HTTP Response ==>> " + requestCategory.toString() + " :: responseCode == " + response.statusCode
                    + " :: requestCorrelator == " + requestCorrelator + " :: RTT == " + (response.networkTimeMs/(double)1000) +
                    " secs" + "\nresponseHeaders == " + response.headers +
                    "\nresponseBody == " + responseObject.toString(2));

            volleyListener.onHttpQuerySuccess(requestCategory, statusCode, responseObject.toString(), account, prxObj);

        } catch (JSONException e) {

            volleyListener.onHttpQueryError(requestCategory, statusCode, e.toString(), account, prxObj);

            return Response.error(new ParseError(e));

        } catch (Exception ex) {

            volleyListener.onHttpQueryError(requestCategory, statusCode, ex.toString(), account, prxObj);

            com.norlerel.sdk.logger.Log.e(TAG, "parseGZIPResponse Exception " + ex);

            return Response.error(new ParseError(ex));
        }

        // Reached only when the try block completes, so responseObject is non-null here.
        return Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Volley calls this when the network layer fails. It reports to the listener and returns the
     * error unchanged, so Volley still delivers the same error to onErrorResponse.
     */
    private VolleyError parseErrorResponse(VolleyError error) {

        String responseBody;
        // The failure has a network response for HTTP error statuses such as 404 or 412. It does
        // not have one for failures like timeouts or lost connections.
        NetworkResponse response = error.networkResponse;

        if (response != null) {
            // Decoded as UTF-8 whatever the Content-Type says, unlike parseResponse; null data
            // becomes an empty string.
            responseBody = response.data != null ? new String(response.data, StandardCharsets.UTF_8) : "";

            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString()
                    + " :: responseCode == " + response.statusCode
                    + " :: requestCorrelator == " + requestCorrelator
                    + " :: RTT == " + (error.getNetworkTimeMs() / (double) 1000) + " secs"
                    + "\nresponseHeaders == " + response.headers
                    + "\nresponseBody == " + responseBody + "\nerror == " + error.toString());

            // The listener receives the raw body text, not JSON, along with the error's own status
            // code.
            volleyListener.onHttpQueryError(requestCategory, response.statusCode, responseBody, account, prxObj);

        } else {
            Log.e(TAG, "HTTP Response ==>> " + requestCategory.toString()
                    + " :: responseCode == " + statusCode
                    + " :: requestCorrelator == " + requestCorrelator
                    + " :: RTT == " + (error.getNetworkTimeMs() / (double) 1000) + " secs"
                    + "\nresponseHeaders == {}"
                    + "\nresponseBody == {}"
                    + "\nerror == " + error.toString());

            // statusCode here is whatever an earlier response on this instance left, or 0. A
            // timeout on a fresh instance therefore reports 0 with the error's text.
            volleyListener.onHttpQueryError(requestCategory, statusCode, error.toString(), account, prxObj);
        }

        // Returned unwrapped, so onErrorResponse sees the original error type, such as a
        // TimeoutError.
        return error;
    }

    /**
     * Builds a request's log text from its category, correlator, method name, URL, headers with
     * Authorization masked, and body pretty-printed as JSON. Any failure falls back to a line with
     * {} for both headers and body. Failures include a body that is not a JSON object or
     * getHeaders throwing AuthFailureError.
     */
    private String logRequest(com.android.volley.Request<?> req, String body) {

        try {
            JSONObject requestObject = new JSONObject();

            // TextUtils.isEmpty treats null and an empty string alike, so bodyless requests log
            // {}.
            if (!TextUtils.isEmpty(body))
                requestObject = new JSONObject(body);

            // Credentials are masked before the headers are logged
            Map<String, String> loggedHeaders = new HashMap<>(req.getHeaders());
            // Only the copy is masked, so the headers Volley sends keep the real token; each
            // getHeaders call builds a new map anyway.
            if (loggedHeaders.containsKey("Authorization"))
                loggedHeaders.put("Authorization", "***");

            // method + 1 shifts Volley's codes, which start at -1, to zero-based positions in
            // VolleyController.Method. For example, GET (0) reads entry 1 and DELETE (3) reads
            // entry 4.
            return ("HTTP Request ==>> " + requestCategory.toString()
                    + " :: requestCorrelator == " + requestCorrelator
                    + " :: requestURL == " + VolleyController.Method.values()[method + 1] + " " + url
                    + "\nrequestHeaders == " + loggedHeaders
                    + "\nrequestBody == " + requestObject.toString(2));

        } catch (Exception ex) {
            // Logged as a warning only; the caller still gets the plainer text below.
            Log.w(TAG, "Something went wrong in logRequest", ex);
        }

        // The fallback needs no JSON, so it still identifies the request by category, correlator
        // and URL.
        return ("HTTP Request ==>> " + requestCategory.toString()
                + " :: requestCorrelator == " + requestCorrelator
                + " :: requestURL == " + VolleyController.Method.values()[method + 1] + " " + url
                + "\nrequestHeaders == {}"
                + "\nrequestBody == {}");
    }

    /**
     * Labels each call for the listener and the logs. Its name shadows com.android.volley.Request
     * inside this class, which is why the overrides spell out com.android.volley.Request<?> in
     * full.
     */
    public enum Request {
        UPLOAD_ADDRESSBOOK,
        /**
         * The only value the code branches on: it sends downloadRequest and getRCSContactReq
         * responses through parseGZIPResponse.
         */
        DOWNLOAD_ADDRESSBOOK,
        DELETE_ADDRESSBOOK,
        GET_RCS_CONTACTS,
        ADD_UPDATE_CONTACT,
        DELETE_CONTACT,
        DOWNLOAD_CONTACT,
        UPLOAD_EMPTY_FILE,
        UPLOAD_PROFILE_PICTURE,
        DELETE_PROFILE_PICTURE,
        FETCH_PROFILE,
        DOWNLOAD_ICON,
        FETCH_PRESENCE,
        PUBLISH_PRESENCE,
        ADD_UPDATE_BULK_CONTACTS,
        DELETE_BULK_CONTACTS,
        FETCH_BULK_USER_PROFILE,
        GET_PRX_RULES,
        SET_PRX_RULES,
        DELETE_PRX_RULES
    }
}
