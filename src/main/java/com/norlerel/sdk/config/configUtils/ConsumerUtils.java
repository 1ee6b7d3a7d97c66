/*
 * Builds the registration URL and parses the registration and line-information JSON into an
 * Account for the consumer variant of ConfigUtils. The other URL builders and request senders pass
 * their arguments to the superclass unchanged. Apart from the three constant is-flags, only
 * buildRegSrvURL, sendUpdatePushToken and the two parsers carry their own logic.
 * parseRegSrvResponse fills the account's session, client, resource URL and status, then points
 * its gateway URL at the node FQDN. parseLineInfo accepts either a single object or an array at
 * both the line and user levels, and writes to the account only after the whole payload has
 * parsed.
 */
package com.norlerel.sdk.config.configUtils;

import com.google.gson.Gson;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKPersist;
import com.norlerel.sdk.config.ConfigUtils;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.config.configObjects.ServiceFlag;
import com.norlerel.sdk.config.configObjects.UserInfo;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerUtils extends ConfigUtils {

    private static final String TAG = ConsumerUtils.class.getSimpleName();

    /** {@inheritDoc} */
    @Override
    public String buildRegSrvURL(String gatewayURL, String code, String touId) {
        String url;
        // In DEBUG builds the URL comes from the Configuration.REG_SRV template, with {gatewayURL}
        // and {accessToken} replaced by the gateway URL and the code. Otherwise it is assembled
        // directly, so gateway "G" and code "X" give "G/reg_srv?code=X&f=C".
        if (Configuration.DEBUG) {
            url = Configuration.REG_SRV.replace("{gatewayURL}", gatewayURL).
                    replace("{accessToken}", code);
        } else {
            url =  gatewayURL + "/reg_srv?code=" + code + "&f=C";
        }
        return url;
    }

    /** {@inheritDoc} */
    @Override
    public String buildNotificationChannelURL(String gatewayURL, String tId, String clientId) {
        // Each URL builder and request sender from here down to sendDeleteNotificationChannel
        // passes its arguments to ConfigUtils unchanged and returns its result, keeping the
        // superclass behaviour for this variant.
        return super.buildNotificationChannelURL(gatewayURL, tId, clientId);
    }

    /** {@inheritDoc} */
    @Override
    public String buildDeleteNotificationChannelURL(String nodeFqdn, String tId, String clientId){
        return super.buildDeleteNotificationChannelURL(nodeFqdn, tId, clientId);
    }

    /** {@inheritDoc} */
    @Override
    public String buildLineInfoURL(String nodeFqdn, String sessionID, String tId, String clientId){
        return super.buildLineInfoURL(nodeFqdn, sessionID, tId, clientId);
    }

    /** {@inheritDoc} */
    @Override
    public String buildIsSessionAvailableURL(String nodeFqdn, String resourceUrl){
        return super.buildIsSessionAvailableURL(nodeFqdn, resourceUrl);
    }

    /** {@inheritDoc} */
    @Override
    public String buildReRegSrvURL(String nodeFqdn, String tId, String clientId){
        return super.buildReRegSrvURL(nodeFqdn, tId, clientId);
    }

    /** {@inheritDoc} */
    @Override
    public boolean sendRegSRVQuery(Account account, HttpConnListener httpConnListener){
        return super.sendRegSRVQuery(account, httpConnListener);
    }

    /** {@inheritDoc} */
    @Override
    public boolean sendGetNotificationChannelURL(Account account, HttpConnListener httpConnListener){
        return super.sendGetNotificationChannelURL(account, httpConnListener);
    }

    /** {@inheritDoc} */
    @Override
    public boolean sendGetLineInfo(Account account, HttpConnListener httpConnListener){
        return super.sendGetLineInfo(account, httpConnListener);
    }

    /** {@inheritDoc} */
    @Override
    public boolean sendIsSessionAvailable(Account account, HttpConnListener httpConnListener) {
        return super.sendIsSessionAvailable(account, httpConnListener);
    }

    /** {@inheritDoc} */
    @Override
    public boolean sendReRegSRV(Account account, HttpConnListener httpConnListener){
        return super.sendReRegSRV(account, httpConnListener);
    }

    /** {@inheritDoc} */
    @Override
    public boolean sendIsNotificationChannelAvailable(Account account,
                                                      HttpConnListener httpConnListener){
        return super.sendIsNotificationChannelAvailable(account, httpConnListener);
    }

    /** {@inheritDoc} */
    @Override
    public boolean sendDeleteNotificationChannel(Account account,
                                                 HttpConnListener httpConnListener) {
        return super.sendDeleteNotificationChannel(account, httpConnListener);
    }

    /** {@inheritDoc} */
    @Override
    public boolean sendUpdatePushToken(Account account, HttpConnListener httpConnListener) {
        // Returns true at once without building or sending a push-token request, so callers
        // proceed as if the update succeeded.
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void parseRegSrvResponse(String jsonObject, Account account) throws JSONException {
        Log.i(TAG, "parseRegSrvResponse : START");
        // getJSONObject and getString throw JSONException when a key is missing, so a reply
        // without connectionInformation or any of its four fields stops parsing. Fields already
        // set on the account before the failing key keep their new values.
        JSONObject pJsonObject = new JSONObject(jsonObject);
        JSONObject conn_info_obj = pJsonObject.getJSONObject("connectionInformation");
        account.setSessionId(conn_info_obj.getString("sessionID"));
        account.setClientId(conn_info_obj.getString("clientId"));
        account.setResourceURL(conn_info_obj.getString("resourceURL"));
        account.setStatus(conn_info_obj.getString("status"));
        // The resource URL must be stored first because the node FQDN is derived from it through
        // getFQDNUrl. The result goes into the static Configuration.SDKPersist, which is shared
        // through Configuration rather than held by this account alone.
        Configuration.SDKPersist.nodeFqdn = getFQDNUrl(account.getResourceURL());
        // The whole SDKPersist object is serialized with Gson and stored on the account, so the
        // persisted JSON already carries the new nodeFqdn.
        account.setPersistInformation(new Gson().toJson(Configuration.SDKPersist, SDKPersist.class));

        // From here on the account's gateway URL is the node FQDN rather than whatever it held
        // before.
        account.setGatewayUrl(Configuration.SDKPersist.nodeFqdn);
    }

    /** {@inheritDoc} */
    @Override
    public void parseSocketInformation(String socketInformation, Account account)
            throws JSONException {
        // Socket details are parsed by ConfigUtils unchanged.
        super.parseSocketInformation(socketInformation, account);
    }

    /** {@inheritDoc} */
    @Override
    public void parseLineInfo(String jsonString, Account account) throws JSONException {
        Log.i(TAG, "parseLineInfo : START");
        // Lines collect into this list and user fields into one UserInfo. Neither reaches the
        // account until the end, so a JSONException anywhere leaves the account's previous line
        // and user info untouched.
        List<LineInfo> lineInfos = new ArrayList<>();
        UserInfo userInfo = new UserInfo();
        JSONObject pJsonObject = new JSONObject(jsonString);

        JSONObject lineInformationListJsonObject = pJsonObject.getJSONObject
                ("lineInformationList");

        /** Line Information: either an array of lines or a single line object */
        JSONArray lineInformationArray = lineInformationListJsonObject.optJSONArray
                ("lineInformation");
        // optJSONArray yields null when lineInformation is absent or is not an array. The else
        // branch then requires an object, and getJSONObject throws JSONException if the key is
        // missing or holds another type.
        if (lineInformationArray != null) {
            for (int i = 0; i < lineInformationArray.length(); i++) {
                LineInfo lineInfo = new LineInfo();
                JSONObject jLineInformationObject = lineInformationArray.getJSONObject(i);

                // Every line field is optional and is copied only when its key is present. A
                // present key whose value cannot be read as the requested type throws
                // JSONException and ends the parse.
                if(jLineInformationObject.has("permissionChangeTrigger")){
                    lineInfo.setPermissionChangeTrigger(jLineInformationObject.getBoolean
                            ("permissionChangeTrigger"));
                }

                if(jLineInformationObject.has("lineId")){
                    lineInfo.setLineId(jLineInformationObject.getString
                            ("lineId"));
                }

                if(jLineInformationObject.has("email")){
                    lineInfo.setEmail(jLineInformationObject.getString
                            ("email"));
                }

                if(jLineInformationObject.has("givenName")){
                    lineInfo.setGivenName(jLineInformationObject.getString
                            ("givenName"));
                }

                if(jLineInformationObject.has("msisdn")){
                    lineInfo.setMsisdn(jLineInformationObject.getString
                            ("msisdn"));
                }

                if(jLineInformationObject.has("tenantId")){
                    lineInfo.setTenantId(jLineInformationObject.getBoolean
                            ("tenantId"));
                }

                if(jLineInformationObject.has("isSim")){
                    lineInfo.setIsSim(jLineInformationObject.getBoolean
                            ("isSim"));
                }

                // As in the single-object form below, defaultLine and loginCount are optional.
                if(jLineInformationObject.has("defaultLine")){
                    lineInfo.setDefaultLine(jLineInformationObject.getBoolean
                            ("defaultLine"));
                }

                if(jLineInformationObject.has("loginCount")){
                    lineInfo.setLoginCount(jLineInformationObject.getInt
                            ("loginCount"));
                }

                if(jLineInformationObject.has("accountStatus")){
                    lineInfo.setAccountStatus(jLineInformationObject.getString
                            ("accountStatus"));
                }

                if(jLineInformationObject.has("subscriberType")){
                    lineInfo.setSubscriberType(jLineInformationObject.getString
                            ("subscriberType"));
                }

                // flags starts empty so that a line without serviceFlags skips setFlag. When
                // present, serviceFlags must hold a serviceFlag array, not a single object, unlike
                // lineInformation.
                ServiceFlag[] flags = new ServiceFlag[0];
                if(jLineInformationObject.has("serviceFlags")){
                    JSONArray jServiceFlagArray = jLineInformationObject.getJSONObject
                            ("serviceFlags").getJSONArray("serviceFlag");
                    // There is one ServiceFlag per entry, so an array of two entries gives flags
                    // of length 2. Each entry needs a name string and a value array of booleans.
                    flags  = new ServiceFlag[jServiceFlagArray.length()];

                    for (int j = 0; j < jServiceFlagArray.length(); j++) {
                        ServiceFlag flag = new ServiceFlag();
                        JSONObject jServiceFlagObject = jServiceFlagArray.getJSONObject(j);
                        flag.setServiceName(jServiceFlagObject.getString("name"));
                        JSONArray jServiceFlagValue = jServiceFlagObject.getJSONArray
                                ("value");
                        for (int k = 0; k <jServiceFlagValue.length() ; k++) {
                            // Every boolean in value is passed to setServiceFlag in array order,
                            // so [true, false] makes two calls, first true and then false.
                            flag.setServiceFlag(jServiceFlagValue.getBoolean(k));
                        }
                        flags[j] = flag;
                    }
                }
                // An empty serviceFlag array gives length 0, so setFlag is not called and the
                // LineInfo keeps the flag it was constructed with.
                if(flags.length > 0){
                    lineInfo.setFlag(flags);
                }
                lineInfos.add(lineInfo);
            }
        } else {

            // Single-object form: the same field mapping as the array loop above, producing
            // exactly one LineInfo.
            JSONObject jLineInformationObject = lineInformationListJsonObject.
                    getJSONObject("lineInformation");
            LineInfo lineInfo = new LineInfo();

            if(jLineInformationObject.has("permissionChangeTrigger")){
                lineInfo.setPermissionChangeTrigger(jLineInformationObject.getBoolean
                        ("permissionChangeTrigger"));
            }

            if(jLineInformationObject.has("lineId")){
                lineInfo.setLineId(jLineInformationObject.getString
                        ("lineId"));
            }

            if(jLineInformationObject.has("email")){
                lineInfo.setEmail(jLineInformationObject.getString
                        ("email"));
            }

            if(jLineInformationObject.has("givenName")){
                lineInfo.setGivenName(jLineInformationObject.getString
                        ("givenName"));
            }

            if(jLineInformationObject.has("msisdn")){
                lineInfo.setMsisdn(jLineInformationObject.getString
                        ("msisdn"));
            }

            if(jLineInformationObject.has("tenantId")){
                lineInfo.setTenantId(jLineInformationObject.getBoolean
                        ("tenantId"));
            }

            if(jLineInformationObject.has("isSim")){
                lineInfo.setIsSim(jLineInformationObject.getBoolean
                        ("isSim"));
            }

            if(jLineInformationObject.has("defaultLine")){
                lineInfo.setDefaultLine(jLineInformationObject.getBoolean
                        ("defaultLine"));
            }

            if(jLineInformationObject.has("loginCount")){
                lineInfo.setLoginCount(jLineInformationObject.getInt
                        ("loginCount"));
            }

            if(jLineInformationObject.has("accountStatus")){
                lineInfo.setAccountStatus(jLineInformationObject.getString
                        ("accountStatus"));
            }

            if(jLineInformationObject.has("subscriberType")){
                lineInfo.setSubscriberType(jLineInformationObject.getString
                        ("subscriberType"));
            }

            // Service flags follow the same rules as in the array branch, including the required
            // serviceFlag array.
            ServiceFlag[] flags = new ServiceFlag[0];
            if(jLineInformationObject.has("serviceFlags")){
                JSONArray jServiceFlagArray = jLineInformationObject.getJSONObject
                        ("serviceFlags").getJSONArray("serviceFlag");
                flags  = new ServiceFlag[jServiceFlagArray.length()];

                for (int j = 0; j < jServiceFlagArray.length(); j++) {
                    ServiceFlag flag = new ServiceFlag();
                    JSONObject jServiceFlagObject = jServiceFlagArray.getJSONObject(j);
                    flag.setServiceName(jServiceFlagObject.getString("name"));
                    JSONArray jServiceFlagValue = jServiceFlagObject.getJSONArray("value");
                    for (int k = 0; k <jServiceFlagValue.length() ; k++) {
                        flag.setServiceFlag(jServiceFlagValue.getBoolean(k));
                    }
                    flags[j] = flag;
                }
            }
            if(flags.length > 0){
                lineInfo.setFlag(flags);
            }
            lineInfos.add(lineInfo);
        }

        /** UserInfo: either an array of entries or a single entry object */
        if(lineInformationListJsonObject.has("userInfos")){
            // userInfos is optional, but once present it must be an object with a userInfo key;
            // get throws JSONException when that key is missing.
            Object userInfosObject = lineInformationListJsonObject.getJSONObject("userInfos").get
                    ("userInfo");
            JSONArray userInfoArray = null;
            JSONObject userInfoObject = null;
            // userInfo may be an array or a single object; any other value type fails the cast to
            // JSONObject with a ClassCastException.
            if(userInfosObject instanceof JSONArray){
                userInfoArray = (JSONArray) userInfosObject;
            } else {
                userInfoObject = (JSONObject) userInfosObject;
            }

            if(userInfoArray != null){
                for (int i = 0; i <userInfoArray.length() ; i++) {
                    JSONObject jUserInfoObject = userInfoArray.getJSONObject(i);
                    // Each entry names one user field and lists its values, so for
                    // {"name":"firstName","value":["A"]} setFirstName receives "A".
                    String userInfoName = jUserInfoObject.getString("name");
                    JSONArray userInfoValue = jUserInfoObject.getJSONArray("value");
                    for (int j = 0; j < userInfoValue.length(); j++) {
                        String value = userInfoValue.getString(j);
                        // Names outside the six cases are ignored, and when a name has several
                        // values each one is passed to the setter in order.
                        switch (userInfoName){
                            case "tmobileid":{
                                userInfo.setTmobileid(value);
                            }
                            break;
                            case "firstName":{
                                userInfo.setFirstName(value);
                            }
                            break;
                            case "lastName":{
                                userInfo.setLastName(value);
                            }
                            break;
                            case "email":{
                                userInfo.setEmail(value);
                            }
                            break;
                            case "orig_tmobileid":{
                                userInfo.setOrig_tmobileid(value);
                            }
                            break;
                            case "ContentServerUrl":{
                                userInfo.setContentServerUrl(value);
                            }
                            break;
                        }
                        System.out.println(value);
                    }
                }
            } else if (userInfoObject != null) {
                // The single-entry form applies the same name-to-setter mapping to one object.
                String userInfoName = userInfoObject.getString("name");
                JSONArray userInfoValue = userInfoObject.getJSONArray("value");
                for (int j = 0; j < userInfoValue.length(); j++) {
                    String value = userInfoValue.getString(j);
                    switch (userInfoName){
                        case "tmobileid":{
                            userInfo.setTmobileid(value);
                        }
                        break;
                        case "firstName":{
                            userInfo.setFirstName(value);
                        }
                        break;
                        case "lastName":{
                            userInfo.setLastName(value);
                        }
                        break;
                        case "email":{
                            userInfo.setEmail(value);
                        }
                        break;
                        case "orig_tmobileid":{
                            userInfo.setOrig_tmobileid(value);
                        }
                        break;
                        case "ContentServerUrl":{
                            userInfo.setContentServerUrl(value);
                        }
                        break;
                    }
                    System.out.println(value);
                }
            }
        }
        // Both results are stored only here, after every part of the payload has parsed. A payload
        // without userInfos still stores a freshly constructed UserInfo with no fields set by this
        // method.
        account.setLineInfos(lineInfos);
        account.setUserInfo(userInfo);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isConsumer() {
        // The three flags report this variant as consumer, not multi-ID and not Uccas; each
        // returns a constant.
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isMultiId() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isUccas() {
        return false;
    }
}
