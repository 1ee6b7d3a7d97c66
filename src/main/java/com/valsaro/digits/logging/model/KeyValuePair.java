package com.valsaro.digits.logging.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One name/value entry (an HTTP header or parameter) of a logged event. */
public class KeyValuePair {

    @Expose
    @SerializedName("key")
    private String mKey;

    @Expose
    @SerializedName("value")
    private String mValue;

    public KeyValuePair(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
