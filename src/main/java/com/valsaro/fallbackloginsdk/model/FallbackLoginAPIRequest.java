package com.valsaro.fallbackloginsdk.model;

import java.util.HashMap;

/**
 * The OAuth parameters and the stated user id that the fallback login page is opened with.
 */
public class FallbackLoginAPIRequest {
    private final HashMap<String, String> oauthParameters;
    private final String userId;

    public FallbackLoginAPIRequest(HashMap<String, String> oauthParameters, String userId) {
        this.oauthParameters = oauthParameters;
        this.userId = userId;
    }

    public HashMap<String, String> getOauthParameters() {
        return oauthParameters;
    }

    public String getUserId() {
        return userId;
    }
}
