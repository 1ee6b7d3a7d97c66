package com.valsaro.commonssdk.models;

import java.io.Serializable;

/**
 * What the user typed to sign in.
 */
public class UserInput implements Serializable {
    private String email;
    private String msisdn;

    public String getEmail() {
        return email;
    }

    public String getMsisdn() {
        return msisdn;
    }
}
