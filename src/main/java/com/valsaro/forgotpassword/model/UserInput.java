/*
 * Gson-mapped, read-only holder for a user's email and msisdn, taken from JSON fields with those
 * names.
 */
package com.valsaro.forgotpassword.model;

import com.google.gson.annotations.SerializedName;

public class UserInput {

    @SerializedName("email")
    private String email;

    @SerializedName("msisdn")
    private String msisdn;

    public String getEmail() {
        return email;
    }

    public String getMsisdn() {
        return msisdn;
    }
}
