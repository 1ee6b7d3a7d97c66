package com.valsaro.commonssdk.models;

/**
 * An access token with its SSO session, as stored in JSON.
 */
public class AccessToken {
    private String token;
    private String ssoSessionId;
    private String ssoSessionTtl;

    public String getToken() {
        return token;
    }

    public String getSsoSessionId() {
        return ssoSessionId;
    }

    public String getSsoSessionTtl() {
        return ssoSessionTtl;
    }
}
