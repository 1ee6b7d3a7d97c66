/*
 * Builds and queues the registration, re-registration, availability and de-registration requests
 * for the multi-id flavour of RegUtils. Before registering, a null active-line list on the
 * RegObject is replaced with every msisdn on the account, and that replacement is written back to
 * the RegObject, so later calls see it. Each active line is resolved through the null-guarded
 * getLineInfoForLine, and a line that cannot be resolved aborts the whole request with false.
 * Capability tags and the extended-capability value come from Configuration rather than being
 * fixed. Stored resource URLs take precedence over rebuilt ones for both the availability check
 * and de-registration.
 */
package com.norlerel.sdk.reg.regUtils;

import android.text.TextUtils;

import com.android.volley.Request;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.config.configObjects.UCCProfile;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.RegUtils;
import com.norlerel.sdk.reg.listener.HttpConnListener;
import com.norlerel.sdk.reg.regObjects.RegObject;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MULTIIDUtils extends RegUtils {
    private static final String TAG = MULTIIDUtils.class.getSimpleName();

    /**
     * Delegates unchanged to RegUtils, as do the re-registration and de-registration builders
     * below.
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
     * Ignores clientId; gatewayUrl "G" and sessionID "S" give "G/nms/getSIPDetails/S".
     */
    @Override
    public String buildRegisteredDevicesURL(String gatewayUrl, String sessionID, String clientId) {
        return gatewayUrl + "/nms/getSIPDetails/" + sessionID;
    }

    @Override
    public String buildWRGTokenURL(String gatewayUrl, String sessionId, String clientId) {
        return gatewayUrl + "/racm/v1/" + sessionId + "/token?clientId=" + clientId;
    }

    /**
     * Returns null for a null selectedLine or a null line list; otherwise returns the first
     * LineInfo whose msisdn equals selectedLine, or null if none does.
     */
    @Override
    public LineInfo getLineInfoForLine(Account account, String selectedLine) {
        List<LineInfo> lineInfos = account.getLineInfos();

        if (selectedLine == null || lineInfos == null) {
            return null;
        }

        for (LineInfo info : lineInfos) {
            if (selectedLine.equals(info.getMsisdn())) {
                return info;
            }
        }

        return null;
    }

    // Collects the MSISDNs of all lines of the account
    private List<String> getLineInfo(Account account) {
        // Order and duplicates follow account.getLineInfos(), which must be non-null here because
        // there is no guard.
        List<String> myList = new ArrayList<>();
        List<LineInfo> lineInfos = account.getLineInfos();
        for(LineInfo lineInfo : lineInfos){
            myList.add(lineInfo.getMsisdn());
        }
        return myList;
    }

    /**
     * Builds the multi-id registration body, queues a POST of type REGISTER and returns true once
     * it is queued.
     */
    @Override
    public boolean sendRegister(Account account, RegObject regObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendRegister : START");

        String registrationUrl = buildRegistrationURL(account.getGatewayUrl(), account.getSessionId(), account.getClientId());

        JSONObject postBody = new JSONObject();
        try {
            JSONArray lineInfoArray = new JSONArray();

            // This mutates the caller's RegObject: after the first call with null lines, active
            // lines hold all account msisdns, which also changes what sendDeRegister sees later.
            if(regObject.getActiveLines() == null){
                regObject.setActiveLines(getLineInfo(account));
            }
            List<String> selectedLines = regObject.getActiveLines();

            for (String selectedLine : selectedLines) {
                LineInfo lineInfo = null;
                JSONObject lineInfoJSON = new JSONObject();
                lineInfo = getLineInfoForLine(account, selectedLine);
                // An unresolved line throws JSONException, which the outer catch turns into false,
                // so a partial line list is never sent.
                if(lineInfo == null){
                    throw new JSONException("lineInfo is NULL");
                }

                lineInfoJSON.put("email", lineInfo.getEmail());
                // The msisdn is sent as "+" followed by what SdkUtils.extractEmailFromUri returns
                // for the stored msisdn, while the log lines below still print the stored form.
                lineInfoJSON.put("msisdn", "+" + SdkUtils.extractEmailFromUri(lineInfo.getMsisdn()));
                lineInfoJSON.put("lineId", lineInfo.getLineId());
                if (lineInfo.getIsSim()) {
                    lineInfoJSON.put("isSim", "true");
                    Log.d(TAG, "isSimLine = true " + lineInfo.getMsisdn());
                } else {
                    Log.d(TAG, "isSimLine = false " + lineInfo.getMsisdn());
                }

                lineInfoArray.put(lineInfoJSON);
            }

            JSONObject registrationInfo = new JSONObject();

            registrationInfo.put("regInfo", lineInfoArray);

            if (!TextUtils.isEmpty(regObject.getNativeLine())) {
                registrationInfo.put("nativeLine", regObject.getNativeLine());
            }
            // friendlyName is sent only by this variant, and as with the other puts, a null value
            // leaves the key out.
            registrationInfo.put("friendlyName", regObject.getFriendlyName());
            registrationInfo.put("pushToken", regObject.getPushToken());
            registrationInfo.put("deviceUUID", regObject.getDeviceUUID());
            registrationInfo.put("serviceName", regObject.getServiceName());
            registrationInfo.put("osType", regObject.getOSType());
            registrationInfo.put("pnsEnabled", regObject.getPNSEnabled() + "");
            registrationInfo.put("pnsContextOid", account.getPnsContextOid());
            // Taken from Configuration, whereas the consumer variant always sends the string
            // "true".
            registrationInfo.put("pnsExtendedCapability", Configuration.PNS_EXTENDED_CAPABILITY);

            // With ENHANCED_CONFERENCE true and SDP_SERIALIZATION_CAPABILITY false the tags are
            // ["EnhancedConference"]; with both false the key is omitted, so an empty array is
            // never sent.
            JSONArray capabilityTags = new JSONArray();
            if (Configuration.ENHANCED_CONFERENCE) {
                capabilityTags.put("EnhancedConference");
            }
            if (Configuration.SDP_SERIALIZATION_CAPABILITY) {
                capabilityTags.put("sdpNegotiationSerializationCapability");
            }
            if(Configuration.ENHANCED_CONFERENCE || Configuration.SDP_SERIALIZATION_CAPABILITY) {
                registrationInfo.put("appCapabilityTags", capabilityTags);
            }

            postBody.put("registrationInformation", registrationInfo);
            // No user data is attached to this request's info handle, unlike in the consumer
            // variant.
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST,
                    registrationUrl,
                    null,
                    HttpJsonObjectRequest.Request.REGISTER,
                    httpConnListener,
                    account, false);
            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.getRegisterRequest(SdkUtils.replaceBSFSWithFS(postBody.toString()),
                            account.getSessionId(),
                            account.getClientId(),
                            account.getUserAgent()),
                    SDKManager.getAppContext());

        } catch (Exception e) {
            // Any exception while building or queuing, including the unresolved-line case, is
            // logged and reported as false.
            Log.e(TAG, "sendRegister : Something went wrong ==>> ", e);
            return false;
        }
        return true;
    }

    /**
     * Sends a body identical to sendRegister's, including pnsContextOid, but to the
     * re-registration URL as type REREGISTER.
     */
    @Override
    public boolean sendReRegister(Account account, RegObject regObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendReRegister : START");

        String registrationUrl = buildReRegistrationURL(account.getGatewayUrl(), account.getSessionId());

        JSONObject postBody = new JSONObject();
        try {
            JSONArray lineInfoArray = new JSONArray();

            if(regObject.getActiveLines() == null){
                regObject.setActiveLines(getLineInfo(account));
            }

            List<String> selectedLines = regObject.getActiveLines();

            for (String selectedLine : selectedLines) {
                LineInfo lineInfo = null;
                JSONObject lineInfoJSON = new JSONObject();
                lineInfo = getLineInfoForLine(account, selectedLine);
                if(lineInfo == null){
                    throw new JSONException("lineInfo is NULL");
                }


                lineInfoJSON.put("email", lineInfo.getEmail());
                lineInfoJSON.put("msisdn", "+" +SdkUtils.extractEmailFromUri(lineInfo.getMsisdn()));
                lineInfoJSON.put("lineId", lineInfo.getLineId());
                if (lineInfo.getIsSim()) {
                    lineInfoJSON.put("isSim", "true");
                    Log.d(TAG, "isSimLine = true " + lineInfo.getMsisdn());
                } else {
                    Log.d(TAG, "isSimLine = false " + lineInfo.getMsisdn());
                }

                lineInfoArray.put(lineInfoJSON);
            }

            JSONObject registrationInfo = new JSONObject();

            registrationInfo.put("regInfo", lineInfoArray);

            if (!TextUtils.isEmpty(regObject.getNativeLine())) {
                registrationInfo.put("nativeLine", regObject.getNativeLine());
            }
            registrationInfo.put("friendlyName", regObject.getFriendlyName());
            registrationInfo.put("pushToken", regObject.getPushToken());
            registrationInfo.put("deviceUUID", regObject.getDeviceUUID());
            registrationInfo.put("serviceName", regObject.getServiceName());
            registrationInfo.put("osType", regObject.getOSType());
            registrationInfo.put("pnsEnabled", regObject.getPNSEnabled() + "");
            registrationInfo.put("pnsContextOid", account.getPnsContextOid());
            registrationInfo.put("pnsExtendedCapability", Configuration.PNS_EXTENDED_CAPABILITY);

            JSONArray capabilityTags = new JSONArray();
            if (Configuration.ENHANCED_CONFERENCE) {
                capabilityTags.put("EnhancedConference");
            }
            if (Configuration.SDP_SERIALIZATION_CAPABILITY) {
                capabilityTags.put("sdpNegotiationSerializationCapability");
            }
            if(Configuration.ENHANCED_CONFERENCE || Configuration.SDP_SERIALIZATION_CAPABILITY) {
                registrationInfo.put("appCapabilityTags", capabilityTags);
            }

            postBody.put("registrationInformation", registrationInfo);
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST,
                    registrationUrl,
                    null,
                    HttpJsonObjectRequest.Request.REREGISTER,
                    httpConnListener,
                    account, false);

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

    /**
     * Always uses IS_REGISTRATION_AVAILABLE regardless of the native line, and catches every
     * exception rather than only SDKException.
     */
    @Override
    public boolean sendIsRegistrationAvailable(Account account, RegObject regObject, HttpConnListener listener) {
        Log.i(TAG, "sendIsRegistrationAvailable : START");

        String isRegistrationAvailableUrl = null;
        // A stored resource URL wins; otherwise the re-registration URL is rebuilt from the
        // account.
        if(regObject.getResourceURL() != null){
            isRegistrationAvailableUrl = SdkUtils.replaceBSFSWithFS(regObject.getResourceURL());
        } else {
            isRegistrationAvailableUrl = buildReRegistrationURL(account.getGatewayUrl(), account.getSessionId());
        }
        try {
            HttpJsonObjectRequest request = new HttpJsonObjectRequest(Request.Method.GET,
                    isRegistrationAvailableUrl,
                    null,
                    HttpJsonObjectRequest.Request.IS_REGISTRATION_AVAILABLE,
                    listener,
                    account, false);

            VolleyController.getInstance().addToRequestQueue(
                    request.getIsRegistrationAvailableRequest(account.getSessionId(),
                            account.getClientId(),
                            account.getUserAgent()),
                    SDKManager.getAppContext());

        } catch (Exception e) {
            Log.e(TAG, "sendIsRegistrationAvailable : Something went wrong ==>> ", e);
            return false;
        }

        return true;
    }

    /**
     * Queues a DELETE of type DEREGISTER without a body.
     */
    @Override
    public boolean sendDeRegister(Account account, RegObject regObject, HttpConnListener httpConnListener) {
        Log.i(TAG, "sendDeRegister : START");

        boolean isForDeRegisterReg = false;
        // True only for an empty, non-null list; after a send method has filled null lines from
        // the account, this stays false unless the list was later emptied.
        if (regObject.getActiveLines() != null && regObject.getActiveLines().size() == 0) {
            isForDeRegisterReg = true;
        }

        String deRegistrationUrl = null;

        // Unlike the consumer variant, a resource URL on the RegObject is used as the
        // de-registration target when present.
        if(regObject.getResourceURL() != null){
            deRegistrationUrl = SdkUtils.replaceBSFSWithFS(regObject.getResourceURL());
        }
        else {
            deRegistrationUrl = buildDeRegistrationURL(account.getGatewayUrl(), account.getSessionId());
        }

        try {
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(Request.Method.DELETE,
                    deRegistrationUrl,
                    null,
                    HttpJsonObjectRequest.Request.DEREGISTER,
                    httpConnListener,
                    account, false);

            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.startDeRegistration(account.getSessionId(),
                            account.getClientId(),
                            account.getUserAgent(),
                            isForDeRegisterReg),
                    SDKManager.getAppContext());
        } catch (Exception e) {
            Log.e(TAG, "sendDeRegister : Something went wrong ==>> ", e);
            return false;
        }

        return true;
    }

    @Override
    public boolean parseRegistrationInformation(String regInfo, Account account, RegObject regObject) throws JSONException {
        Log.i(TAG, "parseRegistrationInformation : START");

        // Only logs; parsing and any JSONException come from RegUtils.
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
     * Exactly one of the three type flags answers true, here isMultiId.
     */
    @Override
    public boolean isConsumer() {
        return false;
    }

    @Override
    public boolean isMultiId() {
        return true;
    }

    @Override
    public boolean isUccas() {
        return false;
    }
}
