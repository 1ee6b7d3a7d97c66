/*
 * Holds an authorization code record and the SSO session, user and redirect values that come with
 * it. The fields can only be read: there are no setters and no constructor taking values, so every
 * field is filled from outside the class. AuthCodeResponse and AccessTokenResponse carry it
 * between screens by writing it whole with Parcel.writeSerializable.
 */
package com.valsaro.commonssdk.models;

import java.io.Serializable;

/**
 * An authorization code with its SSO session, as stored in JSON.
 */
public class AuthCode implements Serializable {
    private String code;
    private String ssoSessionId;
    private String ssoSessionTtl;
    private String uuid;
    private String sessionNumber;
    private String statusCode;
    private String redirectUri;
    private String userInputString;
    private String refreshToken;
    /**
     * UserInput is Serializable too. Writing an AuthCode with writeSerializable needs that for
     * this field whenever it is set.
     */
    private UserInput userInput;

    public String getCode() {
        return code;
    }

    public String getSsoSessionId() {
        return ssoSessionId;
    }

    public String getSsoSessionTtl() {
        return ssoSessionTtl;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionNumber() {
        return sessionNumber;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getUserInputString() {
        return userInputString;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public UserInput getUserInput() {
        return userInput;
    }
}
