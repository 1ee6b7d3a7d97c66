/*
 * Holds the four sections of a quality-of-experience event (device, OS, environment and app data)
 * as a Gson model whose JSON keys come from @SerializedName. The package-private constructor takes
 * a nested Builder. Callers set whichever sections they have on the builder, and build() passes
 * the builder in so each reference is copied once. Sections never set stay null.
 */
package com.valsaro.digits.logging.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class QoeEventData {

    /* device data section */
    @Expose
    @SerializedName("deviceData")
    private DeviceData mDeviceData;

    /* OS data section */
    @Expose
    @SerializedName("osData")
    private OSData mOSData;

    /* environment data section */
    @Expose
    @SerializedName("environmentData")
    private EnvironmentData mEnvironmentData;

    /* app data section */
    @Expose
    @SerializedName("appData")
    private AppData mAppData;


    /**
     * Copies the builder's current references, so later calls on the same builder do not change
     * this object's fields, though the section objects themselves are shared.
     */
    QoeEventData(Builder builder) {
        mDeviceData = builder.mDeviceData;
        mOSData = builder.mOSData;
        mEnvironmentData = builder.mEnvironmentData;
        mAppData = builder.mAppData;
    }

    public DeviceData getDeviceData() {
        return mDeviceData;
    }

    public OSData getOSData() {
        return mOSData;
    }

    public EnvironmentData getEnvironmentData() {
        return mEnvironmentData;
    }

    public AppData getAppData() {
        return mAppData;
    }

    /**
     * Two events are equal when all four sections are equal by their own equals; Objects.equals
     * lets null sections match, so two events with nothing set compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QoeEventData that = (QoeEventData) o;
        return Objects.equals(mDeviceData, that.mDeviceData) &&
                Objects.equals(mOSData, that.mOSData) &&
                Objects.equals(mEnvironmentData, that.mEnvironmentData) &&
                Objects.equals(mAppData, that.mAppData);
    }

    /**
     * Hashes the same four fields that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mDeviceData, mOSData, mEnvironmentData, mAppData);
    }

    @Override
    public String toString() {
        return "QoeEventData{" +
                "mDeviceData=" + mDeviceData +
                ", mOSData=" + mOSData +
                ", mEnvironmentData=" + mEnvironmentData +
                ", mAppData=" + mAppData +
                '}';
    }


    /**
     * Setters return the builder so calls chain, e.g. new Builder(app).addDeviceData(d).build();
     * setting a section twice keeps the last value.
     */
    public static class Builder {
        DeviceData mDeviceData;
        OSData mOSData;
        EnvironmentData mEnvironmentData;
        AppData mAppData;

        public Builder() {
        }

        /**
         * Same as new Builder().addAppData(appData), for callers that start with only app data.
         */
        public Builder(AppData appData) {
            this.mAppData = appData;
        }

        public Builder addAppData(AppData appData) {
            this.mAppData = appData;
            return this;
        }

        public Builder addDeviceData(DeviceData deviceData) {
            this.mDeviceData = deviceData;
            return this;
        }

        public Builder addOSData(OSData osData) {
            this.mOSData = osData;
            return this;
        }

        public Builder addEnvironmentData(EnvironmentData environmentData) {
            this.mEnvironmentData = environmentData;
            return this;
        }


        public QoeEventData build() {
            return new QoeEventData(this);
        }
    }
}
