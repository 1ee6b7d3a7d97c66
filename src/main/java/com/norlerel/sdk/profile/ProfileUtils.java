/*
 * Builds the URLs for service-profile, call-director, contact-search and PNB calls and queues the
 * matching JSON requests on the shared VolleyController. Each send method first builds its URL
 * from the Account (gateway URL, TUID, first line's MSISDN) or from the ProfileObj. It then builds
 * any JSON body and wraps everything in an HttpJsonObjectRequest that carries a Request kind, the
 * listener, the Account and the ProfileObj. A send method returns as soon as the request is
 * queued, and the response reaches the caller later through the HttpConnListener. Outside the
 * multi-ID branches, Configuration.DEBUG makes each builder return a Configuration template
 * instead of the hard-coded path. parseAuthResponse reads code and gatewayURL into a ProfileObj
 * from an auth response.
 */
package com.norlerel.sdk.profile;

import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.account.MULTIIDAccount;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.conn.VolleyController;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.profile.listener.HttpConnListener;
import com.norlerel.sdk.profile.profileObjects.ProfileObj;
import com.norlerel.sdk.profile.req.HttpJsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class ProfileUtils {

    private static final String TAG = ProfileUtils.class.getSimpleName();

    public static String buildUpdateTUIUrl(String gatewayURL,String sessionID) {

        if(Configuration.DEBUG){
            return Configuration.UPDATE_TUI.replace("{gatewayURL}", gatewayURL).replace("{sessionID}", sessionID);
        }
        return gatewayURL + "/uccClient/vvm/v1/uid%3A" + sessionID + "/serviceProfile";

    }

    /**
     * For a MULTIIDAccount the line is addressed by the value SdkUtils.extractEmailFromUri takes
     * from obj.lineInfo. That URL is returned before the DEBUG check, so the template never
     * applies to it. Other accounts use the profile TUID and get the same URL as
     * buildUpdateTUIUrl.
     */
    private static String buildUpdateAttributeUrl(Account account,ProfileObj obj){
        String gatewayURL=account.getGatewayUrl();
        String sessionID="";
        if (account instanceof MULTIIDAccount) {
            return gatewayURL + "/vvmclient/nms/v1/vms/tel:+" + SdkUtils.extractEmailFromUri(obj.lineInfo) + "/vvmserviceProfile";
         } else {
            sessionID=account.getProfileInfo().getTuid();
        }

        if(Configuration.DEBUG){
            return Configuration.UPDATE_TUI.replace("{gatewayURL}", gatewayURL).replace("{sessionID}", sessionID);
        }
        return gatewayURL + "/uccClient/vvm/v1/uid%3A" + sessionID + "/serviceProfile";
    }

    /**
     * Multi-ID accounts get the line value in both the path and a fromIMPU query, where
     * "tel%3a%2b" is the encoded form of "tel:+". Other accounts use the TUID path with a literal
     * colon after "uid", unlike the %3A used by the update URL.
     */
    private static String buildRetrieveAttributeUrl(Account account,ProfileObj obj){
        String gatewayURL=account.getGatewayUrl();
        String sessionID="";
          if (account instanceof MULTIIDAccount) {
            // The Default attribute leaves out the attribute parameter, so only fromIMPU is sent.
            // For value N = 15551234 and attribute X, the other branch gives
            // ".../vms/tel:+15551234/vvmserviceProfile?attribute=X&fromIMPU=tel%3a%2b15551234".
            if(obj.attribute.equals(ProfileObj.Attribute.Default)) {
                String query = "fromIMPU=tel%3a%2b" + SdkUtils.extractEmailFromUri(obj.lineInfo);
                return gatewayURL + "/vvmclient/nms/v1/vms/tel:+" + SdkUtils.extractEmailFromUri(obj.lineInfo) + "/vvmserviceProfile" + "?" + query;
            }
            else{
                String query = "attribute=" + obj.attribute.toString() + "&fromIMPU=tel%3a%2b" + SdkUtils.extractEmailFromUri(obj.lineInfo);
                return gatewayURL + "/vvmclient/nms/v1/vms/tel:+" + SdkUtils.extractEmailFromUri(obj.lineInfo) + "/vvmserviceProfile" + "?" + query;
            }
        } else {
              sessionID=account.getProfileInfo().getTuid();
        }

        if(Configuration.DEBUG){
            return Configuration.RETRIEVE_ATTRIBUTE.replace("{gatewayURL}", gatewayURL).replace("{sessionID}", sessionID).replace("{attribute}", obj.attribute.toString());
        }
        return gatewayURL + "/uccClient/vvm/v1/uid:" + sessionID + "/serviceProfile" + "?" + "attribute" + "=" + obj.attribute.toString();
    }


    public static String buildCallDirectorUrl(String gatewayURL,String sessionID) {

        if(Configuration.DEBUG){
            return Configuration.CALL_DIRECTOR_URL.replace("{gatewayURL}", gatewayURL).replace("{sessionID}", sessionID);
        }
        return gatewayURL + "/wsg/v1/users/sip:" + sessionID + "/callDirector";
    }

    /**
     * Only the server part varies: the search target and domain in the query string are fixed.
     */
    public static String buildSyncContactURL(String serverFqdnURL) {

        if(Configuration.DEBUG){
            return Configuration.SYNC_CONTACT.replace("{gatewayURL}", serverFqdnURL);
        }
        return  serverFqdnURL+"/org.openmobilealliance.search?target=org.openmobilealliance.s-cab-address-book/users/&domain=ims.example";
    }

    /**
     * The PNB builders take the MSISDN of the first entry in account.getLineInfos(), so the
     * account needs at least one line info, cast to LineInfo.
     */
    public static String buildAddToPNBListURL(String serverFqdn, Account account){
        // In debug mode all four PNB builders return the same PNB_SERVER template with only
        // {serverFQDN} filled, so the MSISDN, prefID and transactionId do not reach that URL.
        if(Configuration.DEBUG){
            return Configuration.PNB_SERVER.replace("{serverFQDN}", serverFqdn);
        }
        return serverFqdn + "/firstorion/userpreference/1/" + ((LineInfo) account.getLineInfos().get(0)).getMsisdn() ;
    }

    public static String buildDeletePNBNumberURL(String serverFqdn,Account account, int prefID){
        if(Configuration.DEBUG){
            return Configuration.PNB_SERVER.replace("{serverFQDN}", serverFqdn);
        }
        // Example: MSISDN 15551234 and prefID 7 give serverFqdn +
        // ".../userpreference/1/15551234/7", the path of the single preference to delete.
        return serverFqdn + "/firstorion/userpreference/1/"+ ((LineInfo) account.getLineInfos().get(0)).getMsisdn()+ "/"+prefID;
    }
    public static String buildGetPNBListURL(String serverFqdn, Account account){
        if(Configuration.DEBUG){
            return Configuration.PNB_SERVER.replace("{serverFQDN}", serverFqdn);
        }
        return  serverFqdn + "/firstorion/userpreference/1/"+((LineInfo) account.getLineInfos().get(0)).getMsisdn();
    }

    public static String buildGetPNBFromTransaction(String serverFqdn, Account account, String transactionId){
        if(Configuration.DEBUG){
            return Configuration.PNB_SERVER.replace("{serverFQDN}", serverFqdn);
        }
        // This uses the userpreferencepoststatus path, with the transaction ID after the MSISDN.
        return serverFqdn + "/firstorion/userpreferencepoststatus/1/" + ((LineInfo) account.getLineInfos().get(0)).getMsisdn()+"/"+transactionId ;
    }
    /**
     * Method to send the auth api call
     *
     * @param responseListener Callback to receive the response
     */
    public static boolean authApi(ProfileObj obj, final HttpConnListener responseListener) {

        Log.i(TAG, "authApi : START");

        // The auth endpoint is the SDC URL from the ProfileObj plus Configuration.AUTH_URL_SUFFIX,
        // not the account gateway.
        String sdcURL = obj.sdcURL + Configuration.AUTH_URL_SUFFIX;

        try {

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("deviceId", obj.deviceID);
            jsonObj.put("userId", obj.userID);
            jsonObj.put("userPassword", obj.userPassword);


            // No Account exists yet at auth time, so null is handed to the request in its place.
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(
                    com.android.volley.Request.Method.POST, sdcURL, null, HttpJsonObjectRequest.Request.AUTH_API,responseListener,null,obj);

            // The serialized body passes through SdkUtils.replaceBSFSWithFS before queueing, and
            // deviceID is given to the request's authApi call separately from the body.
            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.authApi(SdkUtils.replaceBSFSWithFS(jsonObj.toString()), obj.deviceID), SDKManager.getAppContext());

        } catch (JSONException e) {
            return false;
        }
        // true only means the request was queued. Success or failure of the call arrives through
        // responseListener.
        return true;
    }


    /**
     * Method to send the update TUI api call
     *
     * @param responseListener Callback to receive the response
     */
    public static boolean sendUpdateTUI(Account account, ProfileObj obj, final HttpConnListener responseListener) {

        Log.i(TAG, "sendUpdateTUI : START");

        // Unlike sendUpdateAttribute there is no multi-ID branch here: the URL always uses the
        // profile TUID.
        String updateTUIUrl = buildUpdateTUIUrl(account.getGatewayUrl(),
                account.getProfileInfo().getTuid());

        try {

            JSONObject jsonObjSerObj = new JSONObject();
            JSONObject jsonObjAttributes = new JSONObject();
            JSONArray jsonArrayAttributes = new JSONArray();
            JSONObject jsonObj = new JSONObject();

            // The array holds OLD_PWD first and then PWD, as two name/value objects.
            JSONObject jsonAttributeObjOldPasscode = new JSONObject();
            jsonAttributeObjOldPasscode.put("name", "OLD_PWD");
            jsonAttributeObjOldPasscode.put("value", obj.oldPwd);

            jsonArrayAttributes.put(jsonAttributeObjOldPasscode);

            JSONObject jsonAttributeObjNewPasscode = new JSONObject();
            jsonAttributeObjNewPasscode.put("name", "PWD");
            jsonAttributeObjNewPasscode.put("value", obj.newPwd);

            jsonArrayAttributes.put(jsonAttributeObjNewPasscode);

            jsonObjAttributes.put("attribute", jsonArrayAttributes);
            jsonObjSerObj.put("attributes", jsonObjAttributes);
            // Resulting body:
            // {"vvmserviceProfile":{"attributes":{"attribute":[{"name":"OLD_PWD","value":old},{"name":"PWD","value":new}]}}}.
            jsonObj.put("vvmserviceProfile", jsonObjSerObj);

            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(
                    com.android.volley.Request.Method.POST, updateTUIUrl, null, HttpJsonObjectRequest.Request.UPDATE_ATTRIBUTE,responseListener,account,obj);

            // The account's session ID, client ID and user agent go to updateAttributeRequest
            // together with the body.
            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.updateAttributeRequest(SdkUtils.replaceBSFSWithFS(jsonObj.toString()), account.getSessionId(),account.getClientId(),account.getUserAgent()), SDKManager.getAppContext());

        } catch (JSONException e) {
            return false;
        }
        return true;
    }


    /**
     * Method to send the attribute update
     *
     * @param acc   Account
     * @param obj   ProfileObj
     * @param responseListener          Callback to receive response
     * @return boolean
     *
     */
    static boolean sendUpdateAttribute( Account acc,ProfileObj obj, final HttpConnListener responseListener) {

        Log.i(TAG, "sendUpdateTUI : START");

        String url = buildUpdateAttributeUrl(acc,obj);

        try {

           JSONObject jsonObject = new JSONObject();

            JSONObject jsonObjSerObj = new JSONObject();
            JSONObject jsonObjAttributes = new JSONObject();
            JSONArray jsonArrayAttributes = new JSONArray();
            JSONObject jsonObjAttributeObj = new JSONObject();

            // The name uses the enum's name(), while the retrieve URL uses toString().
            jsonObjAttributeObj.put("name", obj.attribute.name());
            // The value is text, not a JSON array: newValue "on" becomes the string ["on"], which
            // JSONObject then writes with escaped quotes.
            jsonObjAttributeObj.put("value", "[\""+obj.newValue+"\"]");

            jsonArrayAttributes.put(jsonObjAttributeObj);
            jsonObjAttributes.put("attribute", jsonArrayAttributes);
            jsonObjSerObj.put("attributes", jsonObjAttributes);
            jsonObject.put("vvmserviceProfile", jsonObjSerObj);

            // The attribute update is sent as a PUT, while sendUpdateTUI sends a POST to the same
            // serviceProfile path.
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(
                    com.android.volley.Request.Method.PUT, url, null, HttpJsonObjectRequest.Request.UPDATE_ATTRIBUTE,responseListener,acc,obj);

            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.updateAttributeRequest(SdkUtils.replaceBSFSWithFS(jsonObject.toString()), acc.getSessionId(),acc.getClientId(),acc.getUserAgent()), SDKManager.getAppContext());

        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Method to send the attribute retrieve
     * @param acc   Account
     * @param obj   ProfileObj
     * @param responseListener          Callback to receive response
     * @return boolean
     *
     */
    public static boolean sendRetrieveAttribute(Account acc,ProfileObj obj, final HttpConnListener responseListener) {

        Log.i(TAG, "sendRetrieveAttribute : START");

       String url = buildRetrieveAttributeUrl(acc,obj);

        try {
            // A GET with no body. An SDKException while building or queueing the request returns
            // false after logging.
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(
                    com.android.volley.Request.Method.GET, url, null, HttpJsonObjectRequest.Request.RETRIEVE_ATTRIBUTE,responseListener,acc,obj);

            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.retrieveAttributeRequest(acc.getSessionId(),acc.getClientId(),acc.getUserAgent()), SDKManager.getAppContext());
        } catch (SDKException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Method to send the contact sync request
     * @param acc   Account
     * @param obj   ProfileObj
     * @param responseListener          Callback to receive response
     * @return boolean
     *
     */
    public static boolean sendSyncContact(Account acc,ProfileObj obj, final HttpConnListener responseListener) {

        Log.i(TAG, "sendSyncContact : START");

       // The search URL comes from obj.contactURL, not from the account's gateway.
       String url = buildSyncContactURL(obj.contactURL);

        HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(
                com.android.volley.Request.Method.GET, url, null, HttpJsonObjectRequest.Request.SYNC_CONTACT,responseListener,acc,obj);

        // This reuses retrieveAttributeRequest for the GET, and there is no catch, so the method
        // returns true whenever it reaches the end.
        VolleyController.getInstance().addToRequestQueue(
                httpJsonObjectRequest.retrieveAttributeRequest(acc.getSessionId(),acc.getClientId(),acc.getUserAgent()), SDKManager.getAppContext());
        return true;
    }

    /**
     * Method to get, set or delete the call director settings
     * @param acc   Account
     * @param obj   ProfileObj
     * @param responseListener          Callback to receive response
     * @return boolean
     *
     */
    public static boolean callDirectorApi(Account acc,ProfileObj obj, final HttpConnListener responseListener) {

        Log.i(TAG, "callDirectorApi : START");

        // All three operations share one URL and differ only in HTTP method and body.
        String url = buildCallDirectorUrl(acc.getGatewayUrl(), acc.getProfileInfo().getTuid());

        // Each handled case returns from inside its own block, so no case falls through. An
        // unhandled event reaches default and the method returns false.
        switch (obj.event){
            case Get_CallDirector:
        try {
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(
                    com.android.volley.Request.Method.GET, url, null,
                    HttpJsonObjectRequest.Request.CALL_DIRECTOR,responseListener,acc,obj);

            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.retrieveAttributeRequest(acc.getSessionId(),acc.getClientId(),acc.getUserAgent()), SDKManager.getAppContext());
        } catch (SDKException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
                return true;
            case Set_CallDirector:
        try {

            JSONObject jsonObject = new JSONObject();

            JSONObject jsonObjSerObj = new JSONObject();
            // Both profiles are wrapped in new JSONObjects before nesting. Any JSONException while
            // building the body, including from this wrapping, returns false.
            jsonObjSerObj.put("forwardingProfile",new JSONObject(obj.forwardingProfile));
            jsonObjSerObj.put("pCallScreeningProfile",new JSONObject(obj.pCallScreeningProfile));
            jsonObject.put("entityid",obj.entityID);
            // Resulting body:
            // {"entityid":entityID,"calldirector":{"forwardingProfile":{...},"pCallScreeningProfile":{...}}}.
            jsonObject.put("calldirector",jsonObjSerObj);

            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(
                    com.android.volley.Request.Method.PUT, url, null, HttpJsonObjectRequest.Request.CALL_DIRECTOR,responseListener,acc,obj);

            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.updateAttributeRequest(SdkUtils.replaceBSFSWithFS(jsonObject.toString()), acc.getSessionId(),acc.getClientId(),acc.getUserAgent()), SDKManager.getAppContext());

        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            return false;
        }
        return true;
            case Delete_CallDirector:
                try {
                    // The DELETE carries no body, so it is built with retrieveAttributeRequest
                    // like the GET case.
                    HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(
                            com.android.volley.Request.Method.DELETE, url, null,
                            HttpJsonObjectRequest.Request.CALL_DIRECTOR,responseListener,acc,obj);

                    VolleyController.getInstance().addToRequestQueue(
                            httpJsonObjectRequest.retrieveAttributeRequest(acc.getSessionId(),acc.getClientId(),acc.getUserAgent()), SDKManager.getAppContext());
                } catch (SDKException e) {
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                    return false;
                }
                return true;
                    default:
        break;
        }

        return false;
    }

    public static boolean sendAddToPNBList(Account acc, ProfileObj obj, final HttpConnListener responseListener){
        Log.i(TAG, "sendAddToPNBList : START");
        try {
            // The account's gateway URL serves as the PNB server FQDN.
            String url = buildAddToPNBListURL(acc.getGatewayUrl(),acc);
            JSONObject jsonObjSerObj = new JSONObject();
            JSONArray jsonArrayAttributes = new JSONArray();
            JSONObject jsonObjAttributeObj = new JSONObject();

            jsonObjAttributeObj.put("callerNumber", obj.callerNumber);
            jsonObjAttributeObj.put("commEventType",obj.commEventType);
            jsonObjAttributeObj.put("preferenceDisposition",obj.preferenceDisposition);

            jsonArrayAttributes.put(jsonObjAttributeObj);
            // Body shape:
            // {"userPreferenceItemList":[{"callerNumber":...,"commEventType":...,"preferenceDisposition":...}]},
            // always with a single item.
            jsonObjSerObj.put("userPreferenceItemList", jsonArrayAttributes);
            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(
                    com.android.volley.Request.Method.POST, url, null, HttpJsonObjectRequest.Request.ADD_TO_PNB_LIST,responseListener,acc,obj);

            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.updateAttributeRequest(SdkUtils.replaceBSFSWithFS(jsonObjSerObj.toString()), acc.getSessionId(),acc.getClientId(),acc.getUserAgent()), SDKManager.getAppContext());

        } catch (JSONException e) {
            return false;
        }
        return true;
    }
    public static boolean sendDeletePNBNumber(Account acc, ProfileObj obj, final HttpConnListener responseListener){
        Log.i(TAG, "sendDeletePNBNumber : START");
        try {
            // obj.userPrefId picks which stored preference the DELETE removes.
            String url = buildDeletePNBNumberURL(acc.getGatewayUrl(),acc,obj.userPrefId);

            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(
                    com.android.volley.Request.Method.DELETE, url, null, HttpJsonObjectRequest.Request.DELETE_PNB_NUMBER,responseListener,acc,obj);

            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.retrieveAttributeRequest(acc.getSessionId(),acc.getClientId(),acc.getUserAgent()), SDKManager.getAppContext());

        } catch (SDKException e) {
            return false;
        }
        return true;
    }

    public static boolean sendGetPNBList(Account acc, ProfileObj obj, final HttpConnListener responseListener){
        Log.i(TAG, "sendGetPNBList : START");
        try {
            // A GET with no body on the same per-MSISDN path that sendAddToPNBList posts to.
            String url = buildGetPNBListURL(acc.getGatewayUrl(),acc);

            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(
                    com.android.volley.Request.Method.GET, url, null, HttpJsonObjectRequest.Request.GET_PNB_LIST,responseListener,acc,obj);

            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.retrieveAttributeRequest(acc.getSessionId(),acc.getClientId(),acc.getUserAgent()), SDKManager.getAppContext());

        } catch (SDKException e) {
            return false;
        }
        return true;
    }

    public static boolean sendGetPNBFromTransaction(Account acc, ProfileObj obj, final HttpConnListener responseListener){
        Log.i(TAG, "sendGetPNBFromTransaction : START");
        try {
            // obj.pnbTransactionId selects which earlier post the status is read for.
            String url = buildGetPNBFromTransaction(acc.getGatewayUrl(),acc,obj.pnbTransactionId);

            HttpJsonObjectRequest httpJsonObjectRequest = new HttpJsonObjectRequest(
                    com.android.volley.Request.Method.GET, url, null, HttpJsonObjectRequest.Request.GET_PNB_FROM_TRANSACTION,responseListener,acc,obj);

            VolleyController.getInstance().addToRequestQueue(
                    httpJsonObjectRequest.retrieveAttributeRequest(acc.getSessionId(),acc.getClientId(),acc.getUserAgent()), SDKManager.getAppContext());

        } catch (SDKException e) {
            return false;
        }
        return true;
    }
    /**
     * Results are written into obj rather than returned. Only code and gatewayURL change, and only
     * when Location is present and non-empty.
     */
    public static void parseAuthResponse(String response,ProfileObj obj) {

        Log.i(TAG, "parseAuthResponse : START");

        try {

            JSONObject jObject = new JSONObject(response);

            if (jObject.has("Location")) {

                String locationUrl = jObject.getString("Location");

                if(!TextUtils.isEmpty(locationUrl)){

                    int index = locationUrl.lastIndexOf("=");
                    if (index != -1) {
                        obj.code = locationUrl.substring(index + 1);
                    }

                    int lastIndex = locationUrl.lastIndexOf("/");
                    obj.gatewayURL =SdkUtils.replaceBSFSWithFS(locationUrl.substring(0, lastIndex));
                }

            }

        } catch (JSONException e) {
            // A malformed response is only logged, so obj keeps any values it already had.
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
    }

}
