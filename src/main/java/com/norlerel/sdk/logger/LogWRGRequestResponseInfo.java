/*
 * Collects timing, header, payload and call or message details for one HTTP request and its
 * response, and turns them into a JSON "httpEvent" string. When the constructor is asked to track
 * and the URL parses, it also starts an AppDynamics HttpRequestTracker. Later setters add
 * key/value user data to a shared list, and setResponseDataInfo sends all of it with the response
 * code in one report, then clears the list. Call the request-side setters before
 * setResponseDataInfo, because the report goes out there and the list is emptied. Two static flags
 * decide, for every instance, whether getHttpEventJsonString includes the raw request and response
 * bodies.
 */
package com.norlerel.sdk.logger;

import android.text.TextUtils;
import android.util.Pair;

import com.appdynamics.eumagent.runtime.HttpRequestTracker;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class provides the WRG specific information of an HTTP request/response
 * and optionally reports it to AppDynamics.
 */
public class LogWRGRequestResponseInfo
{
    /**
     * Used only as the tag for the debug log line in setMessageData.
     */
    private String TAG = "LogWRGRequestResponseInfo";

    /**
     * Every timestamp field holds a string already formatted by mDateFormat, not a Date, so
     * getHttpEventJsonString can copy it straight into the JSON.
     */
    protected String requestConstructStartTime;
    protected String requestHttpMethod;
    protected String requestFqdn;
    protected String requestUrl;

    /**
     * Read only by getHttpEventJsonString, which copies every entry with a non-empty value into a
     * "requestParameters" array of key/value objects.
     */
    protected Map<String, String> requestParameters;
    protected Map<String, String> requestHeaders;
    /**
     * Counts characters of the payload string (String.length), not encoded bytes, and keeps its
     * old value (0 by default) when a null payload is passed.
     */
    protected int requestPayloadSize;
    protected String requestPayload;
    /**
     * Static, so one call to setIsPayloadUploadEnabled changes every instance, including ones
     * already built; false until that call.
     */
    protected static boolean uploadRequestPayload;
    protected String requestWireStartTime;
    protected String responseWireEndTime;
    /**
     * Non-null only when the constructor was asked to track and new URL(requestUrl) succeeded;
     * every AppDynamics step below is skipped while it is null.
     */
    private HttpRequestTracker mTracker;

    protected String responseHttpCode;
    protected Map<String, String> responseHttpHeaders;
    protected int responsePayloadSize;
    protected String responsePayload;
    /**
     * Static like uploadRequestPayload and set by the same method; when false, only
     * responsePayloadSize goes into the JSON, never the body.
     */
    protected static boolean uploadResponsePayload;
    protected String responseParseEndTime;

    protected String requestCategory;
    /**
     * The 'Z' in the pattern is a quoted literal, not a zone field, so output is truly UTC only
     * because the constructor sets the UTC zone before any formatting. The shape is
     * year-month-day, a literal T, hours:minutes:seconds.millis, then Z.
     */
    protected DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Ordered user data for the AppDynamics report, filled by the setters and by addUserData and
     * emptied at the end of setResponseDataInfo. The list is not deduplicated, so calling a setter
     * twice adds its keys twice.
     */
    private final List<Pair<String, String>> mUserData = new ArrayList<Pair<String, String>>();
    /**
     * Size limit in characters: an error body is attached as user data only when
     * responsePayloadSize is at or below this value.
     */
    private static final int APPD_BODY_LENGTH_LIMIT = 2048;

    /**
     * A convenient constructor for WRGRequestResponseInfo.
     * @param requestConstructStartTime
     * @param requestHttpMethod
     * @param requestFqdn
     * @param requestUrl
     * @param trackWithAppD
     */
    public LogWRGRequestResponseInfo(Date requestConstructStartTime, int requestHttpMethod, String requestFqdn, String requestUrl, boolean trackWithAppD)
    {
        // Must run before the first format call below; otherwise the start time would be written
        // in the device zone but still end in Z.
        mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // requestConstructStartTime must be non-null, since formatting a null Date fails before
        // any other field is set.
        this.requestConstructStartTime = mDateFormat.format(requestConstructStartTime);
        // The int code is mapped to a verb name here, e.g. 1 gives "POST" and any unmapped code
        // gives "".
        this.requestHttpMethod = convertMethodToString(requestHttpMethod);
        this.requestFqdn = requestFqdn;
        this.requestUrl = requestUrl;
        // With trackWithAppD false, mTracker stays null, so the user data setters add nothing and
        // setResponseDataInfo sends no report.
        if (trackWithAppD) {
            try {
                // new URL throws MalformedURLException for a null or unparseable requestUrl; in
                // that case the next line is skipped and mTracker stays null.
                mTracker = Instrumentation.beginHttpRequest(new URL(requestUrl));
                // Runs only after a tracker was created, and gets that tracker.
                AppDKeys.clearAllKeys(mTracker);
            } catch (MalformedURLException e) {
                // The failure is printed and the object stays usable for JSON logging, just
                // without AppDynamics tracking.
                e.printStackTrace();
            }
        }
    }

    /**
     * A convenient way to set/reset the flags of request/response payload upload.
     * @param isRequestPayloadSupported
     * @param isResponsePayloadSupported
     */
    public static void setIsPayloadUploadEnabled(boolean isRequestPayloadSupported, boolean isResponsePayloadSupported)
    {
        // Writes static fields, so this affects every instance's next getHttpEventJsonString call,
        // not just new ones.
        uploadRequestPayload = isRequestPayloadSupported;
        uploadResponsePayload = isResponsePayloadSupported;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders)
    {
        // The map is stored by reference, so later changes the caller makes to it show up in
        // getHttpEventJsonString.
        this.requestHeaders = requestHeaders;
        // When tracking, requestHeaders must be non-null because get is called on it; each missing
        // header adds a pair whose value is null.
        if (mTracker != null) {
            // Always adds exactly five pairs in this fixed order (sessionID, httpMethod, USN,
            // userAgent, x-ReasonHeader), so these five fill the first slots of mUserData if this
            // setter runs first.
            mUserData.add(new Pair<String, String>("sessionID", requestHeaders.get("X-Session-ID")));
            mUserData.add(new Pair<String, String>("httpMethod", requestHttpMethod));
            mUserData.add(new Pair<String, String>("USN", requestHeaders.get("Unique-Session-Number")));
            mUserData.add(new Pair<String, String>("userAgent", requestHeaders.get("User-Agent")));
            mUserData.add(new Pair<String, String>("x-ReasonHeader", requestHeaders.get("X-Reason")));
        }
    }

    /**
     * Sets the request payload.
     * @param streamRequest
     */
    public void setRequestPayload(String streamRequest, boolean isCancelOrTerminate)
    {
        // Stored even when null; only the size update below is skipped for null.
        this.requestPayload = streamRequest;
        // Example: a 120-character string sets requestPayloadSize to 120, while null leaves the
        // old size in place.
        if(streamRequest != null)
            this.requestPayloadSize = streamRequest.length();
    }

    public void setCallData(String callId, String callState, String errorCode) {
        if (mTracker != null) {
            // An empty or null callId returns before anything is added, so the call status and
            // response code are dropped too.
            if (TextUtils.isEmpty(callId)) {
                return;
            }
            // Finds the call by id; when no call object is found, only the callIndicator pair is
            // skipped.
            CallObject callObject = CallUtils.getCallObjFromHash(callId);
            if (callObject != null) {
                // "MT" for an incoming call, otherwise "MO"; with a known call this method adds
                // four pairs, without one it adds three.
                mUserData.add(new Pair<String, String>("callIndicator", callObject.isIncomingCall() ? "MT" : "MO"));
            }
            // These three pairs are added even when callState or errorCode is null, which gives
            // pairs with null values.
            mUserData.add(new Pair<String, String>("callID", callId));
            mUserData.add(new Pair<String, String>("callStatus", callState));
            mUserData.add(new Pair<String, String>("callResponseCode", errorCode));
        }
    }

    public void setMessageData(String conversationId, String imdnId) {
        // Logs the URL and both ids before the tracker check, so the line is written even when
        // nothing is tracked.
        Log.d(TAG, "setMessageData() ==> RequestUrl: " + requestUrl + ", Conversation Id: " + conversationId + ", Imdn Message Id: " + imdnId);
        // Adds zero, one or two pairs, skipping each id that is null or empty.
        if (mTracker != null) {
            if (!TextUtils.isEmpty(conversationId)) {
                mUserData.add(new Pair<String, String>("convID", conversationId));
            }
            if (!TextUtils.isEmpty(imdnId)) {
                mUserData.add(new Pair<String, String>("IMDN", imdnId));
            }
        }
    }

    public void setRequestWireStartTime(Date wireStartTime)
    {
        // Formatted right away in UTC, so a null Date fails here rather than when the JSON is
        // built.
        this.requestWireStartTime = mDateFormat.format(wireStartTime);
    }

    public void setResponseWireEndTime(Date wireEndTime)
    {
        // Like the wire start time, kept as a formatted string; it stays null until this is
        // called, and a null value is then left out of the JSON.
        this.responseWireEndTime = mDateFormat.format(wireEndTime);
    }

    /**
     * Sets request category.
     * @param requestCategory
     */
    public void setRequestCategory(String requestCategory)
    {
        // Included in the JSON as "RequestCategory" only when non-empty.
        this.requestCategory=requestCategory;
    }

    /**
     * Sets the response information and, when tracked, reports the request to AppDynamics.
     * @param responseHttpCode
     * @param responseHttpHeaders
     * @param responsePayload
     */
    public synchronized void setResponseDataInfo(String responseHttpCode, Map<String, String> responseHttpHeaders, String responsePayload)
    {
        // Response fields are stored whether or not tracking is on, so the JSON gets them in both
        // cases.
        this.responseHttpCode = responseHttpCode;
        this.responseHttpHeaders = responseHttpHeaders;
        this.responsePayload = responsePayload;
        // As with the request, a null payload keeps the previous size, so responsePayloadSize is
        // usually 0 when the body is null.
        if(responsePayload != null)
            this.responsePayloadSize = responsePayload.length();
        if (mTracker != null) {
            // When tracking, responseHttpCode must be a decimal integer string; null or
            // non-numeric text makes parseInt throw, and mUserData is then not cleared.
            int httpCode = Integer.parseInt(responseHttpCode);
            // Only 200 to 299 count as success, e.g. 204 is successful, while 304 and 404 are not.
            boolean isSuccessful = httpCode >= 200 && httpCode < 300;
            // Example: code "404" with a 300-character body adds an errorBody pair; code "500"
            // with a 3000-character body does not, since 3000 > 2048. A null body with size 0 also
            // passes the check and adds a null errorBody.
            if (responsePayloadSize <= APPD_BODY_LENGTH_LIMIT && !isSuccessful) {
                mUserData.add(new Pair<String, String>("errorBody", responsePayload));
            }
            // A non-null header map chooses the branch that reports without calling withError; a
            // null map chooses the branch below that passes the response body to withError.
            if (responseHttpHeaders != null) {
                // The tracker's user data calls are chained, so each list size from 1 to 15 has
                // its own chain; in each case pairs are added in list order, then the response
                // code, then reportDone.
                switch (mUserData.size()) {
                    // A worked count: five header pairs plus four call pairs make nine entries,
                    // which picks case 9; a failing response that adds errorBody makes ten and
                    // picks case 10.
                    case 1:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 2:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 3:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 4:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 5:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 6:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 7:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 8:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 9:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withUserData(mUserData.get(8).first, mUserData.get(8).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 10:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withUserData(mUserData.get(8).first, mUserData.get(8).second)
                                .withUserData(mUserData.get(9).first, mUserData.get(9).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 11:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withUserData(mUserData.get(8).first, mUserData.get(8).second)
                                .withUserData(mUserData.get(9).first, mUserData.get(9).second)
                                .withUserData(mUserData.get(10).first, mUserData.get(10).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 12:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withUserData(mUserData.get(8).first, mUserData.get(8).second)
                                .withUserData(mUserData.get(9).first, mUserData.get(9).second)
                                .withUserData(mUserData.get(10).first, mUserData.get(10).second)
                                .withUserData(mUserData.get(11).first, mUserData.get(11).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 13:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withUserData(mUserData.get(8).first, mUserData.get(8).second)
                                .withUserData(mUserData.get(9).first, mUserData.get(9).second)
                                .withUserData(mUserData.get(10).first, mUserData.get(10).second)
                                .withUserData(mUserData.get(11).first, mUserData.get(11).second)
                                .withUserData(mUserData.get(12).first, mUserData.get(12).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 14:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withUserData(mUserData.get(8).first, mUserData.get(8).second)
                                .withUserData(mUserData.get(9).first, mUserData.get(9).second)
                                .withUserData(mUserData.get(10).first, mUserData.get(10).second)
                                .withUserData(mUserData.get(11).first, mUserData.get(11).second)
                                .withUserData(mUserData.get(12).first, mUserData.get(12).second)
                                .withUserData(mUserData.get(13).first, mUserData.get(13).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 15:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withUserData(mUserData.get(8).first, mUserData.get(8).second)
                                .withUserData(mUserData.get(9).first, mUserData.get(9).second)
                                .withUserData(mUserData.get(10).first, mUserData.get(10).second)
                                .withUserData(mUserData.get(11).first, mUserData.get(11).second)
                                .withUserData(mUserData.get(12).first, mUserData.get(12).second)
                                .withUserData(mUserData.get(13).first, mUserData.get(13).second)
                                .withUserData(mUserData.get(14).first, mUserData.get(14).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    // Used when mUserData is empty or holds more than 15 pairs; the report then
                    // carries only the response code and no user data.
                    default:
                        mTracker.withResponseCode(httpCode).reportDone();
                        break;
                }
            }
            else {
                // Same size-based dispatch as above, used when responseHttpHeaders is null; cases
                // 1 to 10 pass responsePayload to withError before reporting.
                switch (mUserData.size()) {
                    case 1:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withResponseCode(httpCode).withError(responsePayload).reportDone();
                        break;
                    case 2:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withResponseCode(httpCode).withError(responsePayload).reportDone();
                        break;
                    case 3:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withResponseCode(httpCode).withError(responsePayload).reportDone();
                        break;
                    case 4:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withResponseCode(httpCode).withError(responsePayload).reportDone();
                        break;
                    case 5:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withResponseCode(httpCode).withError(responsePayload).reportDone();
                        break;
                    case 6:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withResponseCode(httpCode).withError(responsePayload).reportDone();
                        break;
                    case 7:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withResponseCode(httpCode).withError(responsePayload).reportDone();
                        break;
                    case 8:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withResponseCode(httpCode).withError(responsePayload).reportDone();
                        break;
                    case 9:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withUserData(mUserData.get(8).first, mUserData.get(8).second)
                                .withResponseCode(httpCode).withError(responsePayload).reportDone();
                        break;
                    case 10:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withUserData(mUserData.get(8).first, mUserData.get(8).second)
                                .withUserData(mUserData.get(9).first, mUserData.get(9).second)
                                .withResponseCode(httpCode).withError(responsePayload).reportDone();
                        break;
                    case 11:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withUserData(mUserData.get(8).first, mUserData.get(8).second)
                                .withUserData(mUserData.get(9).first, mUserData.get(9).second)
                                .withUserData(mUserData.get(10).first, mUserData.get(10).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 12:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withUserData(mUserData.get(8).first, mUserData.get(8).second)
                                .withUserData(mUserData.get(9).first, mUserData.get(9).second)
                                .withUserData(mUserData.get(10).first, mUserData.get(10).second)
                                .withUserData(mUserData.get(11).first, mUserData.get(11).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 13:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withUserData(mUserData.get(8).first, mUserData.get(8).second)
                                .withUserData(mUserData.get(9).first, mUserData.get(9).second)
                                .withUserData(mUserData.get(10).first, mUserData.get(10).second)
                                .withUserData(mUserData.get(11).first, mUserData.get(11).second)
                                .withUserData(mUserData.get(12).first, mUserData.get(12).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 14:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withUserData(mUserData.get(8).first, mUserData.get(8).second)
                                .withUserData(mUserData.get(9).first, mUserData.get(9).second)
                                .withUserData(mUserData.get(10).first, mUserData.get(10).second)
                                .withUserData(mUserData.get(11).first, mUserData.get(11).second)
                                .withUserData(mUserData.get(12).first, mUserData.get(12).second)
                                .withUserData(mUserData.get(13).first, mUserData.get(13).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    case 15:
                        mTracker.withUserData(mUserData.get(0).first, mUserData.get(0).second)
                                .withUserData(mUserData.get(1).first, mUserData.get(1).second)
                                .withUserData(mUserData.get(2).first, mUserData.get(2).second)
                                .withUserData(mUserData.get(3).first, mUserData.get(3).second)
                                .withUserData(mUserData.get(4).first, mUserData.get(4).second)
                                .withUserData(mUserData.get(5).first, mUserData.get(5).second)
                                .withUserData(mUserData.get(6).first, mUserData.get(6).second)
                                .withUserData(mUserData.get(7).first, mUserData.get(7).second)
                                .withUserData(mUserData.get(8).first, mUserData.get(8).second)
                                .withUserData(mUserData.get(9).first, mUserData.get(9).second)
                                .withUserData(mUserData.get(10).first, mUserData.get(10).second)
                                .withUserData(mUserData.get(11).first, mUserData.get(11).second)
                                .withUserData(mUserData.get(12).first, mUserData.get(12).second)
                                .withUserData(mUserData.get(13).first, mUserData.get(13).second)
                                .withUserData(mUserData.get(14).first, mUserData.get(14).second)
                                .withResponseCode(httpCode).reportDone();
                        break;
                    default:
                        // As in the other branch, a list size of 0 or above 15 sends no user data;
                        // here the body still goes into withError with the response code.
                        mTracker.withError(responsePayload).withResponseCode(httpCode).reportDone();
                        break;
                }
            }
        }
        // Runs whether or not a report was sent, so pairs added before this call never carry over
        // to a later setResponseDataInfo call on the same object.
        mUserData.clear();
    }

    public void addUserData(String key, String value) {
        // Unlike the other setters, this adds the pair even when there is no tracker; such pairs
        // are then simply cleared by setResponseDataInfo.
        mUserData.add(new Pair<String, String>(key, value));
    }

    public void setResponseParseEndTime(Date parseEndTime)
    {
        // Stored as a UTC string like the other timestamps and written to the JSON as
        // "responseParseEndTime".
        this.responseParseEndTime = mDateFormat.format(parseEndTime);
    }

    /**
     * This method returns a pre-formatted json string that includes HTTP Event attributes
     * @return json-string
     */
    public String getHttpEventJsonString()
    {
        // The outer object ends up holding only the "httpEvent" key; if anything in the try block
        // throws, it stays empty and the method returns "{}".
        JSONObject json = new JSONObject();
        JSONObject jsonObj;
        try
        {
            // Android's JSONObject.put drops the key when the value is null, so fields never set
            // (for example an unset wire time) are left out instead of being written as null.
            jsonObj = new JSONObject();

            // These four are set by the constructor, so they are present unless requestFqdn or
            // requestUrl was passed as null.
            jsonObj.put("requestConstructStartTime", requestConstructStartTime);
            jsonObj.put("requestHttpMethod", requestHttpMethod);
            jsonObj.put("requestFqdn", requestFqdn);
            jsonObj.put("requestUrl", requestUrl);

            // Each map is written as an array of {"key","value"} objects rather than a nested
            // object, in the map's own iteration order.
            if((requestParameters != null) && (requestParameters.size() > 0))
            {
                JSONArray jsonArrayReqParams = new JSONArray();
                JSONObject jsonReqParamObj;
                String reqParamValue;

                Set<String> requestParamKeySet = requestParameters.keySet();

                // keySet of a non-null map is never null, so this check is only a guard; the loop
                // does the real filtering.
                if(requestParamKeySet != null)
                {
                    for(String key : requestParamKeySet)
                    {
                        reqParamValue = requestParameters.get(key);
                        // Entries whose value is null or empty are skipped, so a map whose values
                        // are all empty gives no array at all.
                        if(!TextUtils.isEmpty(reqParamValue))
                        {
                            jsonReqParamObj = new JSONObject();
                            jsonReqParamObj.put("key", key);
                            jsonReqParamObj.put("value", reqParamValue);

                            jsonArrayReqParams.put(jsonReqParamObj);
                        }
                    }
                }

                // Adding the array only when it has entries keeps an empty "requestParameters" key
                // out of the output.
                if(jsonArrayReqParams.length() > 0)
                {
                    jsonObj.put("requestParameters", jsonArrayReqParams);
                }
            }

            // Same layout as the parameters: non-empty header values become key/value objects, and
            // the key is omitted when none survive.
            if((requestHeaders != null) && (requestHeaders.size() > 0))
            {
                JSONArray jsonArrayReqHeaders = new JSONArray();
                JSONObject jsonHeaderObj;
                String headerValue;

                Set<String> headerKeySet = requestHeaders.keySet();

                if(headerKeySet != null)
                {
                    for(String key : headerKeySet)
                    {
                        headerValue = requestHeaders.get(key);
                        // Example: headers {"A":"1","B":""} give one entry,
                        // [{"key":"A","value":"1"}].
                        if(!TextUtils.isEmpty(headerValue))
                        {
                            jsonHeaderObj = new JSONObject();
                            jsonHeaderObj.put("key", key);
                            jsonHeaderObj.put("value", headerValue);

                            jsonArrayReqHeaders.put(jsonHeaderObj);
                        }
                    }
                }

                if(jsonArrayReqHeaders.length() > 0)
                {
                    jsonObj.put("requestHeaders", jsonArrayReqHeaders);
                }
            }

            // The size is always written, even when the body itself is left out by the upload
            // flag.
            jsonObj.put("requestPayloadSize", requestPayloadSize);
            // Reads the static flag at build time, so the current setting of
            // setIsPayloadUploadEnabled decides, not the setting at construction.
            if(uploadRequestPayload)
                jsonObj.put("requestPayload", requestPayload);
            // Both wire times are null until their setters run and are then left out of the JSON
            // by put.
            jsonObj.put("requestWireStartTime", requestWireStartTime);
            jsonObj.put("responseWireEndTime", responseWireEndTime);
            // Written as the string passed to setResponseDataInfo, not as a parsed number.
            jsonObj.put("responseHttpCode", responseHttpCode);

            // Response headers use the same filtering and key/value array layout as the request
            // headers.
            if((responseHttpHeaders != null) && (responseHttpHeaders.size() > 0))
            {
                JSONArray jsonArrayRsHeaders = new JSONArray();
                JSONObject jsonHeaderObj;
                String headerValue;

                Set<String> rsHeaderKeySet = responseHttpHeaders.keySet();
                if(rsHeaderKeySet != null)
                {
                    for(String key : rsHeaderKeySet)
                    {
                        headerValue = responseHttpHeaders.get(key);
                        if(!TextUtils.isEmpty(headerValue))
                        {
                            jsonHeaderObj = new JSONObject();
                            jsonHeaderObj.put("key", key);
                            jsonHeaderObj.put("value", headerValue);

                            jsonArrayRsHeaders.put(jsonHeaderObj);
                        }
                    }
                }

                if(jsonArrayRsHeaders.length() > 0)
                {
                    jsonObj.put("responseHttpHeaders", jsonArrayRsHeaders);
                }
            }

            // As with the request, the size goes in unconditionally and the body only under its
            // static flag.
            jsonObj.put("responsePayloadSize", responsePayloadSize);
            if(uploadResponsePayload)
                jsonObj.put("responsePayload", responsePayload);
            jsonObj.put("responseParseEndTime", responseParseEndTime);

            // Unlike the other fields, this is checked with isEmpty, so an empty category is left
            // out too, not just a null one.
            if(!TextUtils.isEmpty(requestCategory))
            {
                jsonObj.put("RequestCategory", requestCategory);
            }

            // Nests all fields under "httpEvent"; if an earlier put failed, this line never runs.
            json.put("httpEvent", jsonObj);
        }
        catch(Exception e)
        {
        }

        return  replaceBSFSWithFS(json.toString());
    }

    /**
     * Replaces escaped forward slashes ("\/") in the JSON string with plain ones and returns the result.
     * @param jsonString
     * @return
     */
    public static String replaceBSFSWithFS(String jsonString)
    {
        // Replaces every backslash-slash pair with a single slash; text with no such pair comes
        // back unchanged.
        if(jsonString != null)
            return jsonString.replace("\\/", "/");

        // Reached only for null input, which is returned as null.
        return jsonString;
    }

    /**
     * Method that converts the httpMethod value from integer to String format.
     * @param httpMethod
     * @return
     */
    private String convertMethodToString(int httpMethod)
    {
        // Codes 0 to 3 map to GET, POST, PUT and DELETE.
        if(httpMethod == 3)
            return "DELETE";
        else if(httpMethod == 0)
            return "GET";
        else if(httpMethod == 1)
            return "POST";
        else if(httpMethod == 2)
            return "PUT";

        // Any other code, e.g. 4 or -1, gives an empty method name, which the JSON and the
        // httpMethod user data then carry as "".
        return "";
    }
}
