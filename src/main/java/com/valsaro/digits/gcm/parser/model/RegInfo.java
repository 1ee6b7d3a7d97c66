/*
 * Holds the registration details of one entry in a registration notification, as parsed by Gson:
 * two boolean flags, a nested RegStatus and InstanceList, and tenant, line, MSISDN and email
 * strings. Instances come from the implicit no-argument constructor and are afterwards changed
 * through the setters. equals, hashCode and toString all read the eight fields directly and
 * delegate to RegStatus and InstanceList for the nested parts.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RegInfo {

    /**
     * These are primitive booleans, so a missing isSim or dndEnabled key reads as false, the same
     * as an explicit false.
     */
    @Expose
    @SerializedName("isSim")
    private boolean mIsSim;
    /**
     * Nested objects stay null when their key is absent, so callers of getRegStatus or
     * getInstanceList have to handle null.
     */
    @Expose
    @SerializedName("regStatus")
    private RegStatus mRegStatus;
    @Expose
    @SerializedName("dndEnabled")
    private boolean mDndEnabled;
    @Expose
    @SerializedName("instanceList")
    private InstanceList mInstanceList;
    @Expose
    @SerializedName("tenantId")
    private String mTenantId;
    @Expose
    @SerializedName("lineId")
    private String mLineId;
    @Expose
    @SerializedName("msisdn")
    private String mMsisdn;
    @Expose
    @SerializedName("email")
    private String mEmail;

    public boolean isSim() {
        return mIsSim;
    }

    public void setIsSim(boolean isSim) {
        mIsSim = isSim;
    }

    public RegStatus getRegStatus() {
        return mRegStatus;
    }

    public void setRegStatus(RegStatus regStatus) {
        mRegStatus = regStatus;
    }

    public boolean isDndEnabled() {
        return mDndEnabled;
    }

    public void setDndEnabled(boolean isDndOn) {
        mDndEnabled = isDndOn;
    }

    public InstanceList getInstanceList() {
        return mInstanceList;
    }

    public void setInstanceList(InstanceList instanceList) {
        mInstanceList = instanceList;
    }

    public String getTenantId() {
        return mTenantId;
    }

    public void setTenantId(String tenantId) {
        mTenantId = tenantId;
    }

    public String getLineId() {
        return mLineId;
    }

    public void setLineId(String lineId) {
        mLineId = lineId;
    }

    public String getMsisdn() {
        return mMsisdn;
    }

    public void setMsisdn(String msisdn) {
        mMsisdn = msisdn;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        RegInfo regInfo = (RegInfo) other;
        // The booleans are compared first with ==, then the nested objects and strings with
        // Objects.equals, so null matches null.
        return mIsSim == regInfo.mIsSim &&
                mDndEnabled == regInfo.mDndEnabled &&
                Objects.equals(mRegStatus, regInfo.mRegStatus) &&
                Objects.equals(mInstanceList, regInfo.mInstanceList) &&
                Objects.equals(mTenantId, regInfo.mTenantId) &&
                Objects.equals(mLineId, regInfo.mLineId) &&
                Objects.equals(mMsisdn, regInfo.mMsisdn) &&
                Objects.equals(mEmail, regInfo.mEmail);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, boxing the two booleans.
        return Objects.hash(mIsSim, mRegStatus, mDndEnabled, mInstanceList, mTenantId,
                mLineId, mMsisdn, mEmail);
    }

    @Override
    public String toString() {
        // Strings are printed in quotes, while the nested RegStatus and InstanceList are printed
        // through their own toString, or as null when absent.
        return "RegInfo{" +
                "mIsSim=" + mIsSim +
                ", mRegStatus=" + mRegStatus +
                ", mDndEnabled=" + mDndEnabled +
                ", mInstanceList=" + mInstanceList +
                ", mTenantId='" + mTenantId + '\'' +
                ", mLineId='" + mLineId + '\'' +
                ", mMsisdn='" + mMsisdn + '\'' +
                ", mEmail='" + mEmail + '\'' +
                '}';
    }
}
