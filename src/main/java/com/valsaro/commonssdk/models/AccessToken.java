package com.valsaro.commonssdk.models;

import java.io.Serializable;

/**
 * An access token with its SSO session, as stored in JSON.
 */
public class AccessToken implements Serializable {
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
