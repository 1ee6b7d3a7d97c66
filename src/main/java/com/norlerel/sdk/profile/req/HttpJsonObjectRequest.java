/*
 * Builds Volley JsonObjectRequests for the profile module and reports each outcome to one
 * HttpConnListener. An instance holds the method, URL, category, account and ProfileObj; authApi,
 * updateAttributeRequest and retrieveAttributeRequest all go through build, which overrides
 * headers, body, parsing and caching. The listener is called from the parsing hooks
 * (parseResponse, parseErrorResponse), not from onResponse or onErrorResponse. statusCode is an
 * instance field, so requests built from the same instance share it.
 */
package com.norlerel.sdk.profile.req;

import android.text.TextUtils;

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
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.profile.listener.HttpConnListener;
import com.norlerel.sdk.profile.profileObjects.ProfileObj;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley requests of the profile module. Each result goes to the HttpConnListener with the
 * request's category and its ProfileObj.
 */
public class HttpJsonObjectRequest implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Uses Volley's class name, so this class's log lines are tagged "Volley".
     */
    public static final String TAG = Volley.class.getSimpleName();
    private HttpConnListener volleyListener = null;
    private int method = 0;
    private String url = null;
    /**
     * Passed to JsonObjectRequest, but the overridden getBody sends the builder's body string
     * instead.
     */
    private JSONObject object = null;
    private Account account;
    private Request requestCategory;
    /**
     * Set by each parsed response; stays 0 if none arrived, and the no-response error path reports
     * this value.
     */
    private int statusCode = 0;
    /**
     * One random UUID per instance; it only appears in log lines, pairing request and response
     * entries.
     */
    private final String requestCorrelator = UUID.randomUUID().toString();
    private ProfileObj profileObj;

    public HttpJsonObjectRequest(int method, String url, JSONObject object, Request requestCategory,
                                 HttpConnListener _volleyListener, Account account, ProfileObj profileObj) {
        this.requestCategory = requestCategory;
        this.volleyListener = _volleyListener;
        this.method = method;
        this.url = url;
        this.object = object;
        this.account = account;
        this.profileObj = profileObj;
    }

    /**
     * Only logs, and only when SdkUtils.isVolleyError returns false.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (!SdkUtils.isVolleyError(error))
            Log.e(TAG, "Something went horribly wrong ==>> ", error);
    }

    /**
     * Left empty because parseResponse already told the listener.
     */
    @Override
    public void onResponse(JSONObject response) {
    }

    /**
     * Sign-in to the service directory: no account yet, the device id identifies the client.
     */
    public JsonObjectRequest authApi(final String body, final String deviceID) {
        return build(body, null, null, null, deviceID);
    }

    /**
     * Sends session, client and user-agent headers; no device id.
     */
    public JsonObjectRequest updateAttributeRequest(final String body, String sessionId, String clientId, String userAgent) {
        return build(body, sessionId, clientId, userAgent, null);
    }

    /**
     * No body: getBody returns null for this request.
     */
    public JsonObjectRequest retrieveAttributeRequest(String sessionId, String clientId, String userAgent) {
        return build(null, sessionId, clientId, userAgent, null);
    }

    /**
     * Each non-null argument adds one header and a null one leaves it out. For example authApi
     * yields only X-Device-ID, plus Authorization when SSO_LOGIN is on and an account is set.
     */
    private JsonObjectRequest build(final String body, final String sessionId, final String clientId,
                                    final String userAgent, final String deviceID) {

        JsonObjectRequest request = new JsonObjectRequest(method, url, object, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                if (sessionId != null)
                    headers.put("X-Session-ID", sessionId);
                if (clientId != null)
                    headers.put("X-Client-ID", clientId);
                if (userAgent != null)
                    headers.put("User-Agent", userAgent);
                if (deviceID != null)
                    headers.put("X-Device-ID", deviceID);
                // Needs both SSO_LOGIN and a non-null account; the token is read when headers are
                // built.
                if (Configuration.SSO_LOGIN && account != null)
                    headers.put("Authorization", ("Bearer " + account.getAccessToken()));
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Stored before parsing so parseResponse reports it to the listener.
                statusCode = response.statusCode;
                return parseResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {
                return parseErrorResponse(error);
            }

            @Override
            public byte[] getBody() {
                // Encodes the builder's string as UTF-8; null means no body is sent.
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public com.android.volley.Request<?> setCacheEntry(Cache.Entry entry) {
                // Dropping the etag means a later revalidation of this cache entry sends no
                // If-None-Match header.
                entry.etag = null;
                return super.setCacheEntry(entry);
            }

            @Override
            public String toString() {
                return "HTTP Request ==>> " + requestCategory + " :: requestCorrelator == " + requestCorrelator
                        + " :: requestURL == " + url + "\nrequestBody == " + (TextUtils.isEmpty(body) ? "{}" : body);
            }
        };

        // 32000 ms timeout, 0 retries, multiplier 1.0: a single attempt that gives up after 32
        // seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(32000, 0, 1.0f));
        return request;
    }

    /**
     * An empty body gives an empty object. The Location header (the sign-in's redirect) is added
     * to the object, where ProfileUtils.parseAuthResponse reads it.
     */
    private Response<JSONObject> parseResponse(NetworkResponse response) {
        try {
            // Charset comes from the Content-Type header, utf-8 when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Text not starting with "{" becomes an empty object: "" or "[1]" gives {}. Text
            // starting with "{" that is not valid JSON throws JSONException.
            JSONObject responseObject = jsonString.trim().startsWith("{") ? new JSONObject(jsonString) : new JSONObject();
            if (response.allHeaders != null) {
                for (Header header : response.allHeaders) {
                    // Matched case-insensitively; with several Location headers, put keeps the
                    // last one.
                    if (header.getName().equalsIgnoreCase("Location"))
                        responseObject.put("Location", header.getValue());
                }
            }

            Log.i(TAG, "HTTP Response ==>> " + requestCategory + " :: responseCode == " + response.statusCode
                    + " :: requestCorrelator == " + requestCorrelator + "\nresponseBody == " + responseObject);

            // The listener hears of success before Volley delivers the result.
            volleyListener.onHttpQuerySuccess(requestCategory, statusCode, responseObject.toString(), account, profileObj);
            return Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException | JSONException e) {
            // Reached on an unknown charset or malformed JSON; the listener gets the exception
            // text.
            volleyListener.onHttpQueryError(requestCategory, statusCode, e.toString(), account, profileObj);
            return Response.error(new ParseError(e));
        }
    }

    private VolleyError parseErrorResponse(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            // The error body is decoded as UTF-8, or "" when the response has no data.
            String responseBody = response.data != null ? new String(response.data, StandardCharsets.UTF_8) : "";
            Log.e(TAG, "HTTP Response ==>> " + requestCategory + " :: responseCode == " + response.statusCode
                    + " :: requestCorrelator == " + requestCorrelator + "\nresponseBody == " + responseBody
                    + "\nerror == " + error);
            volleyListener.onHttpQueryError(requestCategory, response.statusCode, responseBody, account, profileObj);
        } else {
            // No HTTP response was received, so the code falls back to the statusCode field and
            // the error's own text.
            Log.e(TAG, "HTTP Response ==>> " + requestCategory + " :: responseCode == " + statusCode
                    + " :: requestCorrelator == " + requestCorrelator + "\nerror == " + error);
            volleyListener.onHttpQueryError(requestCategory, statusCode, error.toString(), account, profileObj);
        }
        // Returned unchanged so Volley still hands it to onErrorResponse.
        return error;
    }

    /**
     * Category passed back to the listener so one listener can tell which call finished.
     */
    public enum Request {
        AUTH_API,
        UPDATE_ATTRIBUTE,
        RETRIEVE_ATTRIBUTE,
        SYNC_CONTACT,
        CALL_DIRECTOR,
        ADD_TO_PNB_LIST,
        DELETE_PNB_NUMBER,
        GET_PNB_LIST,
        GET_PNB_FROM_TRANSACTION
    }
}
