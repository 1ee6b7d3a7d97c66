/*
 * Holds the string keys under which request details are attached as user data to AppDynamics
 * HttpRequestTracker objects, grouped by the backend the event belongs to: general, WRG, SES and
 * WSG. The constants are plain names shared by callers, and clearAllKeys uses them to reset a
 * tracker by writing null under each key it lists.
 */
package com.valsaro.digits.util;

import com.appdynamics.eumagent.runtime.HttpRequestTracker;

public class AppDKeys {

   /***************************************************************
    Keys to be used for ALL/General events.
    ***************************************************************/
    public static final String ALL_KEY_SERVICENAME = "serviceName";

    /**
     * Each constant's value is the literal key string written to the tracker, so changing a value
     * changes the key name under which the data is recorded, while the constant names are what the
     * code refers to.
     */
    public static final String ALL_KEY_HTTP_METHOD = "httpMethod";
    public static final String ALL_KEY_X_WSGSOURCE = "WSGSource";
    public static final String ALL_KEY_RESOURCEURL = "resourceURL";
    public static final String ALL_KEY_USN = "USN";
    public static final String ALL_KEY_ERROR_CODE = "errorCode";
    public static final String ALL_KEY_ERROR_BODY = "errorBody";
    public static final String ALL_KEY_DEVICE_UUID = "deviceID";
    public static final String ALL_KEY_USER_AGENT = "userAgent";


    /***************************************************************
    Keys to be used for WRG Exceptions/events.
    ***************************************************************/
    public static final String WRG_KEY_SESSIONID = "sessionID";
    /**
     * Identifier keys for WRG events; together with the call keys below, clearAllKeys writes null
     * to all of them.
     */
    public static final String WRG_KEY_CONVID = "convID";
    public static final String WRG_KEY_IMDN = "IMDN";

    /**
     * Call-related keys for a WRG event: status, ID, response code and indicator.
     */
    public static final String WRG_KEY_CALLSTATUS = "callStatus";
    public static final String WRG_KEY_CALLID = "callID";
    public static final String WRG_KEY_CALLRESPONSECODE = "callResponseCode";
    public static final String WRG_KEY_CALL_INDICATOR = "callIndicator";

    public static final String WRG_KEY_SUGGESTED_ACTION = "suggestedAction";
    /**
     * This value keeps its mixed-case, hyphenated form, unlike the camel-case keys around it, so
     * it must be used exactly as written.
     */
    public static final String WRG_KEY_X_REASON_HEADER = "x-ReasonHeader";

   /***************************************************************
    Keys to be used for SES Exceptions/events.
    ***************************************************************/
    public static final String SES_KEY_PUSHTOKEN = "pushToken";
    /**
     * SES keys for push registration data (token and topic), the client ID and the device model.
     */
    public static final String SES_KEY_PUSHTOPIC = "pushTopic";
    public static final String SES_KEY_CLIENTID = "clientID";
    public static final String SES_KEY_DEVICE_MODEL = "deviceModel";

   /***************************************************************
    Keys to be used for WSG Exceptions/events.
    ***************************************************************/
    public static final String WSG_KEY_INTERNALFOLDER = "internalFolder";

   /****************************************************************
    * clear all the keys on the network request
    * @param appDRequest
    ****************************************************************/

    public static void clearAllKeys(HttpRequestTracker appDRequest) {
        // A null tracker is ignored, so callers need no null check of their own.
        if(appDRequest != null ) {
            //error code and body
            appDRequest.withUserData(ALL_KEY_ERROR_BODY, null);
            // Of the general keys, six are written with null here; ALL_KEY_HTTP_METHOD,
            // ALL_KEY_USN and ALL_KEY_USER_AGENT are not written by this method.
            appDRequest.withUserData(ALL_KEY_DEVICE_UUID, null);
            appDRequest.withUserData(ALL_KEY_SERVICENAME, null);
            appDRequest.withUserData(ALL_KEY_RESOURCEURL, null);
            appDRequest.withUserData(ALL_KEY_ERROR_CODE, null);
            appDRequest.withUserData(ALL_KEY_X_WSGSOURCE, null);

            //userdata keys on WRG exceptions
            appDRequest.withUserData(WRG_KEY_SESSIONID, null);
            // All nine WRG keys declared above are written with null, in an order different from
            // their declaration.
            appDRequest.withUserData(WRG_KEY_SUGGESTED_ACTION, null);
            appDRequest.withUserData(WRG_KEY_X_REASON_HEADER, null);
            appDRequest.withUserData(WRG_KEY_CALLRESPONSECODE, null);
            appDRequest.withUserData(WRG_KEY_CALL_INDICATOR, null);
            appDRequest.withUserData(WRG_KEY_CALLID, null);
            appDRequest.withUserData(WRG_KEY_CALLSTATUS, null);
            appDRequest.withUserData(WRG_KEY_CONVID, null);
            appDRequest.withUserData(WRG_KEY_IMDN, null);

            //userdata values on SES exceptions
            appDRequest.withUserData(SES_KEY_DEVICE_MODEL, null);
            // Each of the four SES keys, and below the single WSG key, gets the same null write.
            appDRequest.withUserData(SES_KEY_PUSHTOKEN, null);
            appDRequest.withUserData(SES_KEY_PUSHTOPIC, null);
            appDRequest.withUserData(SES_KEY_CLIENTID, null);

            //userdata values on WSG exceptions
            appDRequest.withUserData(WSG_KEY_INTERNALFOLDER, null);
        }
    }
}
