/*
 * Turns a bulk-delete JSON reply into a map from each affected resource to the status code the
 * server gave it. The reply's bulkResponseList.response may be one object or an array, and each
 * entry is handled the same way: it is keyed by success.resourceURL or, for failures, by every
 * string in failure.serviceException.variables.
 */
package com.valsaro.digits.domain.dataaccess.httpbulkdelete;

import android.text.TextUtils;

import com.valsaro.digits.util.FileLogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BulkDeleteResponseParser {

    static final String TAG = "BulkDeleteResponseParser";

    /**
     * Returns null only for a null or empty body; any parse error is logged and the entries
     * gathered so far are returned, so a reply without bulkResponseList gives an empty map.
     * Example: an array holding a success for "a" with code "200" and a failure with variables
     * ["b","c"] and code "404" yields {a=200, b=404, c=404}.
     */
    public static HashMap<String, String> parseBulkDeleteResponse(String bodyString) {
        if (TextUtils.isEmpty(bodyString)) return null;

        HashMap<String, String> retVal = new HashMap<>();
        String status;
        try {
            JSONObject bulkObj = new JSONObject(bodyString);
            JSONObject response = bulkObj.getJSONObject("bulkResponseList");

            //The response from the server can be a single JSON object or a JSON array
            Object obj = response.get("response");

            if( obj != null && obj instanceof JSONArray){
                JSONArray objArray = (JSONArray)obj;
                for (int i = 0; i<objArray.length(); i++){
                    JSONObject jObj = objArray.getJSONObject(i);
                    // The code is read before the branch, so an entry lacking it throws and ends
                    // parsing; an entry with neither success nor failure adds nothing, and a
                    // repeated key keeps the later code.
                    status = jObj.getString("code");
                    if (jObj.has("success")) {
                        JSONObject success = jObj.getJSONObject("success");
                        String resourceUrl = success.getString("resourceURL");

                        retVal.put(resourceUrl, status);
                    } else if (jObj.has("failure")) {
                        JSONObject failure = jObj.getJSONObject("failure");
                        JSONArray variables = failure.getJSONObject("serviceException").getJSONArray("variables");
                        for (int j = 0; j < variables.length(); j++) {
                            retVal.put(variables.getString(j), status);
                        }
                    }
                }

            } else {
                JSONObject jObj = (JSONObject)obj;
                if (jObj != null) {
                    status = jObj.getString("code");
                    if (jObj.has("success")) {
                        JSONObject success = jObj.getJSONObject("success");
                        String resourceUrl = success.getString("resourceURL");

                        retVal.put(resourceUrl, status);
                    } else if (jObj.has("failure")) {
                        JSONObject failure = jObj.getJSONObject("failure");
                        JSONArray variables = failure.getJSONObject("serviceException").getJSONArray("variables");
                        for (int j = 0; j < variables.length(); j++) {
                            retVal.put(variables.getString(j), status);
                        }
                    }
                }
            }
        }catch (Exception e){
            FileLogUtils.e(TAG, " e");
            e.printStackTrace();
        }
        return retVal;
    }
}
