package com.norlerel.sdk.logger;

import com.appdynamics.eumagent.runtime.HttpRequestTracker;

/**
 * Key names under which values are attached as user data to AppDynamics HTTP request trackers. The
 * prefix groups each key: ALL, WRG, SES or WSG.
 */
public class AppDKeys {

    /** Error body in the form of plain text */
    public static final String ALL_KEY_ERROR_BODY = "errorBody";

    /** Device uuid of the device. */
    public static final String ALL_KEY_DEVICE_UUID = "deviceID";

    /** Service name for RCS services. */
    public static final String ALL_KEY_SERVICENAME = "serviceName";

    /** Resource url of the particular API. */
    public static final String ALL_KEY_RESOURCEURL = "resourceURL";

    /** Error code from the server. */
    public static final String ALL_KEY_ERROR_CODE = "errorCode";

    /** USN of the device */
    public static final String ALL_KEY_USN = "USN";

    /** WSG pod instance name. */
    public static final String ALL_KEY_X_WSGSOURCE = "WSGSource";

    /** HTTP method in case of network reqquests. */
    public static final String ALL_KEY_HTTP_METHOD= "httpMethod";

    /** user agent header value. */
    public static final String ALL_KEY_USER_AGENT= "userAgent";

    /** Session uid for chat and ftds.  */
    public static final String WRG_KEY_SESSIONID = "sessionID";

    /** WRG suggested action. */
    public static final String WRG_KEY_SUGGESTED_ACTION = "suggestedAction";

    /** x-ReasonHeader Header for WRG. */
    public static final String WRG_KEY_X_REASON_HEADER = "x-ReasonHeader";

    /**
     * The call-related WRG keys below have no doc comments. Their value strings are what appear as
     * user-data names on the tracker.
     */
    public static final String WRG_KEY_CALLRESPONSECODE = "callResponseCode";

    public static final String WRG_KEY_CALL_INDICATOR = "callIndicator";

    public static final String WRG_KEY_CALLID = "callID";

    public static final String WRG_KEY_CALLSTATUS = "callStatus";

    public static final String WRG_KEY_CONVID = "convID";

    public static final String WRG_KEY_IMDN = "IMDN";

    /** model name of the device */
    public static final String SES_KEY_DEVICE_MODEL = "deviceModel";

    public static final String SES_KEY_PUSHTOKEN = "pushToken";

    public static final String SES_KEY_PUSHTOPIC = "pushTopic";

    public static final String SES_KEY_CLIENTID = "clientID";

    public static final String WSG_KEY_INTERNALFOLDER = "internalFolder";


    /**
     * Clears all the appd keys from the http request tracker
     * @param networkRequest Http request tracker object to be cleaned.
     */
    public static synchronized void clearAllKeys(HttpRequestTracker networkRequest) {
        // A null tracker is ignored, so callers can clear without checking first.
        if (networkRequest == null ) {
            return;
        }

        // Each key is set to null to clear it. USN, httpMethod and userAgent are not in this list,
        // so they keep their values after a clear.
        networkRequest.withUserData(ALL_KEY_ERROR_BODY, null);
        networkRequest.withUserData(ALL_KEY_DEVICE_UUID, null);
        networkRequest.withUserData(ALL_KEY_SERVICENAME, null);
        networkRequest.withUserData(ALL_KEY_RESOURCEURL, null);
        networkRequest.withUserData(ALL_KEY_ERROR_CODE, null);
        networkRequest.withUserData(ALL_KEY_X_WSGSOURCE, null);
        networkRequest.withUserData(WRG_KEY_SESSIONID, null);
        networkRequest.withUserData(WRG_KEY_SUGGESTED_ACTION, null);
        networkRequest.withUserData(WRG_KEY_X_REASON_HEADER, null);
        networkRequest.withUserData(WRG_KEY_CALLRESPONSECODE, null);
        networkRequest.withUserData(WRG_KEY_CALL_INDICATOR, null);
        networkRequest.withUserData(WRG_KEY_CALLID, null);
        networkRequest.withUserData(WRG_KEY_CALLSTATUS, null);
        networkRequest.withUserData(WRG_KEY_CONVID, null);
        networkRequest.withUserData(WRG_KEY_IMDN, null);
        networkRequest.withUserData(SES_KEY_DEVICE_MODEL, null);
        networkRequest.withUserData(SES_KEY_PUSHTOKEN, null);
        networkRequest.withUserData(SES_KEY_PUSHTOPIC, null);
        networkRequest.withUserData(SES_KEY_CLIENTID, null);
        networkRequest.withUserData(WSG_KEY_INTERNALFOLDER, null);
    }


}
