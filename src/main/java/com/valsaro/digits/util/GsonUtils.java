package com.valsaro.digits.util;

import com.google.gson.Gson;

/** The app's shared Gson instance (Gson is thread-safe). */
public class GsonUtils {

    private static Gson sGson;

    public static synchronized Gson getGsonInstance() {
        if (sGson == null) {
            sGson = new Gson();
        }
        return sGson;
    }
}
