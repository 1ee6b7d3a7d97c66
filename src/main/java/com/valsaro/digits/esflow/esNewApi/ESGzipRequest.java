/*
 * Sends one ES or WSG API call through Volley, inflates gzip bodies, and routes each success to
 * the matching ESResponseListener callback. Failures become retries, popups or broadcasts.
 * Construction picks the URL, starts an HTTP tracker and seeds mUserData with method, session,
 * agent and device fields. Volley then calls getHeaders and getBody, and afterwards either
 * parseNetworkResponse followed by deliverResponse, or parseNetworkError; each of these calls
 * stopTracking, which reports mUserData once. Error handling looks up an action string in
 * DeviceConfigData under "<apiKey>:<code>", falling back to "<apiKey>:XXX", and retries are fresh
 * instances queued through the listener with retryCount reduced by one.
 */
package com.valsaro.digits.esflow.esNewApi;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.appdynamics.eumagent.runtime.HttpRequestTracker;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.errormodel.ErrorValueParser;
import com.valsaro.digits.esflow.errormodel.WRGApiActionOnError;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.AppDKeys;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.OkHttpUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Volley request for the ES and WSG APIs.
 * The responses may be compressed using GZIP
 */
public class ESGzipRequest extends Request<String> {
    private static final String TAG = ESGzipRequest.class.getSimpleName();

    /**
     * Kept so retries can rebuild an identical request with the same method, body, type and
     * listeners.
     */
    private final int mMethod;
    /**
     * Sent as-is by getBody and handed to every retry copy; a null body gives a zero content
     * length to getRequestHeaders.
     */
    private final byte[] mRequestBody;
    private final ESRequestType mRequestType;
    /**
     * Receives every success and failure callback, owns the queue of failed requests and supplies
     * the main-thread Handler used for delayed retries.
     */
    private final ESSetupInteractor.ESResponseListener mListener;
    /**
     * Besides Volley's own error path, isSuccessResponse calls this directly when a legacy body
     * carries a code other than "1000".
     */
    private final Response.ErrorListener mErrorListener;
    /**
     * Empty by default; the line-id constructor overwrites it, and getLineId hides it for
     * ES_UPDATE_ACCOUNT_SERVICE_NAME.
     */
    private String mLineId = "";
    public static final int DEFAULT_MAX_RETRIES = 0;
    /**
     * -1 means no retry budget has been taken yet; the first retry replaces it with the configured
     * attempt count (at least 1), each queued copy gets one less, and 0 means the budget is spent,
     * so the next failure shows a popup instead of retrying.
     */
    private int retryCount = -1;
    /**
     * Starts as the HTTP status of the response and is overwritten by parseErrorAndAct with the
     * error code (-1 when there is no network response). It goes into the tracker report and into
     * the popup error code.
     */
    private int mResponseCode = 0;
    /**
     * Set only by the Line constructor, test_setLine or the "1053" branch of
     * processESLegacyApiError; when present, WSG headers use its service-instance token instead of
     * asking the listener.
     */
    private Line mLine = null;
    /**
     * Passed to buildWSGApiUrl and carried into hunt-group retry copies.
     */
    private String mNativeLine = "";
    /**
     * Parsed from the final request URL; when it is null mTracker stays null and nothing is
     * reported.
     */
    private final URL mBaseUrl;
    /**
     * Non-null only from construction until the first stopTracking, which nulls it, so each
     * request is reported at most once.
     */
    private HttpRequestTracker mTracker = null;
    /**
     * Key/value pairs attached to the tracker report; stopTracking forwards them only when there
     * are 1 to 8 entries, and with 0 or more than 8 the report carries only the response code and
     * URL.
     */
    private final List<Pair<String, String>> mUserData = new ArrayList<>();

    public static final int REQUEST_TIMEOUT_IN_MS = 30000;

    /**
     * Builds the request for a known Line. The URL is chosen inside the super call because Volley
     * fixes it at construction. For the five WSG types it is built from line.lineId, so line must
     * be non-null for those types; for other types line may be null and mLineId stays empty.
     */
    public ESGzipRequest(int method, byte[] requestBody, ESRequestType requestType, Response.ErrorListener errorListener, ESSetupInteractor.ESResponseListener respListener, Line line, String nativeLine) {
        super(method, (requestType == ESRequestType.ES_MODE_SWITCH_CM || requestType == ESRequestType.ES_MODE_SWITCH_DM || requestType == ESRequestType.ES_SOC_MANAGEMENT||
                requestType == ESRequestType.ES_WSG_DEVICE_INSTANCES || requestType == ESRequestType.ES_WSG_HUNTGROUP) ? ESApiRequestUtil.buildWSGApiUrl(requestType, line.lineId, nativeLine) : ESApiRequestUtil.buildUrl(requestType), errorListener);
        mMethod = method;
        mRequestBody = requestBody;
        mRequestType = requestType;
        mListener = respListener;
        mErrorListener = errorListener;
        if (line != null) {
            this.mLineId = line.lineId;
        }
        this.mLine = line;
        this.mNativeLine = nativeLine;
        // getUrl returns the URL chosen in the super call; starting the tracker here means the
        // measured time begins at construction rather than at send.
        mBaseUrl = OkHttpUtils.getUrl(getUrl());
        if (mBaseUrl != null) {
            mTracker = Instrumentation.beginHttpRequest(mBaseUrl);
        }
        // Must run after mTracker is assigned because initAppDynamicsData first clears keys on
        // that tracker.
        initAppDynamicsData();
    }


    /**
     * Used by retry copies and by callers that only have a line id. WSG URLs get an empty native
     * line, and mLine stays null, so WSG headers fetch the SIT token through the listener.
     */
    public ESGzipRequest(int method, byte[] requestBody, ESRequestType requestType, Response.ErrorListener errorListener, ESSetupInteractor.ESResponseListener respListener, String lineId) {
        super(method, (requestType == ESRequestType.ES_MODE_SWITCH_CM || requestType == ESRequestType.ES_MODE_SWITCH_DM || requestType == ESRequestType.ES_SOC_MANAGEMENT||
                requestType == ESRequestType.ES_WSG_DEVICE_INSTANCES || requestType == ESRequestType.ES_WSG_HUNTGROUP) ? ESApiRequestUtil.buildWSGApiUrl(requestType, lineId, "") : ESApiRequestUtil.buildUrl(requestType), errorListener);
        mMethod = method;
        mRequestBody = requestBody;
        mRequestType = requestType;
        mListener = respListener;
        mErrorListener = errorListener;
        this.mLineId = lineId;
        mBaseUrl = OkHttpUtils.getUrl(getUrl());
        if (mBaseUrl != null) {
            mTracker = Instrumentation.beginHttpRequest(mBaseUrl);
        }
        initAppDynamicsData();
    }


    /**
     * Volley writes this array unchanged; retry copies receive the same array reference.
     */
    @Override
    public byte[] getBody() {
        return mRequestBody;
    }

    /**
     * Four WSG types (both mode switches, SOC management and hunt group) get WSG headers carrying
     * a service-instance token. Every other type, including ES_WSG_DEVICE_INSTANCES, which still
     * uses a WSG URL, gets ES headers sized by the body length.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (mRequestType != ESRequestType.ES_MODE_SWITCH_CM && mRequestType != ESRequestType.ES_MODE_SWITCH_DM && mRequestType != ESRequestType.ES_SOC_MANAGEMENT && mRequestType != ESRequestType.ES_WSG_HUNTGROUP) {
            return ESApiRequestUtil.getRequestHeaders(mRequestType, mRequestBody != null ? mRequestBody.length : 0);
        } else {//WSG apis
            if (mLine == null) {
                // Without a Line, the token is asked from the listener by line id.
                return ESApiRequestUtil.getWSGRequestHeaders(mRequestType, mListener.getSITToken(getLineId()));
            } else {
                return ESApiRequestUtil.getWSGRequestHeaders(mRequestType, mLine.serviceInstanceToken);
            }
        }
    }

    /**
     * Runs on Volley's worker thread. It first tries gzip inflation; if that throws, the raw bytes
     * are kept only when they parse as a JSON object, and otherwise the body becomes null. A body
     * containing "errorInfo" anywhere is treated as a failure even with a 2xx status: it is
     * handled here and null is returned instead of a Response.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String uncompressedResponse = null;
        try {
            FileLogUtils.d(TAG, "Network Response for " + mRequestType + "Response code" + response.statusCode + "::headers::" + response.allHeaders);
            mResponseCode = response.statusCode;
            // Throws IOException when the data is not gzip, which sends control to the plain-text
            // fallback below.
            uncompressedResponse = ESApiRequestUtil.uncompress(response.data);
        } catch (IOException e) {
            FileLogUtils.d(TAG, "Data is not in gzip format coverting it to json");
            try {
                // Uses the platform default charset, unlike parseNetworkError, which honours the
                // response charset.
                uncompressedResponse = new String(response.data);
                // only checks that the plain body is valid JSON
                new JSONObject(uncompressedResponse);
            } catch (Exception e1) {
                FileLogUtils.e(TAG, "Not a valid response ignore");
                // Only a JSON object survives this path; an uncompressed array or other text
                // becomes null, while an array inside a gzip body is passed on.
                uncompressedResponse = null;
            }
        }

        // Records which WSG source served the call when the header is present, on both success and
        // errorInfo responses.
        String csc = response.headers.get("X-WsgSource");
        if (!TextUtils.isEmpty(csc)) {
            mUserData.add(new Pair<String, String>("WSGSource", csc));
        }
        FileLogUtils.i(TAG, "Network response data" + uncompressedResponse);

        // The 2048-character cap keeps large error bodies out of the report. The tracker closes
        // with an empty error, so the report looks like a completed call that carries the
        // errorBody pair.
        if (uncompressedResponse != null && uncompressedResponse.contains("errorInfo")) {//don't track huge data
            if (uncompressedResponse.length() < 2048) {
                mUserData.add(new Pair<String, String>("errorBody", uncompressedResponse));
            }
            stopTracking("");
            parseErrorAndAct(response.statusCode, uncompressedResponse);
            //error already handled
            return null;
        } else {
            // uncompressedResponse can be null here when a plain body was not a JSON object, and
            // deliverResponse then receives that null.
            return Response.success(uncompressedResponse, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * Sends the single tracker report. Each case chains withUserData for exactly the first N
     * pairs, so pairs beyond 8 are never sent, and sizes 0 or above 8 send none. An empty or null
     * error means success; otherwise withError is added. Nulling mTracker afterwards turns later
     * calls into no-ops, so whichever of deliverResponse, parseNetworkResponse or
     * parseNetworkError arrives first decides the report.
     */
    private void stopTracking(String error) {
        if (mTracker != null) {
            if (TextUtils.isEmpty(error)) {
                switch (mUserData.size()) {
                    case 1:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    case 2:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withUserData(mUserData.get(1).first, mUserData.get(1).second).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    case 3:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withUserData(mUserData.get(1).first, mUserData.get(1).second).withUserData(mUserData.get(2).first, mUserData.get(2).second).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    case 4:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withUserData(mUserData.get(1).first, mUserData.get(1).second).withUserData(mUserData.get(2).first, mUserData.get(2).second).withUserData(mUserData.get(3).first, mUserData.get(3).second).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    case 5:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withUserData(mUserData.get(1).first, mUserData.get(1).second).withUserData(mUserData.get(2).first, mUserData.get(2).second).withUserData(mUserData.get(3).first, mUserData.get(3).second).withUserData(mUserData.get(4).first, mUserData.get(4).second).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    case 6:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withUserData(mUserData.get(1).first, mUserData.get(1).second).withUserData(mUserData.get(2).first, mUserData.get(2).second).withUserData(mUserData.get(3).first, mUserData.get(3).second).withUserData(mUserData.get(4).first, mUserData.get(4).second).withUserData(mUserData.get(5).first, mUserData.get(5).second).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    case 7:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withUserData(mUserData.get(1).first, mUserData.get(1).second).withUserData(mUserData.get(2).first, mUserData.get(2).second).withUserData(mUserData.get(3).first, mUserData.get(3).second).withUserData(mUserData.get(4).first, mUserData.get(4).second).withUserData(mUserData.get(5).first, mUserData.get(5).second).withUserData(mUserData.get(6).first, mUserData.get(6).second).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    case 8:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withUserData(mUserData.get(1).first, mUserData.get(1).second).withUserData(mUserData.get(2).first, mUserData.get(2).second).withUserData(mUserData.get(3).first, mUserData.get(3).second).withUserData(mUserData.get(4).first, mUserData.get(4).second).withUserData(mUserData.get(5).first, mUserData.get(5).second).withUserData(mUserData.get(6).first, mUserData.get(6).second).withUserData(mUserData.get(7).first, mUserData.get(7).second).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    // Reached with 0 or more than 8 pairs: the report carries only the response
                    // code and URL.
                    default:
                        mTracker.withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                }
            } else {
                // Same chains as above, with the error text added before the response code.
                switch (mUserData.size()) {
                    case 1:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withError(error).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    case 2:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withUserData(mUserData.get(1).first, mUserData.get(1).second).withError(error).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    case 3:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withUserData(mUserData.get(1).first, mUserData.get(1).second).withUserData(mUserData.get(2).first, mUserData.get(2).second).withError(error).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    case 4:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withUserData(mUserData.get(1).first, mUserData.get(1).second).withUserData(mUserData.get(2).first, mUserData.get(2).second).withUserData(mUserData.get(3).first, mUserData.get(3).second).withError(error).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    case 5:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withUserData(mUserData.get(1).first, mUserData.get(1).second).withUserData(mUserData.get(2).first, mUserData.get(2).second).withUserData(mUserData.get(3).first, mUserData.get(3).second).withUserData(mUserData.get(4).first, mUserData.get(4).second).withError(error).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    case 6:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withUserData(mUserData.get(1).first, mUserData.get(1).second).withUserData(mUserData.get(2).first, mUserData.get(2).second).withUserData(mUserData.get(3).first, mUserData.get(3).second).withUserData(mUserData.get(4).first, mUserData.get(4).second).withUserData(mUserData.get(5).first, mUserData.get(5).second).withError(error).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    case 7:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withUserData(mUserData.get(1).first, mUserData.get(1).second).withUserData(mUserData.get(2).first, mUserData.get(2).second).withUserData(mUserData.get(3).first, mUserData.get(3).second).withUserData(mUserData.get(4).first, mUserData.get(4).second).withUserData(mUserData.get(5).first, mUserData.get(5).second).withUserData(mUserData.get(6).first, mUserData.get(6).second).withError(error).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    case 8:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second).withUserData(mUserData.get(1).first, mUserData.get(1).second).withUserData(mUserData.get(2).first, mUserData.get(2).second).withUserData(mUserData.get(3).first, mUserData.get(3).second).withUserData(mUserData.get(4).first, mUserData.get(4).second).withUserData(mUserData.get(5).first, mUserData.get(5).second).withUserData(mUserData.get(6).first, mUserData.get(6).second).withUserData(mUserData.get(7).first, mUserData.get(7).second).withError(error).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                    default:
                        mTracker.withError(error).withResponseCode(mResponseCode).withURL(mBaseUrl).reportDone();
                        break;
                }
            }
            // Prevents a second report from this instance.
            mTracker = null;
        }
    }

    /**
     * Maps Volley's Request.Method constants 0 to 3 to GET, POST, PUT and DELETE; other methods
     * such as PATCH are reported as "UNKNOWN".
     */
    private void initAppDynamicsData() {
        // Called with whatever mTracker holds, which is null when mBaseUrl could not be parsed.
        AppDKeys.clearAllKeys(mTracker);
        int mM = getMethod();

        String method = "UNKNOWN";
        switch (mM) {
            case 0:
                method = "GET";
                break;
            case 1:
                method = "POST";
                break;
            case 2:
                method = "PUT";
                break;
            case 3:
                method = "DELETE";
        }

        // These four pairs are added for every request, so mUserData starts with four entries.
        mUserData.add(new Pair<String, String>("httpMethod", method));
        mUserData.add(new Pair<String, String>("USN", PersistenceManager.getInstance().getUnqiueSessionNumber()));
        mUserData.add(new Pair<String, String>("userAgent", UCCMainApp.getInstance().generateUserAgent()));
        String deviceId = ESApiRequestUtil.getEncodeDeviceId();
        mUserData.add(new Pair<String, String>("deviceID", deviceId));

        // Onboarding adds three more pairs (seven in total) and activation adds one (five), all
        // still within stopTracking's eight-pair limit.
        switch (mRequestType) {
            case ES_DEVICE_ONBOARDING:
                mUserData.add(new Pair<String, String>("clientID", DeviceConfigData.getInstance().getConnectivityManagerMPTClientId()));
                mUserData.add(new Pair<String, String>("deviceModel", LoginUtils.getInstance().getDeviceGroup(UCCMainApp.getInstance())));
                mUserData.add(new Pair<String, String>("pushToken", ESApiRequestUtil.getBase64EncodedParam(PersistenceManager.getInstance().getPushToken())));

                break;
            case ES_SERVICE_ACTIVATION:
                mUserData.add(new Pair<String, String>("pushToken", ESApiRequestUtil.getBase64EncodedParam(PersistenceManager.getInstance().getPushToken())));

                break;
            default:
                break;
        }
    }

    /**
     * Adds two pairs with the same value. It has effect only if called before the request
     * completes, since pairs added after stopTracking are never reported. A request that already
     * holds more than six pairs passes the eight-pair limit after this call, and its report then
     * carries no user data.
     */
    public void setServieNameToAppD(String serviceName) {
        mUserData.add(new Pair<String, String>("serviceName", serviceName));
        mUserData.add(new Pair<String, String>("pushTopic", serviceName));
    }

    /**
     * Receives responses that parseNetworkResponse returned as a Response. Types with a dedicated
     * callback get the raw body. ES_CLIENT_CERTIFICATE_ALLOCATION and ES_WSG_HUNTGROUP get no
     * callback. All other types go to processESLegacyApiResponse, which reads the legacy
     * response-code. The tracker closes only after the listener returns.
     */
    @Override
    protected void deliverResponse(String response) {
        switch (mRequestType) {
            case ES_DEVICE_ONBOARDING:
            case ES_GET_LINES:
                // Both types share one callback; the boolean tells the listener whether the call
                // was a get-lines refresh.
                mListener.deviceOnBoardingCnf(response, mRequestType == ESRequestType.ES_GET_LINES);
                break;
            case ES_SERVICE_ACTIVATION:
                mListener.serviceActivationCnf(response, getLineId());
                break;
            case ES_SERVICE_DEACTIVATION:
                // 0 marks success; notifyFailureResponses passes -1 for the failure case of the
                // same callback.
                mListener.serviceDeactivationCnf(getLineId(), 0);
                break;
            case ES_DEVICE_LOGOUT:
                mListener.deviceLogoutCnf();
                break;
            case ES_TOKEN_REFRESH:
                mListener.esTokenRefreshCnf(response);
                break;
            case ES_CLIENT_CERTIFICATE_ALLOCATION:
                break;
            case ES_WSG_HUNTGROUP:
                break;
            case ES_PROFILE_QUERY:
                mListener.getProfileCnf(response);
                break;
            case ES_WSG_DEVICE_INSTANCES:
                // 0 with the body marks success; parseErrorAndAct sends -1 with null for failure.
                mListener.registeredDevicesCnf(0, response);
                break;
            case ES_LINE_STATUS_QUERY:
                // A null error code and status 0 mark success; the failure call from
                // parseErrorAndAct passes the body error code and the HTTP status.
                mListener.lineStatusQueryCnf(response, getLineId(), null, 0);
                break;
            case ES_DND_ENABLE_REQ:
                // Unlike the other success callbacks, the DND callbacks receive the HTTP status
                // rather than a fixed 0, with true marking success.
                mListener.enableDndCnf(mResponseCode, getLineId(), true);
                break;
            case ES_DND_DISABLE_REQ:
                mListener.disableDndCnf(mResponseCode, getLineId(), true);
                break;
            default:
                processESLegacyApiResponse(response);
                break;
        }
        stopTracking("");
    }

    /**
     * Reads "response-code" from the body, using the first element when the body is a JSON array,
     * and dispatches by type. Any parse failure, including a null body (which throws inside the
     * try), leaves the code empty. Only "1000" counts as success.
     */
    private void processESLegacyApiResponse(String response) {
        String esRespCode = "";
        FileLogUtils.d(TAG, "processESLegacyApiResponse :: " + response + "RequestType :: " + mRequestType);
        JSONObject respObj = null;
        try {
            // Only index 0 of an array body is read; an empty array throws and falls to the
            // empty-code path.
            if (response.startsWith("[")) {
                JSONArray resoArray = new JSONArray(response);
                respObj = resoArray.getJSONObject(0);
            } else {
                respObj = new JSONObject(response);
            }
            esRespCode = ESApiResponseUtil.getStringParam(respObj, "response-code");
        } catch (Exception e) {
            FileLogUtils.e(TAG, "Cannot parse response");
            esRespCode = "";
        }
        // The two verification types, both mode switches and SOC management report success without
        // checking the code. The rest go through isSuccessResponse, which already calls the error
        // listener on failure before processESLegacyApiError applies the configured action.
        switch (mRequestType) {
            case ES_VERIFY_NUMBER_REQ:
                mListener.verifyNumberResponse(true);
                break;
            case ES_VERIFY_CODE_REQ:
                mListener.verifyCodeResponse(true);
                break;
            case ES_RENEW_SIT:
                if (isSuccessResponse(esRespCode)) {
                    mListener.renewSITCnf(response, getLineId(), true);
                    // Asks the listener to retry the request queued earlier through
                    // addFailedRequestToQueue, now that the SIT has been renewed.
                    mListener.retryFailedRequest();//retry in case of success
                } else {
                    mListener.renewSITCnf(response, getLineId(), false);
                    processESLegacyApiError(esRespCode);
                }
                break;
            // Same flow as ES_RENEW_SIT but without the renewSITCnf callback.
            case ES_RENEW_SIT_ALT:
                if (isSuccessResponse(esRespCode)) {
                    mListener.retryFailedRequest();
                } else {
                    processESLegacyApiError(esRespCode);
                }
                break;
            case ES_LOCATION_STATUS:
                if (isSuccessResponse(esRespCode)) {
                    // Passes the parsed JSON object rather than the raw string.
                    mListener.locationStatusInd(respObj, getLineId());
                } else {
                    processESLegacyApiError(esRespCode);
                }
                break;
            case ES_MODE_SWITCH_CM:
                //Set mode to CM
                mListener.CMModeResponse(true);
                break;
            case ES_MODE_SWITCH_DM:
                //Set mode to DM
                mListener.DMModeResponse(true);
                break;
            case ES_REFRESH_DEVICE_CONFIG:
                if (isSuccessResponse(esRespCode)) {
                    // A success code with an empty device-config field produces no callback.
                    String deviceConfig = ESApiResponseUtil.getStringParam(respObj, "device-config");
                    if (!TextUtils.isEmpty(deviceConfig)) {
                        mListener.deviceConfigInd(deviceConfig);
                    }
                } else {
                    processESLegacyApiError(esRespCode);
                }
                break;

            case ES_REGISTERED_DEVICES:
                if (isSuccessResponse(esRespCode)) {
                    // Success only logs; this type has no listener callback.
                    FileLogUtils.d(TAG, "processESLegacyApiResponse(): " + mRequestType);
                } else {
                    processESLegacyApiError(esRespCode);
                }
                break;

            case ES_SOC_MANAGEMENT:
                // Reported as success with status 0 without checking the body code.
                mListener.socLineAdditionCnf(getLineId(), 0);
                break;
            case ES_UPDATE_ACCOUNT_SERVICE_NAME:
            case ES_UPDATE_LINE_SERVICE_NAME_VOWIFI:
            case ES_UPDATE_LINE_SERVICE_NAME_VOWIFI_DND:
            case ES_UPDATE_ACCOUNT_PUSH_TOKEN:
            case ES_UPDATE_LINE_PUSH_TOKEN:
                if (isSuccessResponse(esRespCode)) {
                    // Uses mLineId directly, so the account service-name type passes its stored id
                    // here, while getLineId would return "" for it.
                    mListener.pushTokenUpdateCnf(mRequestType, mLineId);
                } else {
                    processESLegacyApiError(esRespCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Not a pure check: for any code other than "1000" it calls mErrorListener with a generic
     * VolleyError before returning false. Each failing legacy response therefore notifies the
     * error listener once, in addition to what processESLegacyApiError then does. Example: "1053"
     * returns false after one onErrorResponse call.
     */
    private boolean isSuccessResponse(String responseCode) {
        if (responseCode.equals("1000")) {
            return true;
        } else {
            VolleyError esOldapiError = new VolleyError("ES old api error");
            mErrorListener.onErrorResponse(esOldapiError);
            return false;
        }
    }

    /**
     * Volley's hook for failed calls. With an HTTP response, it decodes the body with the declared
     * charset (UTF-8 by default), inflates it when Content-Encoding is "gzip", runs
     * parseErrorAndAct with the status, and then records the errorBody, WSGSource and errorCode
     * pairs. Without a response, it acts on code -1 with "Timeout" or "Other Error" as the
     * message. Exceptions are logged and swallowed, and the original error is returned unchanged.
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        try {
            if (volleyError.networkResponse != null) {
                String errorMsg = "";
                if (volleyError.networkResponse.data != null) {
                    errorMsg = new String(volleyError.networkResponse.data,
                            HttpHeaderParser.parseCharset(volleyError.networkResponse.headers, "UTF-8"));
                }
                FileLogUtils.d(TAG, mRequestType + "Error received" + volleyError + "::" + volleyError.networkResponse.statusCode + "::message::" + new String(volleyError.networkResponse.data) + "::headers::" + volleyError.networkResponse.allHeaders);
                String encoding = volleyError.networkResponse.headers.get("Content-Encoding");
                // This is an exact, case-sensitive match on "gzip"; success bodies, by contrast,
                // are always tried as gzip first.
                if (encoding != null && encoding.equals("gzip")) {//only for error case check if response is compressed
                    errorMsg = ESApiRequestUtil.uncompress(volleyError.networkResponse.data);
                }
                parseErrorAndAct(volleyError.networkResponse.statusCode, errorMsg);

                // These pairs are added after parseErrorAndAct but before stopTracking, so they
                // reach the report; retry copies start with fresh pairs.
                mUserData.add(new Pair<String, String>("errorBody", errorMsg));
                String csc = volleyError.networkResponse.headers.get("X-WsgSource");
                if (!TextUtils.isEmpty(csc)) {
                    mUserData.add(new Pair<String, String>("WSGSource", csc));
                }
                mUserData.add(new Pair<String, String>("errorCode", String.valueOf(volleyError.networkResponse.statusCode)));
            } else {
                String msg = volleyError.getMessage();
                // The message text only tells a timeout from other errors; both use code -1, which
                // showInfoPopUp suppresses while airplane mode is on.
                String code = (volleyError instanceof TimeoutError) ? "Timeout" : "Other Error";
                FileLogUtils.d(TAG, mRequestType + "error::" + volleyError + "::" + msg);
                parseErrorAndAct(-1, code);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FileLogUtils.e(TAG, mRequestType + "Error decoding the message " + ex.getMessage());
        }
        // A null Volley message counts as empty in stopTracking, so the report is then sent
        // without withError.
        stopTracking(volleyError.getMessage());
        return volleyError;
    }

    /**
     * Central failure dispatcher for both network paths and for errorInfo bodies on success. It
     * stores the code in mResponseCode, looks up the configured action under "<apiKey>:<code>" and
     * then "<apiKey>:XXX", and parses it (null when nothing is configured). It then extracts
     * errorInfo.errorCode from the message and branches on the type's ordinal. Example: get-lines
     * with 401 reads "get_lines:401", and if that is empty it reads "get_lines:XXX".
     */
    private void parseErrorAndAct(int errorCode, String message) {
        mResponseCode = errorCode;
        String key = getApiKey() + ":" + errorCode;
        String actionData = DeviceConfigData.getInstance().getPreferenceValue(key);
        if (TextUtils.isEmpty(actionData)) {
            key = getApiKey() + ":XXX";
            actionData = DeviceConfigData.getInstance().getPreferenceValue(key);
        }
        WRGApiActionOnError actionOnError = ErrorValueParser.parseWRGErrorActionValue(actionData);

        FileLogUtils.d(TAG, "parseErrorAndAct errorCode:" + errorCode + " message:" + message + "errorKey:" + key + "actionData:" + actionData + "\nWRGApiActionOnError:" + actionOnError);

        // Empty when the message is not JSON with an errorInfo object, for example "Timeout".
        String errorCodeInBody = getErrorCodeAndDescription(message);
        // cases are ESRequestType ordinals
        switch (mRequestType.ordinal()) {
            case 0:
                // Compared as a string, so leading zeros matter; on a match the configured action
                // is skipped and handleESError broadcasts 1010.
                if ((!TextUtils.isEmpty(message) && TextUtils.equals(errorCodeInBody, "010100"))) {
                    handleESError(String.valueOf(1010));
                    return;
                }
                //continue in case of error code mismatch
            case 17:
                if (actionOnError == null) {
                    // With no configured action, the popup requests logout only for onboarding
                    // requests.
                    showInfoPopUp(message, mRequestType == ESRequestType.ES_DEVICE_ONBOARDING);
                    return;
                }
                switch (actionOnError.getAction()) {
                    // The token refresh is requested first; the retry copy is queued only after
                    // the configured delay, on the main handler.
                    case "RENEW_ACCESS_TOKEN":
                        FileLogUtils.d(TAG, mRequestType + "Refresh access token and send request again");
                        mListener.esTokenRefresh();
                        retryRequest(message, actionOnError, true);
                        break;
                    case "RETRY":
                        retryRequest(message, actionOnError, true);
                        break;
                    case "INFO_POPUP":
                        // INFO_POPUP always requests logout in this group.
                        showInfoPopUp(message, true);
                        break;
                    default:
                        FileLogUtils.d(TAG, mRequestType + "Cannot process error response");
                }
                break;
            case 2:
                // Ordinal 2 clears every line's status before any action is chosen.
                Lines.getInstance(UCCMainApp.getInstance()).updateLinesStatusToNull();
                if (actionOnError == null) {
                    showInfoPopUp(message, false);
                    return;
                }

                switch (actionOnError.getAction()) {
                    case "RENEW_ACCESS_TOKEN":
                        FileLogUtils.d(TAG, mRequestType + "Refresh access token and send request again");
                        mListener.esTokenRefresh();
                        retryRequest(message, actionOnError, true);
                        break;
                    case "RETRY":
                        retryRequest(message, actionOnError, true);
                        break;
                    // LOGOUT and NORETRY both show a popup and differ only in the logout flag.
                    case "LOGOUT":
                        showInfoPopUp(message, true);
                        break;
                    case "NORETRY":
                        showInfoPopUp(message, false);
                        break;
                    default:
                        FileLogUtils.d(TAG, mRequestType + "Cannot process error response");
                }
                break;
            case 3:
                if (actionOnError == null) {
                    showInfoPopUp(message, false);
                    return;
                }
                switch (actionOnError.getAction()) {
                    case "RENEW_ACCESS_TOKEN":
                        FileLogUtils.d(TAG, mRequestType + "Refresh access token and send request again");
                        mListener.esTokenRefresh();
                        retryRequest(message, actionOnError, true);
                        break;
                    case "NORETRY":
                        showInfoPopUp(message, true);
                        break;
                    case "RETRY":
                        retryRequest(message, actionOnError, true);
                        break;
                    default:
                        // An unrecognised action still reports logout completion, so the
                        // listener's logout flow continues.
                        FileLogUtils.d(TAG, mRequestType + "Cannot process error response");
                        mListener.deviceLogoutCnf();
                }
                break;
            case 4:
                // Ordinal 4 ignores the configured action: the queue is cleared and a logout popup
                // is shown.
                clearReqQueueAndSignout(message);
                break;
            case 10:
                // Ordinals 10 and 11 only report failure, with no popup or retry.
                mListener.verifyNumberResponse(false);
                break;
            case 11:
                mListener.verifyCodeResponse(false);
                break;
            case 12:
            case 13:
            case 18:
            case 20:
                if (actionOnError == null) {
                    showInfoPopUp(message, false);
                    return;
                }

                switch (actionOnError.getAction()) {
                    // While a line id is present and the budget is not spent (retryCount other
                    // than 0), this asks for a SIT renewal and immediately queues a copy with one
                    // fewer retry, without retryRequest's delay. Example: with attempt 3
                    // configured, the first failure sets retryCount to 3 and queues a copy with 2;
                    // later copies carry 1 and then 0, and a failure with 0 clears the queue and
                    // shows the popup.
                    case "RENEW_SIT_TOKEN":
                        FileLogUtils.d(TAG, mRequestType + "Refresh access token and send request again");
                        if (!TextUtils.isEmpty(getLineId()) && retryCount != 0) {
                            // The first argument is 5 here and 0 in processESLegacyApiError's
                            // OPERATION_0 branch.
                            UCCMainApp.getInstance().getESIntertactor().getRenewSITReq(5, Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(getLineId()));
                            if (retryCount == -1) {
                                retryCount = actionOnError.getAttempt();
                                if (retryCount <= 0)
                                    retryCount = 1;
                            }
                            ESGzipRequest request = new ESGzipRequest(mMethod, mRequestBody, mRequestType, mErrorListener, mListener, getLineId());
                            request.setRetryCount(retryCount - 1);
                            mListener.addFailedRequestToQueue(request, false);
                        } else {
                            mListener.clearRequestFromQueue();
                            showInfoPopUp(message, false);
                        }
                        break;
                    case "RETRY":
                        retryRequest(message, actionOnError, true);
                        break;
                    case "RELOGIN":
                        showInfoPopUp(message, true);
                        break;
                    case "NORETRY":
                        showInfoPopUp(message, false);
                        break;
                    default:
                        FileLogUtils.d(TAG, mRequestType + "Cannot process error response " + actionOnError);
                        break;

                }
                break;
            case 1:
            case 23:
            case 24:
                // Ordinals 1, 23 and 24 also clear line statuses, then map two body codes directly
                // to ES errors 1040 and 1044 without consulting the configured action.
                Lines.getInstance(UCCMainApp.getInstance()).updateLinesStatusToNull();
                if (!TextUtils.isEmpty(message) && TextUtils.equals(errorCodeInBody, "010400")) {
                    handleESError(String.valueOf(1040));
                    return;
                }
                if (!TextUtils.isEmpty(message) && TextUtils.equals(errorCodeInBody, "010440")) {
                    handleESError(String.valueOf(1044));
                    return;
                }
                // A body code of "011111", or any code starting with "02", is handled as if the
                // HTTP status were 500. The action is looked up again under "<apiKey>:500" with
                // the XXX fallback and replaces the one found for the real status. Example: HTTP
                // 400 with errorCode "020001" uses "<apiKey>:500".
                if (!TextUtils.isEmpty(message) && (TextUtils.equals(errorCodeInBody, "011111") || (!TextUtils.isEmpty(errorCodeInBody) && errorCodeInBody.startsWith("02")))) {
                    key = getApiKey() + ":500";
                    actionData = DeviceConfigData.getInstance().getPreferenceValue(key);
                    if (TextUtils.isEmpty(actionData)) {
                        key = getApiKey() + ":XXX";
                        actionData = DeviceConfigData.getInstance().getPreferenceValue(key);
                    }
                    actionOnError = ErrorValueParser.parseWRGErrorActionValue(actionData);
                    FileLogUtils.d(TAG, "parseErrorAndAct error : " + actionOnError);
                }
                if (actionOnError == null) {
                    showInfoPopUp(message, false);
                    return;
                }

                switch (actionOnError.getAction()) {
                    case "RENEW_ACCESS_TOKEN":
                        FileLogUtils.d(TAG, mRequestType + "Refresh access token and send request again");
                        mListener.esTokenRefresh();
                        retryRequest(message, actionOnError, true);
                        break;
                    case "RETRY":
                        retryRequest(message, actionOnError, true);
                        break;
                    case "NORETRY":
                        showInfoPopUp(message, false);
                        break;
                    default:
                        FileLogUtils.d(TAG, mRequestType + "Cannot process error response");
                }
                break;
            case 19:
                // Failure is reported with -1 and no body, the counterpart of deliverResponse's
                // 0-and-body call.
                mListener.registeredDevicesCnf(-1, null);
                break;
            case 21:
                mListener.lineStatusQueryCnf(null, getLineId(), errorCodeInBody, mResponseCode);
                break;

            default:
                // Other types go to the legacy handler with the HTTP status as the code; a call
                // without a network response arrives as "-1".
                processESLegacyApiError(String.valueOf(mResponseCode));
        }
    }

    /**
     * Prefix for the DeviceConfigData action keys. Several WSG and verification types share
     * "mstore_wsg". Unlisted types such as ES_TOKEN_REFRESH or ES_RENEW_SIT_ALT give "", which
     * produces keys like ":401".
     */
    private String getApiKey() {
        String key = "";
        switch (mRequestType) {
            case ES_DEVICE_ONBOARDING:
                key = "device_onboarding";
                break;
            case ES_SERVICE_ACTIVATION:
                key = "service_activation";
                break;
            case ES_GET_LINES:
                key = "get_lines";
                break;
            case ES_SERVICE_DEACTIVATION:
                key = "service_deactivation";
                break;
            case ES_DEVICE_LOGOUT:
                key = "device_logout";
                break;
            case ES_PROFILE_QUERY:
                key = "iam_profile_query";
                break;
            case ES_WSG_DEVICE_INSTANCES:
            case ES_WSG_HUNTGROUP:
            case ES_VERIFY_NUMBER_REQ:
            case ES_VERIFY_CODE_REQ:
            case ES_MODE_SWITCH_CM:
            case ES_MODE_SWITCH_DM:
            case ES_SOC_MANAGEMENT:
                key = "mstore_wsg";
                break;
            case ES_REGISTERED_DEVICES:
                key = "registered_devices";
                break;
            case ES_DND_ENABLE_REQ:
            case ES_DND_DISABLE_REQ:
                key = "service_update";
                break;
            case ES_UPDATE_ACCOUNT_SERVICE_NAME:
            case ES_UPDATE_LINE_SERVICE_NAME_VOWIFI:
            case ES_UPDATE_LINE_SERVICE_NAME_VOWIFI_DND:
            case ES_UPDATE_ACCOUNT_PUSH_TOKEN:
            case ES_UPDATE_LINE_PUSH_TOKEN:
                key = "update_push_token";
                break;
            case ES_REFRESH_DEVICE_CONFIG:
                key = "refresh_device_config";
                break;
            case ES_RENEW_SIT:
                key = "renew_sit";
                break;
            case ES_LOCATION_STATUS:
                key = "es_location_status";
                break;
        }
        return key;
    }

    /**
     * Prefix of the error code shown in showInfoPopUp, separate from the config-key prefix. The
     * mode-switch types share "WSG-HG" with the hunt group, and device instances share "ES-RD"
     * with registered devices. Unlisted types give "", so their code starts with "-".
     */
    private String getErrorKey() {
        String key = "";
        switch (mRequestType) {
            case ES_DEVICE_ONBOARDING:
                key = "ES-DO";
                break;
            case ES_SERVICE_ACTIVATION:
                key = "ES-SA";
                break;
            case ES_GET_LINES:
                key = "ES-RM";
                break;
            case ES_SERVICE_DEACTIVATION:
                key = "ES-SD";
                break;
            case ES_DEVICE_LOGOUT:
                key = "ES-DL";
                break;
            case ES_TOKEN_REFRESH:
                key = "ES-TR";
                break;
            case ES_CLIENT_CERTIFICATE_ALLOCATION:
                key = "ES-CCA";
                break;
            case ES_WSG_HUNTGROUP:
                key = "WSG-HG";
                break;
            case ES_PROFILE_QUERY:
                key = "IAM-PQ";
                break;
            case ES_WSG_DEVICE_INSTANCES:
                key = "ES-RD";
                break;
            case ES_DND_ENABLE_REQ:
            case ES_DND_DISABLE_REQ:
                key = "ES-SU";
                break;
            case ES_UPDATE_ACCOUNT_SERVICE_NAME:
            case ES_UPDATE_LINE_SERVICE_NAME_VOWIFI:
            case ES_UPDATE_LINE_SERVICE_NAME_VOWIFI_DND:
            case ES_UPDATE_ACCOUNT_PUSH_TOKEN:
            case ES_UPDATE_LINE_PUSH_TOKEN:
                key = "ES-MP";
                break;
            case ES_REFRESH_DEVICE_CONFIG:
                key = "ES-MC";
                break;
            case ES_VERIFY_NUMBER_REQ:
                key = "WSG-VN";
                break;
            case ES_VERIFY_CODE_REQ:
                key = "WSG-VC";
                break;
            case ES_RENEW_SIT:
                key = "ES-MS";
                break;
            case ES_SOC_MANAGEMENT:
                key = "WSG-SOC";
                break;
            case ES_MODE_SWITCH_CM:
            case ES_MODE_SWITCH_DM:
                key = "WSG-HG";
                break;
            case ES_LOCATION_STATUS:
                key = "ES_MTC";
                break;
            case ES_REGISTERED_DEVICES:
                key = "ES-RD";
                break;
        }
        return key;
    }


    /**
     * Returns only errorInfo.errorCode. When the text parses as a JSON object but has no top-level
     * errorInfo object, it instead cuts from "errorInfo" through the next "{" to the first "}",
     * which works only for a flat object. Any failure, including non-JSON text such as "Timeout",
     * yields "". Example: {"errorInfo":{"errorCode":"010400"}} gives "010400".
     */
    private String getErrorCodeAndDescription(String jsonString) {
        String errorCode = "";
        try {
            JSONObject jsonObject = ESApiResponseUtil.getJsonObject(new JSONObject(jsonString), "errorInfo");
            if (jsonObject == null) {
                if (jsonString.contains("errorInfo")) {
                    String jsonOnlyString = jsonString.substring(jsonString.indexOf("errorInfo"));
                    jsonString = jsonOnlyString.substring(jsonOnlyString.indexOf("{"), jsonOnlyString.indexOf("}") + 1);
                    jsonObject = new JSONObject(jsonString);
                }
            }
            errorCode = ESApiResponseUtil.getStringParam(jsonObject, "errorCode");
        } catch (Exception e) {
            FileLogUtils.d(TAG, "error in parsing failure jsonbody");
        }
        return errorCode;
    }

    /**
     * Spends one unit of the retry budget. At 0 it shows a popup whose logout flag comes from the
     * final action; at -1 it first takes the configured attempt count (minimum 1). It then posts a
     * fresh request carrying retryCount - 1 to the listener's queue after getDelayBetweenRetry
     * seconds. Example: attempt 2 with a delay of 5 queues copies with 1 and then 0, five seconds
     * after each failure, and the third failure shows the popup.
     */
    private void retryRequest(String message, WRGApiActionOnError actionOnError, boolean showPopUp) {
        FileLogUtils.i(TAG, "retrying failed request " + message + " retryCount: " + retryCount);
        if (retryCount == 0) {
            showInfoPopUp(message, shouldLogOut(actionOnError));
            return;
        }
        if (retryCount == -1) {//initially it will be -1
            retryCount = actionOnError.getAttempt();
            if (retryCount <= 0)//avoid zero or negative value comming from wrg
                retryCount = 1;
        }

        mListener.getMainHandler().postDelayed(() -> {
            ESGzipRequest request = null;

            // Hunt-group copies need the Line constructor for their WSG URL and token, and are
            // dropped when mLine is null. Every other type is rebuilt from the line id, so its WSG
            // headers take the SIT token from the listener.
            if (mRequestType != ESRequestType.ES_WSG_HUNTGROUP) {
                request = new ESGzipRequest(mMethod, mRequestBody, mRequestType, mErrorListener, mListener, mLineId);
            } else {
                if (mLine != null) {
                    request = new ESGzipRequest(mMethod, mRequestBody, mRequestType, mErrorListener, mListener, mLine, mNativeLine);
                }
            }
            if (request != null) {
                request.setRetryCount(retryCount - 1);
                mListener.addFailedRequestToQueue(request, showPopUp);
            }
        }, actionOnError.getDelayBetweenRetry() * 1000L);
    }

    /**
     * Once retries are exhausted, only the final action decides logout: "RELOGIN" and "LOGOUT"
     * count, while null or any other value does not.
     */
    private boolean shouldLogOut(WRGApiActionOnError actionData) {
        if (actionData != null && (TextUtils.equals(actionData.getFinalAction(), "RELOGIN") || TextUtils.equals(actionData.getFinalAction(), "LOGOUT"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing at all for device-config refreshes, not even failure callbacks. For
     * deactivation and logout it only notifies failure. For other types it broadcasts a
     * logout-request intent with the code "<errorKey>-<status>[-<bodyErrorCode>]", skipped for
     * status -1 while airplane mode is on. Example: service activation with 403 and body code
     * "010500" gives "ES-SA-403-010500".
     */
    private void showInfoPopUp(String errorMsg, boolean shouldLogout) {
        if (mRequestType == ESRequestType.ES_REFRESH_DEVICE_CONFIG) {
            return;
        }

        if (mRequestType == ESRequestType.ES_SERVICE_DEACTIVATION || mRequestType == ESRequestType.ES_DEVICE_LOGOUT) {
            FileLogUtils.i(TAG, "showInfoPopUp ignore for RequestType:"+mRequestType);
          //do nothing just handle failure if required 
        } else {
            String errorCode = getErrorKey();
            String errorCodeAndDescription = getErrorCodeAndDescription(errorMsg);
            errorCode = errorCode + "-" + String.valueOf(mResponseCode) + (!TextUtils.isEmpty(errorCodeAndDescription)? ("-" + errorCodeAndDescription) : "" );
            if ((mResponseCode == -1) && (ConnectivityUtils.isAirplaneModeOn())) {
                FileLogUtils.i(TAG, "showInfoPopUp timeout error in airplane mode ignore");
            } else {
                Intent intent = UCCServiceIntent.Registration.getESErrorLogoutReqIntent(errorCode, shouldLogout, getLineId());
                boolean isDndRequest = (mRequestType == ESRequestType.ES_DND_ENABLE_REQ) || (mRequestType == ESRequestType.ES_DND_DISABLE_REQ);
                // Lets receivers treat DND failures differently from the other types.
                intent.putExtra("extra_is_dnd_error", isDndRequest);
                UCCMainApp.getInstance().sendBroadcast(intent);
            }

        }
        // Failure callbacks run even when the broadcast was skipped for airplane mode.
        notifyFailureResponses();

    }

    /**
     * Failure counterpart of deliverResponse's callbacks. The activation, SOC, deactivation and
     * logout callbacks are posted to the main handler because this can run on Volley's worker
     * thread; the DND and mode-switch callbacks run on the calling thread. Service activation
     * shares the SOC callback, with -1 as the status.
     */
    private void notifyFailureResponses() {

        switch (mRequestType) {
            case ES_SERVICE_ACTIVATION:
            case ES_SOC_MANAGEMENT: {
                mListener.getMainHandler().post(() -> mListener.socLineAdditionCnf(getLineId(), -1));
                break;
            }
            case ES_SERVICE_DEACTIVATION: {
                mListener.getMainHandler().post(() -> mListener.serviceDeactivationCnf(getLineId(), -1));
                break;
            }
            case ES_DEVICE_LOGOUT:
                mListener.getMainHandler().post(() -> mListener.deviceLogoutCnf());
                break;
            case ES_DND_ENABLE_REQ:
                mListener.enableDndCnf(mResponseCode, getLineId(), false);
                break;
            case ES_DND_DISABLE_REQ:
                mListener.disableDndCnf(mResponseCode, getLineId(), false);
                break;
            case ES_MODE_SWITCH_CM:
                mListener.CMModeResponse(false);
                break;
            case ES_MODE_SWITCH_DM:
                mListener.DMModeResponse(false);
                break;
            default:
                //nothing to notify
                break;
        }
    }

    /**
     * Handles legacy-code failures. It is reached from processESLegacyApiResponse with the body's
     * response-code and from parseErrorAndAct's default branch with the HTTP status. The action
     * lookup mirrors parseErrorAndAct, and with no configured action only the popup is shown.
     */
    private void processESLegacyApiError(String errorCode) {
        String key = getApiKey() + ":" + errorCode;
        String actionData = DeviceConfigData.getInstance().getPreferenceValue(key);
        if (TextUtils.isEmpty(actionData)) {
            key = getApiKey() + ":XXX";
            actionData = DeviceConfigData.getInstance().getPreferenceValue(key);
        }
        WRGApiActionOnError actionOnError = ErrorValueParser.parseWRGErrorActionValue(actionData);

        FileLogUtils.d(TAG, "processESLegacyApiError errorCode:" + errorCode + "errorKey:" + key + "actionData:" + actionData + "\nWRGApiActionOnError:" + actionOnError);

        if (actionOnError == null) {
            showInfoPopUp(errorCode, false);
            return;
        }

        // The numeric form is used only by the default branch's broadcast, and stays -1 when the
        // code is not a number, for example "".
        int iErrorCode = -1;
        try {
            iErrorCode = Integer.parseInt(errorCode);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "error converting response code" + e.getMessage());
        }

        // cases are ESRequestType ordinals
        switch (mRequestType.ordinal()) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 16:
            case 22:
            case 25:
            case 26:
            case 27:
                // Ordinals 6 to 9, 16, 22 and 25 to 27 follow the configured action; an
                // unrecognised action goes to handleESError, which broadcasts the code and fires
                // the failure callbacks.
                switch (actionOnError.getAction()) {
                    case "RENEW_ACCESS_TOKEN":
                        FileLogUtils.d(TAG, mRequestType + "Refresh access token and send request again");
                        mListener.esTokenRefresh();
                        // The retry message is empty, so a popup raised later by an exhausted
                        // budget carries no body error code.
                        retryRequest("", actionOnError, true);
                        break;
                    case "RETRY":
                        retryRequest(errorCode, actionOnError, true);
                        break;
                    case "NORETRY":
                        showInfoPopUp(errorCode, false);
                        break;
                    default:
                        handleESError(errorCode);
                }
                break;
            case 15:
                // Ordinal 15 ignores the action: the queue is cleared and a logout popup is shown.
                mListener.clearRequestFromQueue();
                showInfoPopUp(errorCode, true);
                break;
            case 14:
                switch (actionOnError.getAction()) {
                    case "GET_LINES":
                        // GET_LINES refreshes the lines first. For code "1053" it also activates
                        // this line when the stored line has no status or is mid-activation. An
                        // empty line id returns before sendErrorToFailedRequest is called.
                        UCCMainApp.getInstance().getESIntertactor().getLinesReq();
                        if (TextUtils.equals(errorCode, "1053")) {
                            if (TextUtils.isEmpty(getLineId()))
                                return;
                            ArrayList<String> lines = new ArrayList<>();
                            lines.add(getLineId());
                            if (mLine == null) {
                                // Caches the looked-up Line in mLine, which also changes how this
                                // instance picks its WSG token in later getHeaders calls.
                                mLine = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(getLineId());
                            }
                            //send actiavtion only if not already activated or activation started
                            if (mLine != null && (mLine.lineStatus == null || TextUtils.equals(mLine.lineStatus, Line.ACTIVATION_IN_PROGRESS))) {
                                UCCMainApp.getInstance().getESIntertactor().serviceActivationReq(lines);
                            }

                        }
                        mListener.sendErrorToFailedRequest();
                        break;
                    case "OPERATION_0":
                        if (!TextUtils.isEmpty(getLineId())) {
                            // With a line id this requests a SIT renewal with 0 as the first
                            // argument; without one it falls back to a logout popup.
                            UCCMainApp.getInstance().getESIntertactor().getRenewSITReq(0, Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(getLineId()));
                        } else {
                            showInfoPopUp(errorCode, true);
                        }
                        break;
                    case "NORETRY":
                        showInfoPopUp(errorCode, true);
                        break;
                    case "RENEW_ACCESS_TOKEN":
                        FileLogUtils.d(TAG, mRequestType + "Refresh access token and send request again");
                        mListener.esTokenRefresh();
                        retryRequest("", actionOnError, true);
                        break;
                    default:
                        handleESError(errorCode);
                        break;
                }
                break;
            default: {
                // Other ordinals broadcast the numeric code directly, without the failure
                // callbacks that handleESError adds.
                DeviceConfigData instance = DeviceConfigData.getInstance();
                FileLogUtils.d(TAG, "esResponseIndJni respCode" + errorCode + " reqId" + mRequestType + " ESRetryAttempts:" + instance.getsESRetryAttempts() + " ESRetryTimer:" + instance.getsESRetryTimer());
                FileLogUtils.i(TAG, "esResponseIndJni sendESError " + errorCode + " " + mRequestType);
                UCCMainApp.getInstance().sendBroadcast(ESApiRequestUtil.sendESError(iErrorCode, mRequestType.getValue(), getLineId()));
                break;
            }
        }
    }

    /**
     * Empties the listener's queue before the logout popup, so queued copies are dropped before
     * the logout broadcast.
     */
    private void clearReqQueueAndSignout(String message) {
        mListener.clearRequestFromQueue();
        showInfoPopUp(message, true);
    }

    /**
     * Broadcasts the ES error for this request and notifies the failure callbacks.
     */
    private void handleESError(String errorCode) {
        // A non-numeric code, such as an empty legacy code, returns after logging, so neither the
        // broadcast nor the failure callbacks happen.
        int iErrorCode = -1;
        try {
            iErrorCode = Integer.parseInt(errorCode);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "error converting response code" + e.getMessage());
            return;
        }

        DeviceConfigData instance = DeviceConfigData.getInstance();
        FileLogUtils.d(TAG, "esResponseIndJni respCode" + errorCode + " reqId" + mRequestType + " ESRetryAttempts:" + instance.getsESRetryAttempts() + " ESRetryTimer:" + instance.getsESRetryTimer());
        FileLogUtils.i(TAG, "esResponseIndJni sendESError " + errorCode + " " + mRequestType);
        UCCMainApp.getInstance().sendBroadcast(ESApiRequestUtil.sendESError(iErrorCode, mRequestType.getValue(), getLineId()));
        notifyFailureResponses();
    }


    public ESRequestType getRequestType() {
        return mRequestType;
    }

    /**
     * Account-level service-name updates always report an empty line id, so their callbacks and
     * broadcasts are account-wide; other types return the stored id, which can be null when the
     * line-id constructor received null.
     */
    public String getLineId() {
        if (mRequestType == ESRequestType.ES_UPDATE_ACCOUNT_SERVICE_NAME)
            return "";
        return mLineId;
    }

    /**
     * Set on retry copies before they are queued; 0 makes the copy's next failure skip retrying,
     * and -1 returns it to the unbudgeted state.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private void trackResponseBody(String rsp) {
        if (mRequestType != ESRequestType.ES_PROFILE_QUERY && mRequestType == ESRequestType.ES_WSG_DEVICE_INSTANCES) {
            // response body is not tracked
        }
    }


    /**
     * Replaces the Line after construction. This affects the getHeaders token choice and
     * hunt-group retries, but not the URL or mLineId, which are already fixed.
     */
    public void test_setLine(Line line) {
        this.mLine = line;
    }
}
