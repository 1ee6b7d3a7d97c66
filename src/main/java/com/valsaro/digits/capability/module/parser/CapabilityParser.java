/*
 * Turns a JSON capability-query response into a list of CapabilityModel objects. Each model is
 * stamped with the queried number, the query timestamp and capability status 10. Entries may sit
 * under a "contactListServiceCapabilities" wrapper, where "contactServiceCapabilities" is either
 * an array or a single object. They may also appear as a single top-level
 * "contactServiceCapabilities" object. Every entry is converted to its JSON text and mapped by the
 * shared Gson instance. A JSONException is logged, and the entries collected up to that point are
 * still returned.
 */
package com.valsaro.digits.capability.module.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CapabilityParser {

    private static final String TAG = "CapabilityParser";
    /**
     * Filled once by the constructor from GsonUtils and reused for every entry of every parse
     * call.
     */
    Gson mGson = null;

    public CapabilityParser() {
        mGson = GsonUtils.getGsonInstance();
    }

    /**
     * parsing the service capability response and storing in a list
     *
     * @param jsonData  service capability data
     * @param number    number use for query capability
     * @param timestamp timestamp of the capability query
     * @return list of all values, or null when jsonData is null or empty
     */
    public List<CapabilityModel> parseServiceCapabilitiesResponse(String jsonData, String number, long timestamp) {
        FileLogUtils.d(TAG, "parseServiceCapabilitiesResponse jsonData : " + jsonData);
        List<CapabilityModel> capabilityData = null;
        // Only non-null, non-empty input enters this block. Null or empty input therefore returns
        // null, while any other input returns a list, which may be empty.
        if(jsonData != null && (jsonData == null || !TextUtils.isEmpty(jsonData)))
        {
            // Created before parsing starts, so a JSONException thrown later still leaves this
            // list, with whatever was already added, to be logged and returned.
            capabilityData = new ArrayList<>();
            try {
                JSONObject jsonObject1 = new JSONObject(jsonData);
                if (jsonObject1.has("contactListServiceCapabilities")) {
                    FileLogUtils.d(TAG, "contactListServiceCapabilities");
                    jsonObject1 = jsonObject1.getJSONObject("contactListServiceCapabilities");
                    if (jsonObject1.has("contactServiceCapabilities")) {
                        FileLogUtils.d(TAG, "contactServiceCapabilities");
                        // The runtime type of the value picks the path. A JSONArray yields one
                        // model per element; anything else is read as a single JSONObject.
                        if (jsonObject1.get("contactServiceCapabilities") instanceof JSONArray) {
                            JSONArray contactServiceCapabilities = jsonObject1.getJSONArray("contactServiceCapabilities");

                            for (int i = 0; i < contactServiceCapabilities.length(); i++) {
                                // Each element is turned back into JSON text for Gson. An element
                                // that Gson maps to null is skipped rather than added.
                                CapabilityModel capabilityModel = mGson.fromJson(contactServiceCapabilities.get(i).toString(), CapabilityModel.class);
                                if (capabilityModel != null) {
                                    capabilityModel.setNumber(number);
                                    capabilityModel.setTimestamp(timestamp);
                                    // All models from one response get the same number and
                                    // timestamp. For example, an array of three entries queried
                                    // for one number gives three models carrying that one number.
                                    capabilityModel.setCapabilityStatus(10);
                                    capabilityData.add(capabilityModel);
                                }
                            }
                        } else {
                            JSONObject jsonObject = jsonObject1.getJSONObject("contactServiceCapabilities");

                            CapabilityModel capabilityModel = mGson.fromJson(jsonObject.toString(), CapabilityModel.class);
                            if (capabilityModel != null) {
                                capabilityModel.setNumber(number);
                                capabilityModel.setTimestamp(timestamp);
                                capabilityModel.setCapabilityStatus(10);
                                capabilityData.add(capabilityModel);
                            }
                        }
                    }
                } else if (jsonObject1.has("contactServiceCapabilities")) {

                    JSONObject jsonObject = jsonObject1.getJSONObject("contactServiceCapabilities");

                    CapabilityModel capabilityModel = mGson.fromJson(jsonObject.toString(), CapabilityModel.class);
                    if (capabilityModel != null) {
                        capabilityModel.setNumber(number);
                        capabilityModel.setTimestamp(timestamp);
                        capabilityModel.setCapabilityStatus(10);
                        capabilityData.add(capabilityModel);
                    }
                }
            } catch (JSONException JSONEXception) {
                FileLogUtils.e(TAG, "JSONEXception " + JSONEXception.getMessage());
                JSONEXception.printStackTrace();
            }
            FileLogUtils.d(TAG, "capabilityData size : " + capabilityData.size() + " " + capabilityData);
        }
        return capabilityData;
    }
}
