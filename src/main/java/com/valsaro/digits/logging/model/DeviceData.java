/*
 * Gson model of device identity: a device ID, a user agent and an IMEI. The Builder needs no
 * arguments and adds the "urn:uuid:" prefix to the device ID. Unlike the other models, this class
 * has public setters, so a built object can still change, and the setters do not apply the prefix.
 */
package com.valsaro.digits.logging.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DeviceData {

    /**
     * Prefix that Builder.addDeviceId puts on device IDs that lack it.
     */
    private static final String DEVICE_ID_PREFIX="urn:uuid:";

    @Expose
    @SerializedName("deviceID")
    private String mDeviceId;

    @Expose
    @SerializedName("userAgent")
    private String mUserAgent;

    @Expose
    @SerializedName("imei")
    private String mIMEI;

    /**
     * Copies the builder's values once. The builder's mImei field becomes mIMEI here.
     */
    DeviceData (Builder builder) {
        this.mDeviceId = builder.mDeviceId;
        this.mUserAgent = builder.mUserAgent;
        this.mIMEI = builder.mImei;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Stores the value as given. Unlike Builder.addDeviceId, it does not add "urn:uuid:".
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        this.mUserAgent = userAgent;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public void setIMEI(String imei) {
        this.mIMEI = imei;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceData that = (DeviceData) o;
        // All fields are compared null-safely; any of them may be null.
        return Objects.equals(mDeviceId, that.mDeviceId) && Objects.equals(mUserAgent, that.mUserAgent) && Objects.equals(mIMEI, that.mIMEI);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. Because setters can change them, the hash of an
        // object already stored in a hash set or map can change.
        return Objects.hash(mDeviceId, mUserAgent, mIMEI);
    }

    @Override
    public String toString() {
        return "DeviceData{" +
                "mDeviceId='" + mDeviceId + '\'' +
                ", mUserAgent='" + mUserAgent + '\'' +
                ", mImei='" + mIMEI + '\'' +
                '}';
    }

    /**
     * All three values are optional, and a field that is never added stays null.
     */
    public static class Builder{
        String mDeviceId;
        String mUserAgent;
        String mImei;

        /**
         * Example: "abc" becomes "urn:uuid:abc", "urn:uuid:abc" stays unchanged, and null or "" is
         * stored as given.
         */
        public Builder addDeviceId (String deviceId){
            if (!TextUtils.isEmpty(deviceId) && !deviceId.startsWith(DEVICE_ID_PREFIX)) {
                this.mDeviceId = DEVICE_ID_PREFIX + deviceId;
            } else {
                this.mDeviceId = deviceId;
            }
            return this;
        }

        public Builder addUserAgent (String userAgent){
            this.mUserAgent= userAgent;
            return this;
        }

        public Builder addImei (String imei){
            this.mImei=imei;
            return this;
        }

        /**
         * Returns a new DeviceData holding the builder's current values.
         */
        public DeviceData build(){
            return new DeviceData(this);
        }
    }
}
