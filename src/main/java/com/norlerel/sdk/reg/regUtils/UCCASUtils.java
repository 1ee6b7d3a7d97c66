/*
 * Implements the RegUtils registration variant that builds gateway URLs and sends registration,
 * re-registration, deregistration, registered-device and token requests. Each send method builds a
 * URL from the account's gateway URL, session ID and client ID. It wraps that URL in an
 * HttpJsonObjectRequest tagged with the request kind and the caller's HttpConnListener, then
 * queues it on the shared VolleyController. Register and re-register build the same JSON body,
 * with one entry per active line filled from the account's profile and line info. The boolean
 * result only says whether building and queuing finished without a caught exception, not whether
 * the server accepted the request.
 */
package com.norlerel.sdk.reg.regUtils;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonRequest;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.config.configObjects.UCCProfile;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.RegUtils;
import com.norlerel.sdk.reg.listener.HttpConnListener;
import com.norlerel.sdk.reg.regObjects.RegObject;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UCCASUtils extends RegUtils {
    private static final String TAG = UCCASUtils.class.getSimpleName();

    /**
     * The three flag overrides report false for isConsumer and isMultiId and true for isUccas, so
     * any code that checks these flags sees this class as the UCCAS variant only.
     */
    @Override
    public boolean isConsumer() {
        return false;
    }

    @Override
    public boolean isUccas() {
        return true;
    }

    @Override
    public boolean isMultiId() {
        return false;
    }

    /**
     * The registration, re-registration and deregistration URLs keep the base class format; only
     * the registered-devices and token URLs below are built here.
     */
    @Override
    public String buildRegistrationURL(String url, String sessionId, String clientId) {
        return super.buildRegistrationURL(url, sessionId, clientId);
    }

    @Override
    public String buildReRegistrationURL(String url, String sessionId) {
        return super.buildReRegistrationURL(url, sessionId);
    }

    @Override
    public String buildDeRegistrationURL(String url, String sessionId) {
        return super.buildDeRegistrationURL(url, sessionId);
    }

    /**
     * The parts are joined as given, with no encoding. For example, url "G", sessionId "S" and
     * clientId "C" give "G/racm/v1/S/registration?clientId=C".
     */
    @Override
    public String buildRegisteredDevicesURL(String url, String sessionId, String clientId) {
        return url + "/racm/v1/" + sessionId + "/registration?clientId=" + clientId;
    }

    /**
     * Same pattern as the registered-devices URL, ending in "/token" instead. For example, "G",
     * "S" and "C" give "G/racm/v1/S/token?clientId=C".
     */
    @Override
    public String buildWRGTokenURL(String url, String sessionId, String clientId) {
        return url + "/racm/v1/" + sessionId + "/token?clientId=" + clientId;
    }

    /**
     * The line argument is not consulted. The method returns the first LineInfo whose msisdn is
     * non-empty, logging each one checked up to that point. It returns null when the list is null,
     * empty, or has no msisdn, so every active line in the register bodies gets the same LineInfo.
     */
    @Override
    public LineInfo getLineInfoForLine(Account account, String line) {
        if (account.getLineInfos() == null) {
            return null;
        } else {
            for (LineInfo lineInfo : account.getLineInfos()) {
                Log.i(TAG, "getLineInfoForLine : lineInfo.getMsisdn() : " + lineInfo.getMsisdn() + " lineInfo.getIsSim(): " + lineInfo.getIsSim());
                if (!TextUtils.isEmpty(lineInfo.getMsisdn())) {
                    return lineInfo;
                }

            }
            return null;
        }
    }

    /**
     * Returns the account's one profile whatever the line, so every regInfo entry carries the same
     * tenantId and lineId. A null profile causes a NullPointerException in the send methods, which
     * their catch turns into a false result.
     */
    @Override
    public UCCProfile getUCCProfileForLine(Account account, String line) {
        return account.getProfileInfo();

    }

    /**
     * Builds the registration body, POSTs it to the base registration URL with request kind
     * REGISTER, and queues it without waiting for the response.
     */
    @Override
    public boolean sendRegister(Account account, RegObject regObj, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendRegister : START");
        String url = this.buildRegistrationURL(account.getGatewayUrl(),
                account.getSessionId(),
                account.getClientId());
        JSONObject reqBody = new JSONObject();
        try {
            JSONArray regInfoArray = new JSONArray();
            // Adds one regInfo entry per active line, so no active lines gives an empty regInfo
            // array. A null active-line list throws here and the method returns false.
            for (String line : regObj.getActiveLines()) {
                // Create JSON object for each line
                JSONObject jsonObject = new JSONObject();
                UCCProfile profile = getUCCProfileForLine(account, line);
                jsonObject.put("email", profile.getTenantId());
                jsonObject.put("tenantId", profile.getTenantId());
                jsonObject.put("lineId", profile.getLineId());
                jsonObject.put("dndEnabled", account.getDndEnabled());
                jsonObject.put("userProfileChange", account.getUserProfileChange());
                LineInfo lineInfo = getLineInfoForLine(account, line);
                // The msisdn, isSim and dialerPref fields are added only when a LineInfo was found
                // and flagged as SIM. Otherwise the entry holds just the five profile and account
                // fields. The msisdn is "+" followed by what SdkUtils.extractEmailFromUri returns
                // for the stored msisdn.
                if (lineInfo != null && lineInfo.getIsSim()) {
                    jsonObject.put("msisdn", "+" + SdkUtils.extractEmailFromUri(lineInfo.getMsisdn()));
                    jsonObject.put("isSim", "true");
                    jsonObject.put("dialerPref", "app");
                }
                regInfoArray.put(jsonObject);

            }

            JSONObject jsonObjectRegInfo = new JSONObject();
            // org.json's put drops a key whose value is null, so a null friendly name, native
            // line, push token, device UUID or OS type leaves that key out of the body rather than
            // sending null.
            jsonObjectRegInfo.put("regInfo", regInfoArray);
            jsonObjectRegInfo.put("friendlyName", regObj.getFriendlyName());
            jsonObjectRegInfo.put("nativeLine", regObj.getNativeLine());
            jsonObjectRegInfo.put("pushToken", regObj.getPushToken());
            jsonObjectRegInfo.put("deviceUUID", regObj.getDeviceUUID());
            jsonObjectRegInfo.put("serviceName", "voip-uccapp");
            jsonObjectRegInfo.put("osType", regObj.getOSType());
            // Concatenating with "" turns the flag into text, so true is sent as the string
            // "true". The two capability fields below are string literals too, not JSON booleans.
            jsonObjectRegInfo.put("pnsEnabled", regObj.getPNSEnabled() + "");
            // A new random UUID is drawn on every call, so each request sent through this method,
            // including repeated ones, carries a distinct clientCorrelator.
            jsonObjectRegInfo.put("clientCorrelator", UUID.randomUUID().toString());
            jsonObjectRegInfo.put("pnsContextOid", account.getPnsContextOid());
            jsonObjectRegInfo.put("pnsExtendedCapability", "true");
            jsonObjectRegInfo.put("retryCallNotifications", "true");
            reqBody.put("registrationInformation", jsonObjectRegInfo);

            // The constructor gets a null body. The serialized body is passed to
            // getRegisterRequest instead, after running through SdkUtils.replaceBSFSWithFS,
            // because org.json's toString writes forward slashes as "\/".
            HttpJsonObjectRequest jsonObjRequest = new HttpJsonObjectRequest(Request.Method.POST,
                    url, null, HttpJsonObjectRequest.Request.REGISTER,
                    httpConnListener, account, true);
            JsonRequest jsonRequest = jsonObjRequest.getRegisterRequest(SdkUtils.replaceBSFSWithFS(reqBody.toString()),
                    account.getSessionId(), account.getClientId(), account.getUserAgent());
            VolleyController volleyController = VolleyController.getInstance();
            // Queuing returns at once; the outcome is not known when this method returns true.
            volleyController.addToRequestQueue(jsonRequest, SDKManager.getAppContext());

        } catch (Exception e) {
            // Any exception from building the JSON or the request, including null pointers from
            // missing account data, is logged here and reported as false.
            Log.e(TAG, "sendRegister : Something went wrong ==>> ", e);
            return false;
        }
        return true;
    }

    /**
     * Builds exactly the same body as sendRegister. It differs only in using the base
     * re-registration URL, which takes no client ID, and in tagging the request as REREGISTER. The
     * whole account's toString is logged at the start.
     */
    @Override
    public boolean sendReRegister(Account account, RegObject regObj, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendReRegister : START Account: " + account.toString());
        String url = this.buildReRegistrationURL(account.getGatewayUrl(),
                account.getSessionId());
        JSONObject reqBody = new JSONObject();
        try {
            JSONArray regInfoArray = new JSONArray();
            for (String line : regObj.getActiveLines()) {
                // Create JSON object for each line
                JSONObject jsonObject = new JSONObject();
                UCCProfile profile = getUCCProfileForLine(account, line);
                jsonObject.put("email", profile.getTenantId());
                jsonObject.put("tenantId", profile.getTenantId());
                jsonObject.put("lineId", profile.getLineId());
                jsonObject.put("dndEnabled", account.getDndEnabled());
                jsonObject.put("userProfileChange", account.getUserProfileChange());
                LineInfo lineInfo = getLineInfoForLine(account, line);
                if (lineInfo != null && lineInfo.getIsSim()) {
                    jsonObject.put("msisdn", "+" + SdkUtils.extractEmailFromUri(lineInfo.getMsisdn()));
                    jsonObject.put("isSim", "true");
                    jsonObject.put("dialerPref", "app");
                }
                regInfoArray.put(jsonObject);

            }

            JSONObject jsonObjectRegInfo = new JSONObject();
            jsonObjectRegInfo.put("regInfo", regInfoArray);
            jsonObjectRegInfo.put("friendlyName", regObj.getFriendlyName());
            jsonObjectRegInfo.put("nativeLine", regObj.getNativeLine());
            jsonObjectRegInfo.put("pushToken", regObj.getPushToken());
            jsonObjectRegInfo.put("deviceUUID", regObj.getDeviceUUID());
            jsonObjectRegInfo.put("serviceName", "voip-uccapp");
            jsonObjectRegInfo.put("osType", regObj.getOSType());
            jsonObjectRegInfo.put("pnsEnabled", regObj.getPNSEnabled() + "");
            jsonObjectRegInfo.put("clientCorrelator", UUID.randomUUID().toString());
            jsonObjectRegInfo.put("pnsContextOid", account.getPnsContextOid());
            jsonObjectRegInfo.put("pnsExtendedCapability", "true");
            jsonObjectRegInfo.put("retryCallNotifications", "true");
            reqBody.put("registrationInformation", jsonObjectRegInfo);

            HttpJsonObjectRequest jsonObjRequest = new HttpJsonObjectRequest(Request.Method.POST,
                    url, null, HttpJsonObjectRequest.Request.REREGISTER,
                    httpConnListener, account, true);
            JsonRequest jsonRequest = jsonObjRequest.getRegisterRequest(SdkUtils.replaceBSFSWithFS(reqBody.toString()),
                    account.getSessionId(), account.getClientId(), account.getUserAgent());
            VolleyController volleyController = VolleyController.getInstance();
            volleyController.addToRequestQueue(jsonRequest, SDKManager.getAppContext());

        } catch (Exception e) {
            Log.e(TAG, "sendReRegister : Something went wrong ==>> ", e);
            return false;
        }
        return true;

    }


    @Override
    public boolean sendIsRegistrationAvailable(Account account, RegObject regObj, HttpConnListener httpConnListener) {
        // No separate availability query is sent. This performs a full re-registration, with a new
        // clientCorrelator, and returns that result.
        return this.sendReRegister(account, regObj, httpConnListener);
    }

    /**
     * Sends a DELETE with no body, built by startDeRegistration with its final flag set to true.
     */
    @Override
    public boolean sendDeRegister(Account account, RegObject regObj, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendDeRegister : START");

        String url = this.buildDeRegistrationURL(account.getGatewayUrl(),
                account.getSessionId());

        try {
            HttpJsonObjectRequest jsonObjRequest = new HttpJsonObjectRequest(Request.Method.DELETE,
                    url, null, HttpJsonObjectRequest.Request.DEREGISTER,
                    httpConnListener, account, true);
            JsonRequest jsonRequest = jsonObjRequest.startDeRegistration(account.getSessionId(),
                    account.getClientId(), account.getUserAgent(), true);
            VolleyController volleyController = VolleyController.getInstance();
            volleyController.addToRequestQueue(jsonRequest, SDKManager.getAppContext());

        } catch (SDKException sdkExcep) {
            Log.e(TAG, "sendDeRegister : Something went wrong ==>> ", sdkExcep);
            return false;
        }
        return true;
    }

    /**
     * Issues a GET to the registered-devices URL, reusing getIsRegistrationAvailableRequest to
     * build the request and tagging it GET_REGISTERED_DEVICES.
     */
    @Override
    public boolean sendGetRegisteredDevices(Account account, RegObject regObj, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendGetRegisteredDevices : START");
        String url = this.buildRegisteredDevicesURL(account.getGatewayUrl(),
                account.getSessionId(),
                account.getClientId());
        try {
            HttpJsonObjectRequest jsonObjRequest = new HttpJsonObjectRequest(Request.Method.GET,
                    url, null, HttpJsonObjectRequest.Request.GET_REGISTERED_DEVICES,
                    httpConnListener, account, true);
            JsonRequest jsonRequest = jsonObjRequest.getIsRegistrationAvailableRequest(account.getSessionId(),
                    account.getClientId(), account.getUserAgent());
            VolleyController volleyController = VolleyController.getInstance();
            volleyController.addToRequestQueue(jsonRequest, SDKManager.getAppContext());

        } catch (SDKException sdkExcep) {
            return false;
        }
        return true;
    }

    /**
     * Same flow as sendGetRegisteredDevices but against the token URL with kind GET_WRG_TOKEN. The
     * regObj argument is unused, and only SDKException is turned into false.
     */
    @Override
    public boolean sendGetWRGToken(Account account, RegObject regObj, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendGetWRGToken : START");
        String url = this.buildWRGTokenURL(account.getGatewayUrl(),
                account.getSessionId(),
                account.getClientId());
        try {
            HttpJsonObjectRequest jsonObjRequest = new HttpJsonObjectRequest(Request.Method.GET,
                    url, null, HttpJsonObjectRequest.Request.GET_WRG_TOKEN,
                    httpConnListener, account, true);
            JsonRequest jsonRequest = jsonObjRequest.getIsRegistrationAvailableRequest(account.getSessionId(),
                    account.getClientId(), account.getUserAgent());
            VolleyController volleyController = VolleyController.getInstance();
            volleyController.addToRequestQueue(jsonRequest, SDKManager.getAppContext());

        } catch (SDKException sdkExcep) {
            return false;
        }
        return true;

    }

    /**
     * Logs and leaves all parsing to the base class. A JSONException from it propagates to the
     * caller.
     */
    @Override
    public boolean parseRegistrationInformation(String json, Account account, RegObject regObj) throws JSONException {
        Log.i(TAG, "parseRegistrationInformation : START");
        return super.parseRegistrationInformation(json, account, regObj);
    }

}
