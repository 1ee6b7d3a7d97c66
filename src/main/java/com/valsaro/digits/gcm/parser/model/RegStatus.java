/*
 * Carries a registration state string and an int duration, mapped from the registrationState and
 * duration JSON keys; equality, hashing and printing all use both fields.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RegStatus {

    @Expose
    @SerializedName("registrationState")
    private String mRegistrationState;

    /**
     * This is an int, so a missing duration key leaves 0, and equals cannot tell that apart from
     * an explicit 0.
     */
    @Expose
    @SerializedName("duration")
    private int mDuration;

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public String getRegistrationState() {
        return mRegistrationState;
    }

    public void setRegistrationState(String registrationState) {
        mRegistrationState = registrationState;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        RegStatus regStatus = (RegStatus) other;
        // Compares the int duration with == before the nullable state string.
        return mDuration == regStatus.mDuration && Objects.equals(mRegistrationState, regStatus.mRegistrationState);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDuration, mRegistrationState);
    }

    @Override
    public String toString() {
        return "RegStatus{" +
                "mDuration=" + mDuration +
                ", mRegistrationState='" + mRegistrationState + '\'' +
                '}';
    }
}
