/*
 * Wraps the regInfo JSON array as a list of RegInfo entries; equality, hashing and printing all
 * delegate to that list.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class RegistrationInformationNotification {

    @Expose
    @SerializedName("regInfo")
    private List<RegInfo> mRegInfo;

    public List<RegInfo> getRegInfo() {
        return mRegInfo;
    }

    public void setRegInfo(List<RegInfo> regInfo) {
        mRegInfo = regInfo;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        RegistrationInformationNotification that = (RegistrationInformationNotification) other;
        // List equality is element by element through RegInfo.equals and depends on order; a null
        // list and an empty list are unequal.
        return Objects.equals(mRegInfo, that.mRegInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mRegInfo);
    }

    @Override
    public String toString() {
        return "RegistrationInformationNotification{" +
                "mRegInfo=" + mRegInfo +
                '}';
    }
}
