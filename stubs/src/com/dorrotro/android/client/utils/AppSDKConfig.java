/*
 * Stand-in for the FIDO client SDK's configuration (com.dorrotro utils, not served). The SDK's
 * configuration file is not in the tree, so each key has its default: no metric configuration (the
 * metrics keep one daily bucket) and an inactivity timeout of 60 seconds for transaction prompts.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.EnumMap;
import java.util.Map;

public final class AppSDKConfig {
    public enum Key { metricConfig, inactivityTimeout }

    private static AppSDKConfig instance;
    private final Map<Key, JsonElement> values = new EnumMap<>(Key.class);

    private AppSDKConfig() {
        values.put(Key.inactivityTimeout, new JsonPrimitive(60));
    }

    public static synchronized AppSDKConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppSDKConfig();
        }
        return instance;
    }

    /** The key's value, or null when it has none. */
    public JsonElement get(Key key) {
        return values.get(key);
    }
}
