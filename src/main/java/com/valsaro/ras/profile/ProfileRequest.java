/*
 * Holds a transaction id and an ID token set by the caller, and turns them into a JSON object
 * string used as a POST body.
 */
package com.valsaro.ras.profile;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ProfileRequest {

    String transId;
    String idToken;

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    /**
     * @return json string with trans_id and id_token to be used as post body
     */
    public String buildPostBody() throws ASDKException {
        // JSONObject.put removes the mapping when the value is null, so an unset field is left out
        // of the body rather than written as null.
        JSONObject temp;
        try {
            temp = new JSONObject();
            temp.put("trans_id", transId);
            temp.put("id_token", idToken);
        } catch (JSONException e) {
            Timber.e(e.getMessage());
            // The JSON failure is logged and rethrown as a PARSE ASDKException.
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, e.getMessage());
        }
        return temp.toString();
    }
}
