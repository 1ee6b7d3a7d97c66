/*
 * Builds the endpoint URLs, HTTP headers and request bodies for the service, token and WSG calls,
 * plus gzip helpers for payloads and an error Intent. buildUrl and buildWSGApiUrl choose an
 * endpoint from an ESRequestType, getRequestHeaders chooses the header set from the same type, and
 * a build method supplies the matching payload, which compress can gzip to fit the
 * Content-Encoding header. The bodies share a Base64 device id from getEncodeDeviceId, and most
 * carry the "cdigits" category. The WSG-style bodies are JSON arrays holding one message with
 * message-id 1 and a method name. Each JSON body builder wraps its puts in a try that logs and
 * returns whatever it built so far.
 */
package com.valsaro.digits.esflow.esNewApi;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.valsaro.digits.R;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ESApiRequestUtil {

    /**
     * Appended straight after the SES base URL for token refresh, unlike the other SES endpoints,
     * which sit under API_VERSION_2.
     */
    private static final String ES_AUTH_SUFFIX = "oauth2/v1/token";
    /**
     * Path used by the default branch of buildUrl, so any request type without its own case
     * resolves to the SES base URL plus this segment.
     */
    private static final String API_VERSION_1 = "generic_devices";
    /**
     * Ends with a slash so an endpoint name can be appended directly; every v2 case in buildUrl
     * relies on this.
     */
    private static final String API_VERSION_2 = "genericDevice/v2/";
    private static final String DEVICE_ON_BOARDING_API = "deviceOnboarding";
    private static final String SERVICE_ACTIVATION_API = "serviceActivation";
    private static final String SERVICE_STATUS_UPDATE = "serviceStatusUpdate";
    private static final String LINE_STATUS_QUERY_API = "serviceStatusQuery";
    private static final String SERVICE_DEACTIATION_API = "serviceDeactivation";
    private static final String DEVICE_LOGOUT_API = "deviceLogout";
    private static final String PROFILE_QUERY_API = "consumerProfile/v1/userinfo";
    /**
     * Sent as the Device-Agent header; the Android release is read once, when the class loads.
     */
    private static final String DEVICE_AGENT = "NSDS2-0-vowifiHD/1.0 Android/" + Build.VERSION.RELEASE;
    private static final String ES_TOKEN_REFRESH_API = "esTokenRefresh";
    private static final String CLIENT_CERTIFICATE_ALLOCATION_API = "clientCertificateAllocation";
    private static final String TAG = ESApiRequestUtil.class.getCanonicalName();
    /**
     * Sent both as the x-application-category header and as applicationCategory in the SES JSON
     * bodies, so the two stay in step.
     */
    private static final String APPLICATION_CATEGORY_PROPERTY = "cdigits";
    /**
     * Public because it names the do-not-disturb push topic in the activation and status-update
     * bodies; buildLineStatusQueryJsonBody spells the same topic as a literal.
     */
    public static final String DND_PUSH_TOPIC = "vowifi-dnd";
    /**
     * Joined to the WSG HTTP URL with an explicit slash in buildUrl.
     */
    private static final String ES_SIM_IDENTITY_MGMT_URL = "phone20/simIdentityManagement/v1/sms";

    /**
     * Value of the operation field in buildRenewSITReqBody.
     */
    public static final int ES_RENEW_SIT_OP = 5;

    /**
     * Value of the operation field in buildRenewSITAltRequest; otherwise that body matches
     * buildRenewSITReqBody.
     */
    public static final int ES_RENEW_SIT_ALT_OP = 0;

    /**
     * Builds the endpoint URL for a request type. Most cases start from the SES base URL and
     * append a path with no separator, so any separator has to come from the base URL itself. The
     * verify cases and ES_PROFILE_QUERY replace the builder with another host. Example:
     * ES_DND_ENABLE_REQ gives the base plus "genericDevice/v2/serviceStatusUpdate".
     */
    public static String buildUrl(ESRequestType requestType) {
        // Created for every type, then thrown away by the branches that use a different host.
        StringBuilder builder = new StringBuilder(LoginUtils.getInstance().getSESBaseUrl());
        switch (requestType) {
            case ES_VERIFY_CODE_REQ:
            case ES_VERIFY_NUMBER_REQ:
                // Verify requests go to the WSG HTTP host instead of SES, with a slash inserted
                // before the path.
                builder = new StringBuilder(LoginUtils.getInstance().getWSGHttpURL());
                builder.append("/");
                builder.append(ES_SIM_IDENTITY_MGMT_URL);
                break;
            // Get-lines shares the onboarding endpoint; the two differ only in the body that
            // buildDeviceOnBoardingJson produces.
            case ES_GET_LINES:
            case ES_DEVICE_ONBOARDING:
                builder.append(API_VERSION_2);
                builder.append(DEVICE_ON_BOARDING_API);
                break;
            case ES_SERVICE_ACTIVATION:
                builder.append(API_VERSION_2);
                builder.append(SERVICE_ACTIVATION_API);
                break;
            // Enable and disable share one endpoint, so the URL does not tell them apart.
            case ES_DND_ENABLE_REQ:
            case ES_DND_DISABLE_REQ:
                builder.append(API_VERSION_2);
                builder.append(SERVICE_STATUS_UPDATE);
                break;
            case ES_SERVICE_DEACTIVATION:
                builder.append(API_VERSION_2);
                builder.append(SERVICE_DEACTIATION_API);
                break;
            case ES_LINE_STATUS_QUERY:
                builder.append(API_VERSION_2);
                builder.append(LINE_STATUS_QUERY_API);
                break;
            case ES_DEVICE_LOGOUT:
                builder.append(API_VERSION_2);
                builder.append(DEVICE_LOGOUT_API);
                break;
            // Token refresh uses the oauth2 path directly under the SES base URL, without the v2
            // prefix.
            case ES_TOKEN_REFRESH:
                builder.append(ES_AUTH_SUFFIX);
                break;
            case ES_CLIENT_CERTIFICATE_ALLOCATION:
                builder.append(API_VERSION_2);
                builder.append(CLIENT_CERTIFICATE_ALLOCATION_API);
                break;
            // Profile query goes to the IAM URL, again with no separator added.
            case ES_PROFILE_QUERY:
                builder = new StringBuilder(LoginUtils.getInstance().getIAMUrl());
                builder.append(PROFILE_QUERY_API);
                break;
            // Covers every other type, including WSG message types such as ES_RENEW_SIT, which
            // therefore resolve to the base plus "generic_devices".
            default:
                builder.append(API_VERSION_1);
                break;

        }
        FileLogUtils.i(TAG, builder.toString());
        return builder.toString();
    }

    /**
     * Builds WSG URLs by formatting string-resource suffixes onto the WSG base URL.
     * ES_SOC_MANAGEMENT and ES_WSG_DEVICE_INSTANCES format only the service instance id into their
     * suffix. Every other type falls through to the hunt-group suffix, which also takes a number.
     */
    public static String buildWSGApiUrl(ESRequestType requestType, String serviceInstanceID, String msisdn) {

        if (requestType == ESRequestType.ES_SOC_MANAGEMENT) {
            String strUrl = LoginUtils.getInstance().getWSGUrl() + String.format(UCCMainApp.getInstance().getString(R.string.wsg_soc_management_url_suffix), serviceInstanceID);
            FileLogUtils.i(TAG, strUrl);
            return strUrl;
        }

        if (requestType == ESRequestType.ES_WSG_DEVICE_INSTANCES) {
            String strUrl = LoginUtils.getInstance().getWSGUrl() + String.format(UCCMainApp.getInstance().getString(R.string.wsg_registered_devices), serviceInstanceID);
            FileLogUtils.i(TAG, strUrl);
            return strUrl;
        }

        // An empty or null msisdn falls back to the stored MSISDN, so callers can pass null to
        // search the device's own number.
        String numberToSearch = null;
        if (TextUtils.isEmpty(msisdn)) {
            numberToSearch = PersistenceManager.getInstance().getMSISDNValue();
        } else {
            numberToSearch = msisdn;
        }

        // The suffix format takes the instance id first and the number second; changing the
        // placeholder order in the resource would swap them.
        String strUrl = LoginUtils.getInstance().getWSGUrl() + String.format(UCCMainApp.getInstance().getString(R.string.wsg_huntgroup_url_suffix), serviceInstanceID, numberToSearch);
        FileLogUtils.i(TAG, strUrl);
        return strUrl;
    }

    /**
     * Returns a new, mutable header map for a request type. length is the body size and is sent as
     * Content-Length only when positive, so passing 0 leaves it out. The switch falls through in
     * layers: the WSG-style types first get the category, protocol-version and Device-Agent
     * headers, then continue into the JSON and gzip block shared with the SES types.
     */
    public static Map<String, String> getRequestHeaders(ESRequestType requestType, int length) {
        Map<String, String> headers = new HashMap<>();
        switch (requestType) {
            case ES_VERIFY_NUMBER_REQ:
            case ES_VERIFY_CODE_REQ:
                // FALL THROUGH
            case ES_UPDATE_ACCOUNT_SERVICE_NAME:
                // FALL THROUGH
            case ES_UPDATE_LINE_SERVICE_NAME_VOWIFI:
                // FALL THROUGH
            case ES_UPDATE_LINE_SERVICE_NAME_VOWIFI_DND:
                // FALL THROUGH
            case ES_UPDATE_ACCOUNT_PUSH_TOKEN:
                // FALL THROUGH
            case ES_UPDATE_LINE_PUSH_TOKEN:
                // FALL THROUGH
            case ES_REFRESH_DEVICE_CONFIG:
                // FALL THROUGH
            case ES_MODE_SWITCH_CM:
                // FALL THROUGH
            case ES_MODE_SWITCH_DM:
                // FALL THROUGH
            case ES_SOC_MANAGEMENT:
                // FALL THROUGH
            case ES_RENEW_SIT:
                // FALL THROUGH
            case ES_RENEW_SIT_ALT:
                // FALL THROUGH
            case ES_WSG_HUNTGROUP:
                // FALL THROUGH
            case ES_REGISTERED_DEVICES:
                // FALL THROUGH
            case ES_WSG_DEVICE_INSTANCES:
                // FALL THROUGH
            case ES_LOCATION_STATUS:
                // Only the first group of cases reaches these three headers; the SES types below
                // enter at Accept.
                headers.put("x-application-category", APPLICATION_CATEGORY_PROPERTY);
                headers.put("x-generic-protocol-version", "1.0");
                headers.put("Device-Agent", DEVICE_AGENT);
                // FALL THROUGH: these requests also get the common JSON headers below
            case ES_DEVICE_ONBOARDING:
                // FALL THROUGH
            case ES_GET_LINES:
                // FALL THROUGH
            case ES_SERVICE_ACTIVATION:
                // FALL THROUGH
            case ES_DND_ENABLE_REQ:
                // FALL THROUGH
            case ES_DND_DISABLE_REQ:
                // FALL THROUGH
            case ES_SERVICE_DEACTIVATION:
                // FALL THROUGH
            case ES_DEVICE_LOGOUT:
                // FALL THROUGH
            case ES_CLIENT_CERTIFICATE_ALLOCATION:
                // FALL THROUGH
            case ES_LINE_STATUS_QUERY:
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Declares a gzip body, so the caller is expected to send the output of compress;
                // getWSGRequestHeaders removes this header.
                headers.put("Content-Encoding", "gzip");
                headers.put("Accept-Encoding", "gzip");
                if (length > 0) {
                    headers.put("Content-Length", String.valueOf(length));
                }
                headers.put("x-protocol-version", "1");
                headers.put("User-Agent", UCCMainApp.getInstance().generateUserAgent());
                // The bearer token is read when this runs, so a header map built before a token
                // refresh keeps the old token.
                headers.put("Authorization", "Bearer " + PersistenceManager.getInstance().getIAMAccessToken());
                break;
            // The form-encoded token refresh carries no Authorization header; its credentials
            // travel in the body built by buildESRefreshTokenBody.
            case ES_TOKEN_REFRESH:
                // Content-Type: application/x-www-form-urlencoded
                headers.put("User-Agent", UCCMainApp.getInstance().generateUserAgent());
                headers.put("Device-Agent", DEVICE_AGENT);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Accept-Encoding", "gzip");
                if (length > 0) {
                    headers.put("Content-Length", String.valueOf(length));
                }
                break;
            // Profile query gets only User-Agent and the bearer token, with no content headers.
            case ES_PROFILE_QUERY:
                headers.put("User-Agent", UCCMainApp.getInstance().generateUserAgent());
                headers.put("Authorization", "Bearer " + PersistenceManager.getInstance().getIAMAccessToken());
                break;
            // Unlisted types get no headers here, only the session-number headers below if one is
            // stored.
            default:
                break;
        }

        // Applied to every request type under two header names, and skipped when no session number
        // is stored.
        String usn = PersistenceManager.getInstance().getUnqiueSessionNumber();
        if (!TextUtils.isEmpty(usn)) {
            headers.put("Unique-Session-Number", usn);
            headers.put("X-Login-USN", usn);
        }
        FileLogUtils.d(TAG, headers.keySet().toString());
        return headers;
    }

    /**
     * Reuses the full header set with length 0, so there is no Content-Length. It then swaps
     * bearer auth for the SIT value and drops Content-Encoding, so the request is not declared
     * gzipped. Accept-Encoding gzip stays, so responses may still arrive gzipped.
     */
    public static Map<String, String> getWSGRequestHeaders(ESRequestType esRequestType, String sitValue) {
        Map<String, String> requestHeaders = ESApiRequestUtil.getRequestHeaders(esRequestType, 0);
        requestHeaders.remove("Authorization");
        requestHeaders.remove("Content-Encoding");
        // The Authorization value takes the form "SIT=" followed by the value passed in.
        requestHeaders.put("Authorization", "SIT=" + sitValue);
        FileLogUtils.d(TAG, "updated headers" + requestHeaders.keySet().toString());
        return requestHeaders;
    }

    /**
     * Builds the onboarding body. With isGetLinesReq true it asks only for available MSISDNs;
     * otherwise it also names the connectivity metadata, device config and registered devices
     * sections. A null pushToken throws inside the try, so the error is logged and the returned
     * object lacks pushInfos and requiredInfo.
     */
    public static JSONObject buildDeviceOnBoardingJson(String pushToken, boolean isGetLinesReq) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("deviceId", getEncodeDeviceId());
            requestObject.put("applicationCategory", APPLICATION_CATEGORY_PROPERTY);
            requestObject.put("clientId", DeviceConfigData.getInstance().getConnectivityManagerMPTClientId());
            requestObject.put("deviceType", 0);
            requestObject.put("deviceOsType", 0);
            String deviceGroup = LoginUtils.getInstance().getDeviceGroup(UCCMainApp.getInstance());
            requestObject.put("deviceModel", deviceGroup);
            requestObject.put("deviceName", Utils.getDeviceName());

            // The single push token is Base64 encoded the same way as the device id.
            JSONArray pushInfoArray = new JSONArray();
            JSONObject pushInfoObject = new JSONObject();
            pushInfoObject.put("pushToken", getBase64EncodedParam(pushToken));
            pushInfoArray.put(pushInfoObject);
            requestObject.put("pushInfos", pushInfoArray);

            JSONObject requiredInfoObj = new JSONObject();
            if (isGetLinesReq) {
                //build get lines request
                JSONObject availableMsisdnInfo = new JSONObject();
                // The availableMsisdn block is identical in both branches, so get-lines and full
                // onboarding request the same line details.
                availableMsisdnInfo.put("lineTypeRequired", true);
                availableMsisdnInfo.put("associatedDeviceInfoRequired", true);
                requiredInfoObj.put("availableMsisdn", availableMsisdnInfo);
            } else {
                //regular device on board json
                JSONObject connectivityMetaDataObj = new JSONObject();
                // These sections are sent as empty objects; their presence is the only difference
                // from the get-lines body.
                requiredInfoObj.put("connectivityMetadata", connectivityMetaDataObj);

                JSONObject deviceConfigDataObj = new JSONObject();
                requiredInfoObj.put("deviceConfig", deviceConfigDataObj);

                JSONObject availableMsisdnInfo = new JSONObject();
                availableMsisdnInfo.put("lineTypeRequired", true);
                availableMsisdnInfo.put("associatedDeviceInfoRequired", true);
                requiredInfoObj.put("availableMsisdn", availableMsisdnInfo);

                JSONObject associatedDevicesObj = new JSONObject();
                requiredInfoObj.put("registeredDevices", associatedDevicesObj);
            }
            requestObject.put("requiredInfo", requiredInfoObj);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "error building deviceOnBoardingJson");
        }
        FileLogUtils.i(TAG, requestObject.toString());
        return requestObject;
    }

    /**
     * Builds one telephony item per line, each with two push subscriptions that share the stored
     * push token. One is on the line's service name and one is on the DND topic, carrying the
     * line's current dndState. An empty list yields an empty telephonyServiceItems array. With a
     * non-empty list, a null push token stops the build after deviceId and applicationCategory,
     * leaving the array out.
     */
    public static JSONObject buildServiceActivationJson(List<Line> lineList) {
        String pushToken = PersistenceManager.getInstance().getPushToken();
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("deviceId", getEncodeDeviceId());
            requestObject.put("applicationCategory", APPLICATION_CATEGORY_PROPERTY);

            JSONArray serviceTelephonyItemArray = new JSONArray();
            // Each line adds one item, in list order.
            for (Line line : lineList) {
                JSONObject telephonyItemObj = new JSONObject();
                telephonyItemObj.put("serviceName", line.serviceName);
                telephonyItemObj.put("serviceFingerprint", line.serviceFingerprint);
                telephonyItemObj.put("msisdn", line.lineId);

                JSONArray pushInfoArray = new JSONArray();

                //service topic
                JSONObject pushInfoObject = new JSONObject();
                pushInfoObject.put("pushToken", getBase64EncodedParam(pushToken));
                pushInfoObject.put("pushTopic", line.serviceName);
                pushInfoArray.put(pushInfoObject);

                //vowifi do not disturb topic
                JSONObject dndpushInfoObject = new JSONObject();
                dndpushInfoObject.put("pushToken", getBase64EncodedParam(pushToken));
                dndpushInfoObject.put("pushTopic", DND_PUSH_TOPIC);
                // dndState is sent as stored; activation sends no state for the service topic,
                // unlike buildServiceUpdateJson.
                dndpushInfoObject.put("state", line.dndState);
                pushInfoArray.put(dndpushInfoObject);

                telephonyItemObj.put("pushInfos", pushInfoArray);

                serviceTelephonyItemArray.put(telephonyItemObj);

            }
            requestObject.put("telephonyServiceItems", serviceTelephonyItemArray);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "error building service activation json");
        }
        FileLogUtils.i(TAG, requestObject.toString());
        return requestObject;
    }


    /**
     * Builds the status-update body for one stored line, looked up by lineId in Lines. The body
     * carries topic states but no push token. If the lookup returns null, dereferencing it throws
     * inside the try, so the body holds only deviceId and applicationCategory.
     */
    public static JSONObject buildServiceUpdateJson(String lineId) {
        String pushToken = PersistenceManager.getInstance().getPushToken();
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("deviceId", getEncodeDeviceId());
            requestObject.put("applicationCategory", APPLICATION_CATEGORY_PROPERTY);

            Lines lineObj = Lines.getInstance(UCCMainApp.getInstance());
            Line line = lineObj.getLineByLineId(lineId);
            JSONArray serviceTelephonyItemArray = new JSONArray();
            JSONObject telephonyItemObj = new JSONObject();
            telephonyItemObj.put("serviceName", line.serviceName);
            telephonyItemObj.put("msisdn", line.lineId);
            telephonyItemObj.put("serviceInstanceId", line.serviceInstanceId);

            JSONArray pushInfoArray = new JSONArray();

            //service topic
            JSONObject pushInfoObject = new JSONObject();
            pushInfoObject.put("pushTopic", line.serviceName);
            // The service topic state is the opposite of DND. dndState 0 gives service 1 and DND
            // 0, while dndState 1 gives service 0 and DND 1. Any non-zero dndState sets the
            // service topic to 0.
            int invertedServiceTopicState = line.dndState == 0 ? 1 : 0;
            pushInfoObject.put("state", invertedServiceTopicState);
            pushInfoArray.put(pushInfoObject);

            //vowifi do not disturb topic
            JSONObject dndpushInfoObject = new JSONObject();
            dndpushInfoObject.put("pushTopic", DND_PUSH_TOPIC);
            dndpushInfoObject.put("state", line.dndState);
            pushInfoArray.put(dndpushInfoObject);

            telephonyItemObj.put("pushTokensStatus", pushInfoArray);
            serviceTelephonyItemArray.put(telephonyItemObj);

            requestObject.put("statusUpdateServiceItems", serviceTelephonyItemArray);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "error building service activation json");
        }
        FileLogUtils.i(TAG, requestObject.toString());
        return requestObject;
    }


    /*
     deviceId: string // generic & client specific device hash value
     applicationCategory: string
     deactivateServiceItems[]: array-object
     serviceName: string // SES service name(s)
     serviceInstanceId: string // SES service instance i d(s)
     */
    public static JSONObject buildServiceDeactivationJson(List<Line> lineList) {
        // An empty list gives an empty deactivateServiceItems array rather than leaving the key
        // out.
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("deviceId", getEncodeDeviceId());
            requestObject.put("applicationCategory", APPLICATION_CATEGORY_PROPERTY);

            JSONArray serviceTelephonyItemArray = new JSONArray();
            for (Line line : lineList) {
                JSONObject telephonyItemObj = new JSONObject();
                telephonyItemObj.put("serviceName", line.serviceName);

                telephonyItemObj.put("serviceInstanceId", line.serviceInstanceId);
                serviceTelephonyItemArray.put(telephonyItemObj);

            }
            requestObject.put("deactivateServiceItems", serviceTelephonyItemArray);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "error building service deactivation json body");
        }
        return requestObject;
    }


    /**
     * Builds the smallest SES body: just the encoded device id and the category.
     */
    public static JSONObject buildDeviceLogoutJson() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("deviceId", getEncodeDeviceId());
            requestObject.put("applicationCategory", APPLICATION_CATEGORY_PROPERTY);
            FileLogUtils.i(TAG, requestObject.toString());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "error building device logout json body");
        }
        return requestObject;
    }

    /**
     * Builds an application/x-www-form-urlencoded refresh-token body that matches the
     * ES_TOKEN_REFRESH headers. Keys and values are escaped with Uri.encode, so a token "a b"
     * becomes "a%20b", and a null value becomes an empty field. Parameter order follows HashMap
     * iteration and is not fixed.
     */
    public static String buildESRefreshTokenBody(String refreshToken, String clientId) {
        StringBuilder esAuthBuilder = new StringBuilder();
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        params.put("client_id", clientId);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A separator goes before every pair except the first, so the result has no leading or
            // trailing &.
            if (esAuthBuilder.length() > 0) {
                esAuthBuilder.append('&');
            }
            esAuthBuilder.append(Uri.encode(entry.getKey()))
                    .append('=');
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            esAuthBuilder.append(Uri.encode(value));
        }
        // Only the key names are logged, so token values stay out of the log.
        FileLogUtils.i(TAG, params.keySet().toString());
        return esAuthBuilder.toString();
    }

    /**
     * Builds a one-message managePushToken request for the conn-mgr service with operation 0. It
     * returns a JSON array string made by wrapping the object in brackets. On a failure, such as a
     * null pushToken, the brackets still hold the object with the fields put before the failure.
     */
    public static String buildPushTokenUpdateJson(String clientId, String pushToken) {
        JSONObject tokenObj = new JSONObject();
        try {
            tokenObj.put("message-id", 1);
            tokenObj.put("method", "managePushToken");
            tokenObj.put("device-id", getEncodeDeviceId());
            tokenObj.put("service-name", "conn-mgr");
            tokenObj.put("client-id", clientId);
            tokenObj.put("operation", 0);
            tokenObj.put("push-token", getBase64EncodedParam(pushToken));
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "error in building manage push token json");
        }
        FileLogUtils.d(TAG, tokenObj.toString());
        return "[" + tokenObj.toString() + "]";
    }

    /**
     * Same message as buildPushTokenUpdateJson, but scoped to one line: the caller supplies the
     * service name, msisdn and operation code in place of the fixed conn-mgr and 0.
     */
    public static String buildPushTokenUpdateForLineJson(String clientId, String pushToken, String
            msisdn, String serviceName, int operation) {
        JSONObject tokenObj = new JSONObject();
        try {
            tokenObj.put("message-id", 1);
            tokenObj.put("method", "managePushToken");
            tokenObj.put("device-id", getEncodeDeviceId());
            tokenObj.put("service-name", serviceName);
            tokenObj.put("msisdn", msisdn);
            tokenObj.put("client-id", clientId);
            tokenObj.put("operation", operation);
            tokenObj.put("push-token", getBase64EncodedParam(pushToken));
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "error in building manage push token json");
        }
        FileLogUtils.d(TAG, tokenObj.toString());
        return "[" + tokenObj.toString() + "]";
    }

    /**
     * Builds a one-message manageConnectivity request with operation 3 and the same device group
     * that onboarding sends as deviceModel, wrapped in brackets as a JSON array.
     */
    public static String buildDeviceConfigRefreshJson() {

        JSONObject tokenObj = new JSONObject();
        try {
            tokenObj.put("message-id", 1);
            tokenObj.put("method", "manageConnectivity");
            tokenObj.put("device-id", getEncodeDeviceId());
            tokenObj.put("operation", 3);
            String deviceGroup = LoginUtils.getInstance().getDeviceGroup(UCCMainApp.getInstance());
            tokenObj.put("device-group", deviceGroup);
            FileLogUtils.i(TAG, "device config refresh json body " + tokenObj.toString());
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "error in building device config refresh json body");
        }
        return "[" + tokenObj.toString() + "]";
    }

    /**
     * Builds a one-message manageLocationAndTC request identified by the device id and the given
     * service fingerprint, wrapped in brackets.
     */
    public static String buildManageLocationAndTCJson(String serviceFingerPrint) {
        JSONObject tmobileWSgclientNumberChangeObj = new JSONObject();
        try {
            tmobileWSgclientNumberChangeObj.put("message-id", 1);
            tmobileWSgclientNumberChangeObj.put("method", "manageLocationAndTC");
            tmobileWSgclientNumberChangeObj.put("device-id", getEncodeDeviceId());
            tmobileWSgclientNumberChangeObj.put("service-fingerprint", serviceFingerPrint);
            FileLogUtils.i(TAG, "manage location and tc json body " + tmobileWSgclientNumberChangeObj.toString());
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "error in building manage location and tc json body");
        }
        return "[" + tmobileWSgclientNumberChangeObj.toString() + "]";
    }

    /**
     * Builds the registeredDevices message through a JSONArray, so a failure yields "[]" instead
     * of a partly filled object.
     */
    public static String buildGetRegisteredDevicesReqJsonBody() {
        JSONArray requestArray = new JSONArray();
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("message-id", 1);
            requestObject.put("method", "registeredDevices");
            requestObject.put("device-id", getEncodeDeviceId());
            requestArray.put(requestObject);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "error in building get lines request json body");
        }
        FileLogUtils.d(TAG, requestArray.toString());
        return requestArray.toString();
    }

    /**
     * The get-lines body is the onboarding body with isGetLinesReq true and the stored push token;
     * buildUrl sends both types to the same endpoint.
     */
    public static String buildGetLinesReqJsonBody() {

        String pushToken = PersistenceManager.getInstance().getPushToken();

        JSONObject requestObj = buildDeviceOnBoardingJson(pushToken, true);
        return requestObj.toString();
    }

    /**
     * Base64 of the device id string's bytes in the default charset; NO_WRAP keeps the result on
     * one line, with no trailing newline inside JSON values. Every builder calls this inside its
     * try, so a failure here is logged by that builder.
     */
    static String getEncodeDeviceId() {
        return Base64.encodeToString
                (LoginUtils.getInstance().getDeviceId(UCCMainApp.getInstance()).getBytes(),
                        Base64.NO_WRAP);
    }

    /**
     * Uses the same NO_WRAP Base64 as the device id. value must be non-null; a null throws
     * NullPointerException, which the calling builders catch and log.
     */
    static String getBase64EncodedParam(String value) {
        return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }


    /**
     * Builds the verify-number body: the source id goes in token, alongside the encoded device id
     * and the current time from MingleUtils.
     */
    public static JSONObject buildVerifyNumberReq(String sourceID) {
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("token", sourceID);
            requestObj.put("deviceId", getEncodeDeviceId());
            String time = MingleUtils.getCurrentTime();
            requestObj.put("timeStamp", time);
            FileLogUtils.d(TAG, "verify number request" + requestObj.toString());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "verify number request json construction failed");
        }
        return requestObj;
    }

    /**
     * Same shape as buildVerifyNumberReq, with the PIN code in token; buildUrl sends both to the
     * SMS identity path.
     */
    public static JSONObject buildVerifyCodeReq(String pinCode) {

        JSONObject requestObj = new JSONObject();
        try {

            requestObj.put("token", pinCode);
            requestObj.put("deviceId", getEncodeDeviceId());
            String time = MingleUtils.getCurrentTime();
            requestObj.put("timeStamp", time);
            FileLogUtils.d(TAG, "verify code request" + requestObj.toString());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "verify code request json construction");
        }
        return requestObj;
    }



    /**
     * Builds a manageService message with operation ES_RENEW_SIT_OP (5) for the vowifi service
     * instance. String concatenation wraps it as a one-element JSON array. On a failure the
     * brackets still wrap whatever fields were put.
     */
    public static String buildRenewSITReqBody(String serviceUUId) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("message-id", 1);
            requestObject.put("method", "manageService");
            requestObject.put("device-id", getEncodeDeviceId());
            requestObject.put("operation", ESApiRequestUtil.ES_RENEW_SIT_OP);
            JSONObject serviceItemsObject = new JSONObject();
            serviceItemsObject.put("service-name", "vowifi");
            serviceItemsObject.put("service-instance-id", serviceUUId);
            requestObject.put("service-instance", serviceItemsObject);
        } catch (Exception e) {
            FileLogUtils.d(TAG, " error in constructing renew sit body");
        }
        //creates an array of 1 message
        FileLogUtils.d(TAG, "buildRenewSITReqBody::" + requestObject);
        return "[" + requestObject.toString() + "]";
    }

    //Same as above, but with operation ES_RENEW_SIT_ALT_OP
    public static String buildRenewSITAltRequest(String serviceUUId) {
        // Built through a JSONArray, so a failure before jsonArray.put leaves "[]", whereas
        // buildRenewSITReqBody still returns its partial object in brackets.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject messageIdObject = new JSONObject();
            messageIdObject.put("message-id", 1);
            messageIdObject.put("method", "manageService");
            messageIdObject.put("device-id", getEncodeDeviceId());
            messageIdObject.put("operation", ESApiRequestUtil.ES_RENEW_SIT_ALT_OP);
            JSONObject serviceItemsObject = new JSONObject();
            serviceItemsObject.put("service-name", "vowifi");
            serviceItemsObject.put("service-instance-id", serviceUUId);
            messageIdObject.put("service-instance", serviceItemsObject);
            jsonArray.put(messageIdObject);
        } catch (Exception e) {
            FileLogUtils.d(TAG, " error in constructing renew sit body");
        }
        //creates an array of 1 message
        FileLogUtils.d(TAG, "buildRenewSITReqBody::" + jsonArray);
        return jsonArray.toString();

    }

    /**
     * Builds an SES status query for one line that asks for the states of the vowifi and
     * vowifi-dnd push topics. A null line throws inside the try and yields "{}".
     */
    public static String buildLineStatusQueryJsonBody(Line line) {
        JSONObject lineQueryRequest = new JSONObject();
        try {

            JSONArray serviceItemsArray = new JSONArray();
            JSONObject singleServiceItem = new JSONObject();
            singleServiceItem.put("msisdn", line.lineId);
            singleServiceItem.put("serviceName", line.serviceName);
            singleServiceItem.put("serviceInstanceId", line.serviceInstanceId);
            JSONArray array = new JSONArray();
            array.put("vowifi");
            array.put("vowifi-dnd");
            singleServiceItem.put("pushTopicList", array);
            serviceItemsArray.put(singleServiceItem);
            lineQueryRequest.put("deviceId", getEncodeDeviceId());
            lineQueryRequest.put("applicationCategory", APPLICATION_CATEGORY_PROPERTY);
            lineQueryRequest.put("serviceItems", serviceItemsArray);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "error building line status query json body");
        }
        FileLogUtils.d(TAG, " SES line status query req body :  " + lineQueryRequest.toString());
        return lineQueryRequest.toString();

    }

    /**
     * Encodes the string as UTF-8 and gzips it in memory, the form that the Content-Encoding gzip
     * header announces. finish() must run before toByteArray so the gzip trailer is in the
     * returned bytes. The finally block closes the streams even when write throws.
     */
    public static byte[] compress(String str) throws IOException {
        byte[] data = str.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream obj = new ByteArrayOutputStream();
        // The true flag turns on sync flush; the output is still completed by finish() below.
        GZIPOutputStream gzip = new GZIPOutputStream(obj, true);
        try {
            gzip.write(data, 0, data.length);
            gzip.finish();
            return obj.toByteArray();
        } finally {
            gzip.close();
            obj.close();
        }
    }


    /**
     * Reads the whole gzip payload in 1024-byte chunks until read returns -1, then decodes the
     * bytes with the platform default charset. A payload without a gzip header makes the
     * GZIPInputStream constructor throw IOException before the try is entered.
     */
    public static String uncompress(byte[] compressedPayload) throws IOException {
        String uncompresseddata = "";
        ByteArrayInputStream bais = new ByteArrayInputStream(compressedPayload);
        GZIPInputStream gInputStream = new GZIPInputStream(bais);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int res = 0;
        byte buf[] = new byte[1024];
        try {
        while (res >= 0) {
            res = gInputStream.read(buf, 0, buf.length);
            // A read of 0 bytes is skipped but keeps the loop going; only a negative result ends
            // it.
            if (res > 0) {
                baos.write(buf, 0, res);
            }
        }
        } finally {
            gInputStream.close();
        }
        byte uncompressed[] = baos.toByteArray();
        uncompresseddata = new String(uncompressed);
        return uncompresseddata;
    }

    /**
     * Builds, but does not send, an ACTION_ACTIVATE_LINE_IND Intent carrying the error code,
     * request id and msisdn; the caller must broadcast or deliver it.
     */
    public static Intent sendESError(int id, int requestId, String msisdn) {
        Intent serviceActivationIntent = new Intent();
        serviceActivationIntent.setAction("ACTION_ACTIVATE_LINE_IND");
        serviceActivationIntent.putExtra("EXTRA_ERROR_CODE", id);
        serviceActivationIntent.putExtra("EXTRA_REQUEST_ID", requestId);
        serviceActivationIntent.putExtra("EXTRA_MSISDN", msisdn);
        return serviceActivationIntent;
    }
}
