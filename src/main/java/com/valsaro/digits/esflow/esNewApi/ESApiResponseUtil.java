/*
 * Reads typed values from a JSON response without letting a bad field throw. Each getter catches
 * any exception, including a null response, logs it through FileLogUtils and returns a default: an
 * empty string, false, 0 or null. Callers cannot tell a missing field from a field that really
 * holds the default.
 */
package com.valsaro.digits.esflow.esNewApi;

import com.valsaro.digits.util.FileLogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ESApiResponseUtil {

    private static final String TAG = ESApiResponseUtil.class.getSimpleName();


    public static String getStringParam(JSONObject response, String name){
        String param ="";
        try{
            param = response.getString(name);

        }catch(Exception e){
            FileLogUtils.e(TAG, "error getting parameter" + e );
        }

        return param;
    }

    public static boolean getBooleanParam(JSONObject response, String name){
        boolean param = false;
        try{
            // Unlike the opt lookups below, getBoolean throws on an absent key, so such a case
            // goes through the catch and yields false.
            param = response.getBoolean(name);

        }catch(Exception e){
            FileLogUtils.e(TAG, "error getting parameter" + e );
        }

        return param;
    }

    public static JSONArray getJsonArray(JSONObject response, String name){
        JSONArray jsonArray = null;
        try{
            // optJSONArray returns null for an absent or non-array value instead of throwing, so
            // the catch only runs when response is null.
            jsonArray = response.optJSONArray(name);

        }catch(Exception e){
            FileLogUtils.e(TAG, "error getting parameter" + e );
        }

        return jsonArray;
    }

    public static JSONObject getJsonObject(JSONObject response, String name){
        JSONObject jsonObject = null;
        try{
            jsonObject = response.optJSONObject(name);

        }catch(Exception e){
            FileLogUtils.e(TAG, "error getting parameter" + e );
        }

        return jsonObject;
    }

    public static int getIntParam(JSONObject response, String name){
        int param = 0;
        try{
            param = response.getInt(name);

        }catch(Exception e){
            FileLogUtils.e(TAG, "error getting parameter" + e );
        }

        return param;
    }
}
