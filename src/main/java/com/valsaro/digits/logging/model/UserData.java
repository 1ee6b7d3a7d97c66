/*
 * Gson model for user identity carrying an email, a tuid and a value stored under the JSON key
 * "DL". It is built through the nested Builder, which takes the tuid up front and treats email and
 * device line as optional.
 */
package com.valsaro.digits.logging.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class UserData {

    @Expose
    @SerializedName("email")
    private String mEmail;

    @Expose
    @SerializedName("tuid")
    private String mTuid;

    @Expose
    @SerializedName("DL")
    private String mDeviceLine;


    /**
     * Email and device line stay null unless the builder set them.
     */
    UserData(Builder builder) {
        mEmail = builder.mEmail;
        mTuid = builder.mTuid;
        mDeviceLine = builder.mDeviceLine;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getTuid() {
        return mTuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserData userData = (UserData) o;
        return Objects.equals(mEmail, userData.mEmail) &&
                Objects.equals(mTuid, userData.mTuid) &&
                Objects.equals(mDeviceLine, userData.mDeviceLine);
    }

    /**
     * Uses all three fields, matching equals, so mDeviceLine counts toward both.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mEmail, mTuid, mDeviceLine);
    }

    @Override
    public String toString() {
        return "UserData{" +
                "mEmail='" + mEmail + '\'' +
                ", mTuid='" + mTuid + '\'' +
                ", mDeviceLine='" + mDeviceLine + '\'' +
                '}';
    }


    public static class Builder {
        String mEmail;
        String mTuid;
        String mDeviceLine;

        /**
         * The only Builder constructor takes the tuid, so a tuid is always passed in, though null
         * is not rejected.
         */
        public Builder(String tuid) {
            this.mTuid = tuid;
        }

        public Builder addEmail(String email) {
            this.mEmail = email;
            return this;
        }

        public Builder addDeviceLine(String deviceLine) {
            this.mDeviceLine = deviceLine;
            return this;
        }

        public UserData build() {
            return new UserData(this);
        }
    }
}
