package com.valsaro.commonssdk.utils;

import android.util.Base64;

import com.google.gson.Gson;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AuthCode;

import java.nio.charset.StandardCharsets;

/**
 * JSON helpers of the SDK.
 */
public class JsonUtils {

    public static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    /**
     * A query value holding an e-mail address gets back the '+' that URL decoding turned into a
     * space, e.g. "john smith@mail.com" becomes "john+smith@mail.com". Other values are unchanged.
     */
    public static String encodeEmailField(String value) {
        if (value != null && value.contains("@")) {
            return value.replace(' ', '+');
        }
        return value;
    }

    /**
     * The decoded payload, the middle part, of a JWT; null when there is none to decode.
     */
    public String getJwtToken(String jwt) {
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new String(payload, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public AuthCode fromAuthJson(String json) {
        return gson.fromJson(json, AuthCode.class);
    }

    public AccessToken fromAccessTokenJson(String json) {
        return gson.fromJson(json, AccessToken.class);
    }
}
