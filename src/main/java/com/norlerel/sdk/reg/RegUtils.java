/*
 * Base class for the SDK's registration helpers. Subclasses send the register, re-register,
 * de-register, availability, WRG-token and registered-device requests, and answer line, profile
 * and account-kind queries. This class supplies the shared pieces: it builds gateway URLs, parses
 * gateway JSON into the RegObject passed in, maps HTTP codes to entries of the local device
 * configuration, and formats error JSON for the application. The parse methods write resource URL,
 * client IP, RegInfo list or token into that RegObject and report success as a boolean instead of
 * throwing. updateRegisteredLineInfo then walks the RegInfo list they stored. Static configuration
 * in Configuration (DEBUG flag, templates, persisted regID, localConfig) is read as shared state
 * by several methods.
 */
package com.norlerel.sdk.reg;

import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.config.configObjects.LocalDeviceConfiguration;
import com.norlerel.sdk.config.configObjects.UCCProfile;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.listener.HttpConnListener;
import com.norlerel.sdk.reg.regObjects.RegInfo;
import com.norlerel.sdk.reg.regObjects.RegObject;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility Class for Registration process.
 */
public abstract class RegUtils {
    /**
     * Log tag taken from the simple class name, so it stays RegUtils even when a subclass calls
     * these inherited methods.
     */
    private static final String TAG = RegUtils.class.getSimpleName();
    /**
     * Action names carried as plain strings. REFRESH_LINES is a suggested action, the kind of
     * value parseRequestError copies from a suggestedAction field.
     */
    public static final String REGISTRATION_INFORMATION_ACTION_REGISTER = "REGISTER";
    public static final String REGISTRATION_INFORMATION_ACTION_RESELECT_NODE = "RESELECT_NODE";
    public static final String REGISTRATION_INFORMATION_ACTION_RECOVER = "RECOVER";
    public static final String REGISTRATION_INFORMATION_ACTION_LOGOUT = "LOGOUT";
    public static final String REGISTRATION_SUGGESTED_ACTION_REFRESH_LINES = "REFRESH_LINES";

    /**
     * Send register request to the gateway.
     * @param account
     * @param regObject RegObject
     * @param listener HttpConnListener
     * @return
     */
    public abstract boolean sendRegister(Account account, RegObject regObject,
            HttpConnListener listener);

    /**
     * Send re-register request to the gateway.
     * @param account
     * @param regObject RegObject
     * @param listener HttpConnListener
     * @return
     */
    public abstract boolean sendReRegister(Account account, RegObject regObject,
            HttpConnListener listener);

    /**
     * Send De-register request to the gateway.
     * @param account
     * @param regObject RegObject
     * @param listener HttpConnListener
     * @return
     */
    public abstract boolean sendDeRegister(Account account, RegObject regObject,
            HttpConnListener listener);

    /**
     * Send Is-registration-available request to the gateway.
     * @param account
     * @param regObject RegObject
     * @param listener HttpConnListener
     * @return
     */
    public abstract boolean sendIsRegistrationAvailable(Account account,
            RegObject regObject, HttpConnListener listener);

    /**
     * Abstract method to Send WRG Token request to gateway.
     * @param account
     * @param regObject RegObject
     * @param listener HttpConnListener
     * @return
     */
    public abstract boolean sendGetWRGToken(Account account, RegObject regObject,
            HttpConnListener listener);

    /**
     * Abstract method to Send register Device request to gateway.
     * @param account
     * @param regObject RegObject
     * @param listener HttpConnListener
     * @return
     */
    public abstract boolean sendGetRegisteredDevices(Account account,
            RegObject regObject, HttpConnListener listener);

    /**
     * Construct registration URL from gateway, sessionId and clientId.
     * @param gatewayURL gateway url string
     * @param sessionId string
     * @param clientId string
     * @return
     */
    public String buildRegistrationURL(String gatewayURL, String sessionId, String clientId) {
        // In DEBUG builds the URL comes from the Configuration.REGISTER template with its
        // placeholders replaced. Otherwise it is concatenated. For example, gateway "gw", session
        // "S1" and client "C1" give "gw/racm/v1/S1/registration?clientId=C1". In the concatenated
        // form a null argument becomes the text "null", while String.replace with a null
        // replacement throws NullPointerException.
        String returnValue = null;
        if (Configuration.DEBUG) {
            returnValue = Configuration.REGISTER.replace("{gatewayURL}", gatewayURL)
                    .replace("{sessionID}", sessionId).replace("{clientID}", clientId);
        } else {
            returnValue = gatewayURL + "/racm/v1/"
                    + sessionId + "/registration?clientId=" + clientId;
        }
        return returnValue;
    }

    /**
     * Construct re-registration URL from gateway, sessionId.
     * @param gatewayURL gateway url string
     * @param sessionId string
     * @return
     */
    public String buildReRegistrationURL(String gatewayURL, String sessionId) {
        // DEBUG builds substitute only gateway and session into the REREGISTER template. The
        // concatenated form appends the static Configuration.SDKPersist.regID, so that value must
        // hold the current registration id before this is called. With gateway "gw", session "S1"
        // and regID "R9" the result is "gw/racm/v1/S1/registration/R9".
        String returnValue = null;
        if (Configuration.DEBUG) {
            returnValue = Configuration.REREGISTER.replace("{gatewayURL}", gatewayURL)
                    .replace("{sessionID}", sessionId);
        } else {
            returnValue = gatewayURL + "/racm/v1/"
                    + sessionId + "/registration/" + Configuration.SDKPersist.regID;
        }
        return returnValue;
    }

    /**
     * Construct de-registration URL from gateway sessionId.
     * @param gatewayURL gateway url string
     * @param sessionId string
     * @return
     */
    public String buildDeRegistrationURL(String gatewayURL, String sessionId) {
        String returnValue = null;
        // No DEBUG branch here, and the last path segment is the fixed text "Reg001" rather than
        // the persisted regID. Gateway "gw" and session "S1" yield
        // "gw/racm/v1/S1/registration/Reg001".
        returnValue = gatewayURL + "/racm/v1/" + sessionId
                + "/registration/Reg001";
        return returnValue;
    }

    /**
     * Abstract method to build WRG Token URL.
     * @param gatewayURL gateway url string
     * @param sessionId string
     * @param clientId string
     * @return
     */
    public abstract String buildWRGTokenURL(String gatewayURL, String sessionId, String clientId);

    /**
     * Abstract method to build Registered Devices URL.
     * @param gatewayURL gateway url string
     * @param sessionId string
     * @param CorrelationId string
     * @return
     */
    public abstract String buildRegisteredDevicesURL(String gatewayURL, String sessionId,
            String CorrelationId);

    /**
     * This method is to update registered line information.
     * @param account
     * @param regObject
     */
    public void updateRegisteredLineInfo(Account account, RegObject regObject) {
        // Clears the permission-change flag on the account's LineInfo for each registered line the
        // gateway flagged. This uses the RegInfo list a parse method stored in regObject.
        Log.d(TAG, "updateRegisteredLineInfo :: RegObject ==>> " + regObject);
        List<RegInfo> regInfo = regObject.getRegInfo();
        
        // Index loop over the stored list. Entries without the flag are left alone, so the list's
        // order does not matter.
        for (int i = 0; i < regInfo.size(); i++) {
            RegInfo info = regInfo.get(i);
            
            if (info.isPermissionChangeTrigger()) {
                // The lookup goes through account.getRegUtils(), which may be a different RegUtils
                // instance from this one. A line the account does not know returns null.
                LineInfo lineInfo = account.getRegUtils().getLineInfoForLine(account,
                        info.getMsisdn());
                
                // A flagged MSISDN with no matching LineInfo is skipped silently rather than
                // treated as an error.
                if (lineInfo != null) {
                    lineInfo.setPermissionChangeTrigger(false);
                }
            }
        }
    }

    /**
     * This method is to parse registration-information response.
     * @param respString response
     * @param account
     * @param reqObj
     * @return true if it parses properly
     * @throws JSONException
     */
    public boolean parseRegistrationInformation(String respString, Account account,
            RegObject reqObj) throws JSONException {
        // The response must contain a "registrationInformation" object. Its "regInfo" may be a
        // single object or an array, and both forms become a list of RegInfo. Any JSONException is
        // caught, so the method returns false rather than throwing despite its signature.
        // resourceURL and clientIP are written to reqObj as soon as they are read. A later failure
        // therefore leaves them updated while the RegInfo list keeps its old value.
        boolean retVal = false;
        Log.d(TAG, "parseRegistrationInformation :: response ==>> " + respString);
        List<RegInfo> regInfoList = new ArrayList<RegInfo>();
        try {
            JSONObject responseObj = new JSONObject(respString);
            JSONObject regInfoObj = responseObj.getJSONObject("registrationInformation");
            // resourceURL and clientIP are optional; when absent, reqObj keeps whatever values it
            // already had.
            if (regInfoObj.has("resourceURL")) {
                reqObj.setResourceURL(regInfoObj.getString("resourceURL"));
            }
            if (regInfoObj.has("clientIP")) {
                reqObj.setClientIP(regInfoObj.getString("clientIP"));
            }
            // optJSONObject returns null both when "regInfo" is an array and when it is missing.
            // In the missing case, getJSONArray in the else branch throws and the parse returns
            // false.
            JSONObject regInfoObjects = regInfoObj.optJSONObject("regInfo");
            if (regInfoObjects != null) {
                RegInfo regObject = new RegInfo();
                if (regInfoObjects.has("permissionChangeTrigger")) {
                    // The flag is read with getString and then Boolean.parseBoolean. Only a
                    // case-insensitive "true" sets it; any other text leaves it false.
                    regObject.setPermissionChangeTrigger(Boolean.parseBoolean(regInfoObjects
                            .getString("permissionChangeTrigger")));
                }
                if (regInfoObjects.has("msisdn")) {
                    regObject.setMsisdn(regInfoObjects.getString("msisdn"));
                }
                if (regInfoObjects.has("lineId")) {
                    regObject.setLineId(regInfoObjects.getString("lineId"));
                }
                // isSim has no has() guard, so an entry without it throws and fails the whole
                // parse.
                regObject.setIsSim(regInfoObjects.getString("isSim"));
                // RegStatus is an inner class of RegInfo, so it is created through the RegInfo
                // instance it belongs to.
                RegInfo.RegStatus regStatus = regObject.new RegStatus();
                // In the single-object form regStatus and its duration are required. In the array
                // form below, regStatus is optional.
                JSONObject regStatusObj = regInfoObjects.getJSONObject("regStatus");
                regStatus.setDuration(regStatusObj.getString("duration"));
                regObject.setRegStatus(regStatus);
                regInfoList.add(regObject);
            } else {
                // Each array element becomes one RegInfo, in array order. An empty array yields an
                // empty list and still returns true.
                JSONArray regInfoObjectsArr = regInfoObj.getJSONArray("regInfo");
                for (int i = 0; i < regInfoObjectsArr.length(); i++) {
                    JSONObject regInfoObject = regInfoObjectsArr.getJSONObject(i);
                    RegInfo regObject = new RegInfo();
                    if (regInfoObject.has("permissionChangeTrigger")) {
                        regObject.setPermissionChangeTrigger(Boolean.parseBoolean(regInfoObject
                                .getString("permissionChangeTrigger")));
                    }
                    if (regInfoObject.has("msisdn")) {
                        regObject.setMsisdn(regInfoObject.getString("msisdn"));
                    }
                    if (regInfoObject.has("lineId")) {
                        regObject.setLineId(regInfoObject.getString("lineId"));
                    }
                    regObject.setIsSim(regInfoObject.getString("isSim"));
                    // Array entries without regStatus are kept, but no RegStatus is set on them.
                    if (regInfoObject.has("regStatus")) {
                        RegInfo.RegStatus regStatus = regObject.new RegStatus();
                        JSONObject regStatusObj = regInfoObject.getJSONObject("regStatus");
                        regStatus.setDuration(regStatusObj.getString("duration"));
                        regObject.setRegStatus(regStatus);
                    }
                    regInfoList.add(regObject);
                }
            }
            // The RegInfo list is replaced only after every entry parsed, so a failed parse never
            // stores a partial list.
            reqObj.setRegInfo(regInfoList);
            retVal = true;
        } catch (JSONException e) {
            retVal = false;
            // The failure is logged at verbose level only; the caller learns of it only through
            // the false return.
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return retVal;
    }

    /**
     * This method is to parse registration-information-list response.
     * @param respString response
     * @param account
     * @param reqObj
     * @return true if it parses properly
     * @throws JSONException
     */
    public boolean parseRegistrationInformationList(String respString, Account account,
            RegObject reqObj) throws JSONException {
        // Same pattern as parseRegistrationInformation, but one level deeper, under
        // "registrationInformationList". Entries here carry email instead of
        // permissionChangeTrigger. Every entry must have isSim, regStatus.duration and an
        // instanceList; a missing one makes the method return false. Both "regInfo" and "Instance"
        // may arrive as a single object or an array, and both are normalised into arrays.
        boolean retVal = false;
        List<RegInfo> regInfoList = new ArrayList<RegInfo>();
        try {
            JSONObject responseObj = new JSONObject(respString);
            JSONObject regInfoListObject = responseObj.getJSONObject("registrationInformationList");
            JSONObject regInfoObj = regInfoListObject.getJSONObject("registrationInformation");
            if (regInfoObj.has("resourceURL")) {
                reqObj.setResourceURL(regInfoObj.getString("resourceURL"));
            }
            if (regInfoObj.has("clientIP")) {
                reqObj.setClientIP(regInfoObj.getString("clientIP"));
            }
            // Null here means "regInfo" is a single object or is missing. If it is missing, the
            // getJSONObject call below throws and the result is false.
            JSONArray regInfoObjectsArr = regInfoObj.optJSONArray("regInfo");
            if (regInfoObjectsArr == null) {
                RegInfo regObject = new RegInfo();
                JSONObject regInfoObjects = regInfoObj.getJSONObject("regInfo");
                if (regInfoObjects.has("msisdn")) {
                    regObject.setMsisdn(regInfoObjects.getString("msisdn"));
                }
                if (regInfoObjects.has("email")) {
                    regObject.setEmail(regInfoObjects.getString("email"));
                }
                if (regInfoObjects.has("lineId")) {
                    regObject.setLineId(regInfoObjects.getString("lineId"));
                }
                regObject.setIsSim(regInfoObjects.getString("isSim"));
                RegInfo.RegStatus regStatus = regObject.new RegStatus();
                JSONObject regStatusObj = regInfoObjects.getJSONObject("regStatus");
                regStatus.setDuration(regStatusObj.getString("duration"));
                regObject.setRegStatus(regStatus);
                // instanceList is required, with no has() guard. The nested "Instance" key is
                // probed as an array first.
                JSONObject instanceListObj = regInfoObjects.getJSONObject("instanceList");
                JSONArray instanceObjectsArr = instanceListObj.optJSONArray("Instance");
                // InstanceList is an inner class of RegInfo, and Instance an inner class of
                // InstanceList, so each is created from its enclosing object.
                RegInfo.InstanceList list = regObject.new InstanceList();
                // A lone Instance object is wrapped into a one-element array. For example,
                // {"Instance":{"name":"a"}} gives Instance[1] whose only entry has name "a".
                if (instanceObjectsArr == null) {
                    RegInfo.InstanceList.Instance[] instanceList = new RegInfo.InstanceList.Instance[1];
                    RegInfo.InstanceList.Instance instanceObject = list.new Instance();
                    JSONObject instanceObjectObj = instanceListObj.getJSONObject("Instance");
                    // name, instanceId and status are all optional per instance; missing ones stay
                    // unset.
                    if (instanceObjectObj.has("name")) {
                        instanceObject.setName(instanceObjectObj.getString("name"));
                    }
                    if (instanceObjectObj.has("instanceId")) {
                        instanceObject.setInstanceId(instanceObjectObj.getString("instanceId"));
                    }
                    if (instanceObjectObj.has("status")) {
                        instanceObject.setStatus(instanceObjectObj.getString("status"));
                    }
                    instanceList[0] = instanceObject;
                    list.setInstance(instanceList);
                } else {
                    // The array is sized to the JSON length and filled by index j, so instances
                    // keep their JSON order. An empty JSON array gives a zero-length Instance
                    // array.
                    RegInfo.InstanceList.Instance[] instanceList = new RegInfo.InstanceList.Instance[instanceObjectsArr
                            .length()];
                    for (int j = 0; j < instanceObjectsArr.length(); j++) {
                        JSONObject instanceObjectObj = instanceObjectsArr.getJSONObject(j);
                        RegInfo.InstanceList.Instance instanceObject = list.new Instance();
                        if (instanceObjectObj.has("name")) {
                            instanceObject.setName(instanceObjectObj.getString("name"));
                        }
                        if (instanceObjectObj.has("instanceId")) {
                            instanceObject.setInstanceId(instanceObjectObj.getString("instanceId"));
                        }
                        if (instanceObjectObj.has("status")) {
                            instanceObject.setStatus(instanceObjectObj.getString("status"));
                        }
                        instanceList[j] = instanceObject;
                    }
                    list.setInstance(instanceList);
                }
                regObject.setInstanceList(list);
                regInfoList.add(regObject);
            } else {
                // Array form of "regInfo": each element is parsed exactly like the single-object
                // branch above, with the same required keys.
                for (int i = 0; i < regInfoObjectsArr.length(); i++) {
                    JSONObject regInfoObject = regInfoObjectsArr.getJSONObject(i);
                    RegInfo regObject = new RegInfo();
                    if (regInfoObject.has("msisdn")) {
                        regObject.setMsisdn(regInfoObject.getString("msisdn"));
                    }
                    if (regInfoObject.has("email")) {
                        regObject.setEmail(regInfoObject.getString("email"));
                    }
                    if (regInfoObject.has("lineId")) {
                        regObject.setLineId(regInfoObject.getString("lineId"));
                    }
                    regObject.setIsSim(regInfoObject.getString("isSim"));
                    RegInfo.RegStatus regStatus = regObject.new RegStatus();
                    JSONObject regStatusObj = regInfoObject.getJSONObject("regStatus");
                    regStatus.setDuration(regStatusObj.getString("duration"));
                    regObject.setRegStatus(regStatus);
                    JSONObject instanceListObj = regInfoObject.getJSONObject("instanceList");
                    JSONArray instanceObjectsArr = instanceListObj.optJSONArray("Instance");
                    RegInfo.InstanceList list = regObject.new InstanceList();
                    // Same single-object-or-array handling of "Instance" as in the single-entry
                    // branch.
                    if (instanceObjectsArr == null) {
                        RegInfo.InstanceList.Instance[] instanceList = new RegInfo.InstanceList.Instance[1];
                        RegInfo.InstanceList.Instance instanceObject = list.new Instance();
                        JSONObject instanceObjectObj = instanceListObj.getJSONObject("Instance");
                        if (instanceObjectObj.has("name")) {
                            instanceObject.setName(instanceObjectObj.getString("name"));
                        }
                        if (instanceObjectObj.has("instanceId")) {
                            instanceObject.setInstanceId(instanceObjectObj.getString("instanceId"));
                        }
                        if (instanceObjectObj.has("status")) {
                            instanceObject.setStatus(instanceObjectObj.getString("status"));
                        }
                        instanceList[0] = instanceObject;
                        list.setInstance(instanceList);
                    } else {
                        RegInfo.InstanceList.Instance[] instanceList = new RegInfo.InstanceList.Instance[instanceObjectsArr
                                .length()];
                        for (int j = 0; j < instanceObjectsArr.length(); j++) {
                            JSONObject instanceObjectObj = instanceObjectsArr.getJSONObject(j);
                            RegInfo.InstanceList.Instance instanceObject = list.new Instance();
                            if (instanceObjectObj.has("name")) {
                                instanceObject.setName(instanceObjectObj.getString("name"));
                            }
                            if (instanceObjectObj.has("instanceId")) {
                                instanceObject
                                        .setInstanceId(instanceObjectObj.getString("instanceId"));
                            }
                            if (instanceObjectObj.has("status")) {
                                instanceObject.setStatus(instanceObjectObj.getString("status"));
                            }
                            instanceList[j] = instanceObject;
                        }
                        list.setInstance(instanceList);
                    }
                    regObject.setInstanceList(list);
                    regInfoList.add(regObject);
                }
            }
            // Stored only after every entry and instance parsed, so a failure leaves reqObj's
            // previous RegInfo list untouched.
            reqObj.setRegInfo(regInfoList);
            retVal = true;
        } catch (JSONException e) {
            retVal = false;
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return retVal;
    }

    /**
     * This method is to parse access token information response.
     * @param respString response
     * @param account
     * @param reqObj
     * @return true if it parses properly
     * @throws JSONException
     */
    public boolean parseAccessTokenInformationList(String respString, Account account,
            RegObject reqObj) throws JSONException {
        // Reads the WRG token from accessTokenInformationList.accessTokenInformation.id_token. A
        // missing id_token still returns true and leaves the stored token unchanged. Only
        // malformed JSON or missing wrapper objects return false.
        boolean retVal = false;
        try {
            JSONObject responseObj = new JSONObject(respString);
            JSONObject infoListObj = responseObj.getJSONObject("accessTokenInformationList");
            JSONObject infoObj = infoListObj.getJSONObject("accessTokenInformation");
            if (infoObj.has("id_token")) {
                reqObj.setWRGToken(infoObj.getString("id_token"));
            }
            retVal = true;
        } catch (JSONException e) {
            retVal = false;
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return retVal;
    }

    /**
     * This method is to parse requestError.
     * @param respString response
     * @param account
     * @return requestError
     */
    public RequestError parseRequestError(String respString, Account account) throws Exception {
        // Unlike the parse methods above, this one does not catch anything: malformed JSON makes
        // the JSONObject constructor throw to the caller.
        Log.i(TAG, "parseRequestError : START");
        JSONObject toParse = null;
        toParse = new JSONObject(respString);
        RequestError requestError = new RequestError();
        // Both parts are created up front, but they are attached only when a "requestError" key
        // exists. Without that key, the returned RequestError has neither set.
        RequestError.ServiceException serviceException = requestError.new ServiceException();
        RequestError.Link link = requestError.new Link();

        if (toParse.has("requestError")) {
            JSONObject requestErrorObj = toParse.getJSONObject("requestError");
            // serviceException takes priority. policyException is read only when serviceException
            // is absent.
            if (requestErrorObj.has("serviceException")) {
                JSONObject serviceExceptionObj = requestErrorObj
                        .getJSONObject("serviceException");
                if (serviceExceptionObj.has("messageId")) {
                    serviceException.setMessageId(serviceExceptionObj.getString("messageId"));
                }
                if (serviceExceptionObj.has("text")) {
                    serviceException.setText(serviceExceptionObj.getString("text"));
                }
                if (serviceExceptionObj.has("variables")) {
                    serviceException.setVariable(serviceExceptionObj.getString("variables"));
                }
                if (serviceExceptionObj.has("suggestedAction")) {
                    serviceException.setSuggestedAction(serviceExceptionObj
                            .getString("suggestedAction"));
                }
            } else if (requestErrorObj.has("policyException")) {
                // Policy exception fields are copied into the same ServiceException object, so
                // callers cannot tell which kind the gateway sent.
                JSONObject policyExceptionObj = requestErrorObj.getJSONObject("policyException");
                if (policyExceptionObj.has("messageId")) {
                    serviceException.setMessageId(policyExceptionObj.getString("messageId"));
                }
                if (policyExceptionObj.has("text")) {
                    serviceException.setText(policyExceptionObj.getString("text"));
                }
                if (policyExceptionObj.has("variables")) {
                    serviceException.setVariable(policyExceptionObj.getString("variables"));
                }
                if (policyExceptionObj.has("suggestedAction")) {
                    serviceException.setSuggestedAction(policyExceptionObj
                            .getString("suggestedAction"));
                }
            }
            // link is optional; when absent, an empty Link is still attached below.
            if (requestErrorObj.has("link")) {
                JSONObject linkObj = requestErrorObj.getJSONObject("link");
                if (linkObj.has("href")) {
                    link.setHref(linkObj.getString("href"));
                }
                if (linkObj.has("rel")) {
                    link.setRel(linkObj.getString("rel"));
                }
            }
            // Both are set whenever "requestError" exists, even if none of their fields were
            // present.
            requestError.setServiceException(serviceException);
            requestError.setLink(link);
        }
        Log.d(TAG, "parseRequestError : requestError " + requestError.toString());

        return requestError;
    }

    /**
     * Method to find the matching error code from Local config.
     * @param method request type
     * @param errorCode code
     * @param serviceException
     * @return returns an object of type LocalDeviceConfiguration.Error
     */
    public LocalDeviceConfiguration.Error LocalConfigLookup(HttpJsonObjectRequest.Request method, int errorCode,
            RequestError serviceException) {
        // Picks an error entry from the table for the request type in Configuration.localConfig.
        // Without a RequestError, the first entry whose code equals the HTTP code wins. With one,
        // the entry must also match the messageId. If nothing matches, entry 0 is returned as the
        // generic error. For example, with codes ["500","404"], 404 selects the second entry and
        // 403 falls back to the first. Codes compare as decimal strings, so "404" matches but "
        // 404" does not.
        try {
            switch (method) {
            case REGISTER:
                if (serviceException == null) {
                    for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getREGISTER().getError()) {
                        // error.getCode() is dereferenced directly. An entry with a null code
                        // throws, and the catch below turns that into a null result.
                        if (error.getCode().equals(Integer.toString(errorCode))) {
                            Log.d(TAG, "REGISTER search only code == " + error.getCode());
                            return error;
                        }
                    }
                    // return generic if not found error otherwise
                    Log.d(TAG, "code == "
                            + Configuration.localConfig.getREGISTER().getError()[0].getCode());
                    // Index 0 is the fallback, so each table must list its generic entry first. An
                    // empty table throws ArrayIndexOutOfBoundsException, which is caught and
                    // yields null.
                    return Configuration.localConfig.getREGISTER().getError()[0];
                } else {
                    // serviceException.getServiceException() is called without a null check. A
                    // RequestError parsed without a "requestError" key has no ServiceException
                    // set.
                    for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getREGISTER().getError()) {
                        // With a RequestError, an entry must match both the messageId and the HTTP
                        // code. A null messageId matches no entry, so the generic entry is returned.
                        if (serviceException.getServiceException().getMessageId() != null
                                && serviceException.getServiceException().getMessageId()
                                .equals(error.getService_exception())
                                && error.getCode().equals(Integer.toString(errorCode))) {
                            return error;
                        }
                    }
                    // return generic if not found error otherwise
                    return Configuration.localConfig.getREGISTER().getError()[0];
                }
            // Same lookup against the REREGISTER table.
            case REREGISTER:
                if (serviceException == null) {
                    for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getREREGISTER().getError()) {
                        if (error.getCode().equals(Integer.toString(errorCode))) {
                            Log.d(TAG, "REREGISTER search only code == " + error.getCode());
                            return error;
                        }
                    }
                    // return generic if not found error otherwise
                    Log.d(TAG, "code == "
                            + Configuration.localConfig.getREREGISTER().getError()[0].getCode());
                    return Configuration.localConfig.getREREGISTER().getError()[0];
                } else {
                    for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getREREGISTER().getError()) {
                        if (serviceException.getServiceException().getMessageId() != null
                                && serviceException.getServiceException().getMessageId()
                                .equals(error.getService_exception())
                                && error.getCode().equals(Integer.toString(errorCode))) {
                            return error;
                        }
                    }
                    // return generic if not found error otherwise
                    return Configuration.localConfig.getREREGISTER().getError()[0];
                }
            // Both availability request variants share the single IS_REGISTRATION_AVAILABLE table.
            case IS_REGISTRATION_AVAILABLE_NL:
            case IS_REGISTRATION_AVAILABLE:
                if (serviceException == null) {
                    for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getIS_REGISTRATION_AVAILABLE()
                            .getError()) {
                        if (error.getCode().equals(Integer.toString(errorCode))) {
                            Log.d(TAG, "IS_REGISTRATION_AVAILABLE search only code == "
                                    + error.getCode());
                            return error;
                        }
                    }

                    // return generic if not found error otherwise
                    Log.d(TAG, "code == "
                            + Configuration.localConfig.getIS_REGISTRATION_AVAILABLE().getError()[0]
                                    .getCode());
                    return Configuration.localConfig.getIS_REGISTRATION_AVAILABLE().getError()[0];
                } else {
                    for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getIS_REGISTRATION_AVAILABLE()
                            .getError()) {
                        if (serviceException.getServiceException().getMessageId() != null
                                && serviceException.getServiceException().getMessageId()
                                .equals(error.getService_exception())
                                && error.getCode().equals(Integer.toString(errorCode))) {
                            return error;
                        }
                    }
                    
                    // return generic if not found error otherwise
                    return Configuration.localConfig.getIS_REGISTRATION_AVAILABLE().getError()[0];
                }
            // Same lookup against the DEREGISTER table.
            case DEREGISTER:
                if (serviceException == null) {
                    for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getDEREGISTER().getError()) {
                        if (error.getCode().equals(Integer.toString(errorCode))) {
                            Log.d(TAG, "DEREGISTER search only code == " + error.getCode());
                            return error;
                        }
                    }
                    // return generic if not found error otherwise
                    Log.d(TAG, "code == "
                            + Configuration.localConfig.getDEREGISTER().getError()[0].getCode());
                    return Configuration.localConfig.getDEREGISTER().getError()[0];
                } else {
                    for (LocalDeviceConfiguration.Error error : Configuration.localConfig.getDEREGISTER().getError()) {
                        if (serviceException.getServiceException().getMessageId() != null
                                && serviceException.getServiceException().getMessageId()
                                .equals(error.getService_exception())
                                && error.getCode().equals(Integer.toString(errorCode))) {
                            return error;
                        }
                    }
                    // return generic if not found error otherwise
                    return Configuration.localConfig.getDEREGISTER().getError()[0];
                }
            // Request types without a table fall through to the null return, so callers must
            // handle null as well as a matched entry.
            default:
                break;
            }
        } catch (Exception e) {
            // Any exception, including a null localConfig or table, is logged and produces null
            // instead of propagating.
            Log.e(TAG, "Internal Config Lookup FAILED" + " " + e);
        }
        return null;
    }
    
    /**
     * This method is to check whether the account is multi-id or not
     * @return true if the account is multi-id
     */
    public abstract boolean isMultiId();
    
    /**
     * Abstract method to check UCCAS
     * @return boolean
     */
    public abstract boolean isUccas();
    
    /**
     * 
     * @param msisdn
     * @return LineInfo if not found return -> Null
     */
    public abstract LineInfo getLineInfoForLine(Account account, String msisdn);

    /**
     * 
     * @param msisdn
     * @return UCCProfile if not found return -> Null
     */
    public abstract UCCProfile getUCCProfileForLine(Account account, String msisdn);
    
    /**
     * 
     * @return Consumer
     */
    public abstract boolean isConsumer();
    
    /**
     * Builds the API Error JSON response to be displayed to the application.
     * @param SDKAPI
     * @param account  Used to query and/or grab the TenantId
     * @param responseCode  Response code IP/HTTP; HTTP is 200 for success
     * @param responseDescription  Response description always appears with IP,
     * the response description with HTTP is only used when its a failure not 200
     * @param RequestCategory  Only added for consumer accounts
     * @return the error JSON as a string
     */
    public static String generateAPIErrorJson(String SDKAPI, Account account,
            int responseCode, String responseDescription, String RequestCategory) {
        // Builds an error report for the application as a JSON string with SDKAPI, TenantID, Date,
        // ResponseCode and ResponseDescription. RequestCategory is added only for consumer
        // accounts. Null descriptions and categories become "" so the keys are always present. For
        // example, code 200 with no account gives TenantID "" and no RequestCategory key.
        JSONObject JSON = new JSONObject();
        
        try {
            JSON.put("SDKAPI", SDKAPI);
            
            // TenantID falls back to "" when there is no account or no profile, so the key is
            // always present.
            if (null != account && null != account.getProfileInfo()) {
                JSON.put("TenantID", account.getProfileInfo().getTenantId());
            } else {
                JSON.put("TenantID", "");
            }
            JSON.put("Date", SdkUtils.getGMT());
            JSON.put("ResponseCode", responseCode);
            JSON.put("ResponseDescription", (null == responseDescription) ? ""
                    : responseDescription);
            // account.getRegUtils() is dereferenced without a check. A failure there is caught
            // below like any other error.
            if (null != account && account.getRegUtils().isConsumer()) {
                JSON.put("RequestCategory", (null == RequestCategory) ? ""
                        : RequestCategory);
            }

            return JSON.toString();
        } catch (Exception e) {
            // On any failure the method returns this plain sentence, not JSON, so a caller that
            // parses the result as JSON must expect that.
            return "generateAPIErrorJson FAILED!";
        }
    }
    
    /**
     * To determine is this a doze wakeup or the UI was woken up spontaneously
     *
     * @param lastRegLines last registered lines
     * @param CurrentRegLines current registered lines
     * @param lastNode last registered node
     * @param CurrentNode current registered node
     * @param isAccReAuth is this account reauthorizing (for APIs with multiple accounts)
     * @return true:Doze, false:No
     */
    public static boolean isDozeWakeup(List<String> lastRegLines, List<String> CurrentRegLines,
                String lastNode, String CurrentNode, boolean isAccReAuth) {
        
        // A missing list on either side means no doze wakeup.
        if (lastRegLines == null || CurrentRegLines == null) return false;

        // Only the sizes of the line lists are compared, not their contents. For example,
        // ["a","b"] and ["c","d"] pass this check.
        if(lastRegLines.size() != CurrentRegLines.size()) return false;

        // When the account is re-authorising, the node decides. Both empty gives true, both set
        // and equal gives true, and exactly one empty gives false. For example, last "N1" with
        // current "" returns false.
        if (isAccReAuth) {
            if (TextUtils.isEmpty(CurrentNode)) {
                return (TextUtils.isEmpty(lastNode));
            } else if (!TextUtils.isEmpty(lastNode)) {
                return (lastNode.equals(CurrentNode));
            } else {
                return false;
            }
        }
        
        // Without re-authorisation, equal list sizes alone count as a doze wakeup.
        return true;
    }

}
