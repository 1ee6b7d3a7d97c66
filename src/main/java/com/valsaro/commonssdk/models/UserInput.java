package com.valsaro.commonssdk.models;

/**
 * What the user typed to sign in.
 */
public class UserInput {
    private String email;
    private String msisdn;

    public String getEmail() {
        return email;
    }

    public String getMsisdn() {
        return msisdn;
    }
}
