/*
 * Builds and queues the HTTP requests that register, re-register, query and de-register a device's
 * lines for the consumer flavour of RegUtils. sendRegister and sendReRegister turn the account's
 * LineInfo records and the RegObject's push and device fields into one "registrationInformation"
 * JSON body, post it to a URL from the base class, and hand the request to VolleyController.
 * getLineInfoForLine is the lookup that both send methods use to resolve each active line. The
 * send methods return false only when building or queuing throws; the HttpConnListener goes into
 * each request unchanged. isConsumer() is the only one of the three type flags that answers true.
 */
package com.norlerel.sdk.reg.regUtils;

import android.text.TextUtils;

import com.android.volley.Request;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.config.configObjects.RegModeInfo;
import com.norlerel.sdk.config.configObjects.UCCProfile;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.RegUtils;
import com.norlerel.sdk.reg.listener.HttpConnListener;
import com.norlerel.sdk.reg.regObjects.RegObject;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerUtils extends RegUtils {
    private static final String TAG = ConsumerUtils.class.getSimpleName();

    /**
     * Delegates unchanged to RegUtils, as do the re-registration and de-registration builders
     * below, so those URLs are whatever the base class produces.
     */
    @Override
    public String buildRegistrationURL(String gatewayUrl, String sessionID, String clientId) {
        return super.buildRegistrationURL(gatewayUrl, sessionID, clientId);
    }

    @Override
    public String buildReRegistrationURL(String gatewayUrl, String sessionID) {
        return super.buildReRegistrationURL(gatewayUrl, sessionID);
    }

    @Override
    public String buildDeRegistrationURL(String gatewayUrl, String sessionID) {
        return super.buildDeRegistrationURL(gatewayUrl, sessionID);
    }

    /**
     * Ignores clientId; for gatewayUrl "G" and sessionID "S" the result is
     * "G/nms/getSIPDetails/S".
     */
    @Override
    public String buildRegisteredDevicesURL(String gatewayUrl, String sessionID, String clientId) {
        return gatewayUrl + "/nms/getSIPDetails/" + sessionID;
    }

    /**
     * Plain concatenation with no encoding; gatewayUrl "G", sessionId "S" and clientId "C" give
     * "G/racm/v1/S/token?clientId=C".
     */
    @Override
    public String buildWRGTokenURL(String gatewayUrl, String sessionId, String clientId) {
        return gatewayUrl + "/racm/v1/" + sessionId + "/token?clientId=" + clientId;
    }

    /**
     * Linear scan of the account's lines that returns the first LineInfo whose msisdn equals
     * selectedLine, so with duplicates the earlier entry wins; returns null when nothing matches.
     * Unlike the multi-id variant there is no null guard, so selectedLine and
     * account.getLineInfos() must both be non-null.
     */
    @Override
    public LineInfo getLineInfoForLine(Account account, String selectedLine) {
        List<LineInfo> lineInfos = account.getLineInfos();

        for (LineInfo info : lineInfos) {
            if (selectedLine.equals(info.getMsisdn())) {
                return info;
            }
        }

        return null;
    }

    /**
     * Builds the full registration body, queues a POST of type REGISTER and returns true once it
     * is queued; the reply itself is not awaited here.
     */
    @Override
    public boolean sendRegister(Account account, RegObject regObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendRegister : START");

        String registrationUrl = buildRegistrationURL(account.getGatewayUrl(), account.getSessionId(), account.getClientId());

        JSONObject postBody = new JSONObject();
        try {
            JSONArray lineInfoArray = new JSONArray();
            List<String> selectedLines = regObject.getActiveLines();

            // One JSON object per active line, in list order; an empty list yields "regInfo": [].
            for (String selectedLine : selectedLines) {
                LineInfo lineInfo;
                JSONObject lineInfoJSON = new JSONObject();
                // If a line has no matching LineInfo this is null and the getEmail call throws;
                // the catch at the end then returns false before anything is queued.
                lineInfo = getLineInfoForLine(account, selectedLine);

                lineInfoJSON.put("email", lineInfo.getEmail());
                lineInfoJSON.put("msisdn", lineInfo.getMsisdn());
                lineInfoJSON.put("lineId", lineInfo.getLineId());
                // "isSim" is written only for SIM lines, and as the string "true", not a JSON
                // boolean; non-SIM lines simply omit the key.
                if (lineInfo.getIsSim()) {
                    lineInfoJSON.put("isSim", "true");
                    Log.d(TAG, "isSimLine = true " + lineInfo.getMsisdn());
                } else {
                    Log.d(TAG, "isSimLine = false " + lineInfo.getMsisdn());
                }

                // Same pattern as isSim: the key appears only when the trigger is set.
                if (lineInfo.isPermissionChangeTrigger()) {
                    lineInfoJSON.put("permissionChangeTrigger", "true");
                    Log.d(TAG, "permissionChangeTrigger = true " + lineInfo.getMsisdn());
                } else {
                    Log.d(TAG, "permissionChangeTrigger = false " + lineInfo.getMsisdn());
                }

                lineInfoArray.put(lineInfoJSON);
            }

            JSONObject registrationInfo = new JSONObject();

            registrationInfo.put("regInfo", lineInfoArray);

            // When cellular-mode fallback is supported, the body carries simLine (if non-empty)
            // and clientMode, and nativeLine is never sent; otherwise only nativeLine is
            // considered. For example, fallback supported with isCMMode() false gives
            // "clientMode": "DataMode".
            RegModeInfo regModeInfo = account.getRegModeInfo();
            if (regModeInfo != null && regModeInfo.isCMFallbackSupported()) {
                if (!TextUtils.isEmpty(regModeInfo.getSimLine())) {
                    registrationInfo.put("simLine", regModeInfo.getSimLine());
                }
                if (regModeInfo.isCMMode()) {
                    registrationInfo.put("clientMode", "CellularMode");
                } else {
                    registrationInfo.put("clientMode", "DataMode");
                }
            } else {
                if (!TextUtils.isEmpty(regObject.getNativeLine())) {
                    registrationInfo.put("nativeLine", regObject.getNativeLine());
                }
            }
            // org.json's put removes the key when given null, so a missing push token, device
            // UUID, service name or OS type is left out of the body rather than sent as null.
            registrationInfo.put("pushToken", regObject.getPushToken());
            registrationInfo.put("deviceUUID", regObject.getDeviceUUID());
            registrationInfo.put("serviceName", regObject.getServiceName());
            registrationInfo.put("osType", regObject.getOSType());
            // Appending "" sends the flag as a string such as "true" or "false".
            registrationInfo.put("pnsEnabled", regObject.getPNSEnabled() + "");
            registrationInfo.put("retryCallNotifications", "true");
            registrationInfo.put("pnsExtendedCapability", "true");
            // pnsContextOid is added only on initial registration; sendReRegister leaves it out.
            registrationInfo.put("pnsContextOid", account.getPnsContextOid());

            JSONArray capabilityTags = new JSONArray();
            capabilityTags.put("supportPnsCompression");
            registrationInfo.put("appCapabilityTags", capabilityTags);

            postBody.put("registrationInformation", registrationInfo);
            // The final argument is true here and false in the multi-id variant; the body is not
            // passed to the constructor but to getRegisterRequest further down.
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST,
                    registrationUrl,
                    null,
                    HttpJsonObjectRequest.Request.REGISTER,
                    httpConnListener,
                    account, true);

            // The info handle can be null, so the device ID and service name are attached as user
            // data only when it exists.
            if (httpJsonObjectRequest.getRequestResponseInfoHandle() != null) {
                httpJsonObjectRequest.getRequestResponseInfoHandle().addUserData("deviceID", regObject.getDeviceUUID());
                httpJsonObjectRequest.getRequestResponseInfoHandle().addUserData("serviceName", regObject.getServiceName());
            }
            // The body is serialized first and then passed through SdkUtils.replaceBSFSWithFS, so
            // that helper sees the final JSON text; session, client ID and user agent go with it.
            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.getRegisterRequest(SdkUtils.replaceBSFSWithFS(postBody.toString()),
                            account.getSessionId(),
                            account.getClientId(),
                            account.getUserAgent()),
                    SDKManager.getAppContext());

        } catch (Exception e) {
            // Any exception, including JSONException and the null-line case, is logged and
            // reported as false.
            Log.e(TAG, "sendRegister : Something went wrong ==>> ", e);
            return false;
        }
        return true;
    }

    /**
     * Sends the same body as sendRegister except for pnsContextOid, but to the re-registration URL
     * and as request type REREGISTER.
     */
    @Override
    public boolean sendReRegister(Account account, RegObject regObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendReRegister : START");

        String registrationUrl = buildReRegistrationURL(account.getGatewayUrl(), account.getSessionId());

        JSONObject postBody = new JSONObject();
        try {
            JSONArray lineInfoArray = new JSONArray();
            List<String> selectedLines = regObject.getActiveLines();

            for (String selectedLine : selectedLines) {
                LineInfo lineInfo = null;
                JSONObject lineInfoJSON = new JSONObject();
                lineInfo = getLineInfoForLine(account, selectedLine);

                lineInfoJSON.put("email", lineInfo.getEmail());
                lineInfoJSON.put("msisdn", lineInfo.getMsisdn());
                lineInfoJSON.put("lineId", lineInfo.getLineId());
                if (lineInfo.getIsSim()) {
                    lineInfoJSON.put("isSim", "true");
                    Log.d(TAG, "isSimLine = true " + lineInfo.getMsisdn());
                } else {
                    Log.d(TAG, "isSimLine = false " + lineInfo.getMsisdn());
                }

                if (lineInfo.isPermissionChangeTrigger()) {
                    lineInfoJSON.put("permissionChangeTrigger", "true");
                    Log.d(TAG, "permissionChangeTrigger = true " + lineInfo.getMsisdn());
                } else {
                    Log.d(TAG, "permissionChangeTrigger = false " + lineInfo.getMsisdn());
                }

                lineInfoArray.put(lineInfoJSON);
            }

            JSONObject registrationInfo = new JSONObject();

            registrationInfo.put("regInfo", lineInfoArray);

            RegModeInfo regModeInfo = account.getRegModeInfo();
            if (regModeInfo != null && regModeInfo.isCMFallbackSupported()) {
                if (!TextUtils.isEmpty(regModeInfo.getSimLine())) {
                    registrationInfo.put("simLine", regModeInfo.getSimLine());
                }
                if (regModeInfo.isCMMode()) {
                    registrationInfo.put("clientMode", "CellularMode");
                } else {
                    registrationInfo.put("clientMode", "DataMode");
                }
            } else {
                if (!TextUtils.isEmpty(regObject.getNativeLine())) {
                    registrationInfo.put("nativeLine", regObject.getNativeLine());
                }
            }
            registrationInfo.put("pushToken", regObject.getPushToken());
            registrationInfo.put("deviceUUID", regObject.getDeviceUUID());
            registrationInfo.put("serviceName", regObject.getServiceName());
            registrationInfo.put("osType", regObject.getOSType());
            registrationInfo.put("pnsEnabled", regObject.getPNSEnabled() + "");
            registrationInfo.put("retryCallNotifications", "true");
            registrationInfo.put("pnsExtendedCapability", "true");

            JSONArray capabilityTags = new JSONArray();
            capabilityTags.put("supportPnsCompression");
            registrationInfo.put("appCapabilityTags", capabilityTags);

            postBody.put("registrationInformation", registrationInfo);

            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST,
                    registrationUrl,
                    null,
                    HttpJsonObjectRequest.Request.REREGISTER,
                    httpConnListener,
                    account, true);

            if (httpJsonObjectRequest.getRequestResponseInfoHandle() != null) {
                httpJsonObjectRequest.getRequestResponseInfoHandle().addUserData("deviceID", regObject.getDeviceUUID());
                httpJsonObjectRequest.getRequestResponseInfoHandle().addUserData("serviceName", regObject.getServiceName());
            }

            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.getRegisterRequest(SdkUtils.replaceBSFSWithFS(postBody.toString()),
                            account.getSessionId(),
                            account.getClientId(),
                            account.getUserAgent()),
                    SDKManager.getAppContext());
        } catch (Exception e) {
            Log.e(TAG, "sendReRegister : Something went wrong ==>> ", e);
            return false;
        }

        return true;
    }

    @Override
    public boolean sendIsRegistrationAvailable(Account account, RegObject regObject, HttpConnListener listener) {
        Log.i(TAG, "sendIsRegistrationAvailable : START");

        String isRegistrationAvailableUrl = null;
        // A resource URL stored on the RegObject takes precedence; only without one is the
        // re-registration URL rebuilt from the account.
        if (regObject.getResourceURL() != null) {
            isRegistrationAvailableUrl = SdkUtils.replaceBSFSWithFS(regObject.getResourceURL());
        } else {
            isRegistrationAvailableUrl = buildReRegistrationURL(account.getGatewayUrl(), account.getSessionId());
        }
        try {
            // The request type depends on the native line: an empty or null nativeLine selects
            // IS_REGISTRATION_AVAILABLE, any other value selects IS_REGISTRATION_AVAILABLE_NL.
            HttpJsonObjectRequest request = new HttpJsonObjectRequest(Request.Method.GET,
                    isRegistrationAvailableUrl,
                    null,
                    (TextUtils.isEmpty(regObject.getNativeLine()) ?
                            HttpJsonObjectRequest.Request.IS_REGISTRATION_AVAILABLE :
                            HttpJsonObjectRequest.Request.IS_REGISTRATION_AVAILABLE_NL),
                    listener,
                    account, true);

            VolleyController.getInstance().addToRequestQueue(
                    request.getIsRegistrationAvailableRequest(account.getSessionId(),
                            account.getClientId(),
                            account.getUserAgent()),
                    SDKManager.getAppContext());

        } catch (SDKException e) {
            Log.e(TAG, "sendIsRegistrationAvailable : Something went wrong ==>> ", e);
            return false;
        }

        return true;
    }

    /**
     * Queues a DELETE of type DEREGISTER with no body.
     */
    @Override
    public boolean sendDeRegister(Account account, RegObject regObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendDeRegister : START");

        boolean isForDeRegisterReg = false;
        // The flag is true only for an empty, non-null active-line list: [] gives true, while null
        // or ["A"] gives false.
        if (regObject.getActiveLines() != null && regObject.getActiveLines().size() == 0) {
            isForDeRegisterReg = true;
        }

        // This variant always builds the URL from the account and does not consult
        // regObject.getResourceURL().
        String deRegistrationUrl = buildDeRegistrationURL(account.getGatewayUrl(), account.getSessionId());

        try {
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.DELETE,
                    deRegistrationUrl,
                    null,
                    HttpJsonObjectRequest.Request.DEREGISTER,
                    httpConnListener,
                    account, true);

            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.startDeRegistration(account.getSessionId(),
                            account.getClientId(),
                            account.getUserAgent(),
                            isForDeRegisterReg),
                    SDKManager.getAppContext());
        } catch (SDKException e) {
            Log.e(TAG, "sendDeRegister : Something went wrong ==>> ", e);
            return false;
        }

        return true;
    }

    @Override
    public boolean parseRegistrationInformation(String regInfo, Account account, RegObject regObject) throws JSONException {
        Log.i(TAG, "parseRegistrationInformation : START");

        // Only logs; all parsing and any JSONException come from RegUtils.
        return super.parseRegistrationInformation(regInfo, account, regObject);
    }

    /**
     * No UCC profile lookup is done for this account type; callers always receive null.
     */
    @Override
    public UCCProfile getUCCProfileForLine(Account account, String msisdn) {
        return null;
    }

    @Override
    public boolean sendGetRegisteredDevices(Account account, RegObject regObject, HttpConnListener httpConnListener) {
        return false;
    }

    @Override
    public boolean sendGetWRGToken(Account account, RegObject regObject, HttpConnListener httpConnListener) {
        return false;
    }

    /**
     * Exactly one of the three type flags answers true, which identifies this instance as the
     * consumer variant.
     */
    @Override
    public boolean isConsumer() {
        return true;
    }

    @Override
    public boolean isMultiId() {
        return false;
    }

    @Override
    public boolean isUccas() {
        return false;
    }
}
