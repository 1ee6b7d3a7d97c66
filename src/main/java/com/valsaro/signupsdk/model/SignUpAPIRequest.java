package com.valsaro.signupsdk.model;

import java.util.Map;

/**
 * The OAuth parameters and the stated user id that the sign-up page is opened with.
 */
public class SignUpAPIRequest {
    private final Map<String, String> oauthParameters;
    private final String userId;

    public SignUpAPIRequest(Map<String, String> oauthParameters, String userId) {
        this.oauthParameters = oauthParameters;
        this.userId = userId;
    }

    public Map<String, String> getOauthParameters() {
        return oauthParameters;
    }

    public String getUserId() {
        return userId;
    }
}
