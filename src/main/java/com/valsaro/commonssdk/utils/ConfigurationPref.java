package com.valsaro.commonssdk.utils;

import android.content.Context;

/**
 * Writes into the same store as {@link com.valsaro.commonssdk.prefs.ConfigurationPref}.
 */
public class ConfigurationPref {

    public ConfigurationPref(Context context) {
    }

    public void setString(String key, String value) {
        com.valsaro.commonssdk.prefs.ConfigurationPref.getInstance().writeString(key, value);
    }
}
