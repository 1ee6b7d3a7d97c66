/*
 * Holds five SIP/RCS session identifiers as plain strings, each bound to a hyphenated JSON key by
 * @SerializedName and read or replaced through public getters and setters. Gson creates instances
 * through the implicit no-argument constructor, so any key absent from the JSON leaves its field
 * null. equals, hashCode and toString read the values through the getters and cover the same five
 * fields.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RcsData {

    @Expose
    @SerializedName("sip-call-id")
    private String mSipCallId;
    @Expose
    @SerializedName("feature-tag")
    private String mFeatureTag;
    @Expose
    @SerializedName("p-asserted-service")
    private String mPAssertedService;
    @Expose
    @SerializedName("contribution-id")
    private String mContributionId;
    @Expose
    @SerializedName("conversation-id")
    private String mConversationId;

    public String getSipCallId() {
        return mSipCallId;
    }

    public void setSipCallId(String sipCallId) {
        mSipCallId = sipCallId;
    }

    public String getFeatureTag() {
        return mFeatureTag;
    }

    public void setFeatureTag(String featureTag) {
        mFeatureTag = featureTag;
    }

    public String getPAssertedService() {
        return mPAssertedService;
    }

    public void setPAssertedService(String PAssertedService) {
        mPAssertedService = PAssertedService;
    }

    public String getContributionId() {
        return mContributionId;
    }

    public void setContributionId(String contributionId) {
        mContributionId = contributionId;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    @Override
    public String toString() {
        // Every value is printed in quotes, so a missing id appears as 'null' rather than being
        // dropped.
        return "RcsData{" +
                "mSipCallId='" + getSipCallId() + '\'' +
                ", mFeatureTag='" + getFeatureTag() + '\'' +
                ", mPAssertedService='" + getPAssertedService() + '\'' +
                ", mContributionId='" + getContributionId() + '\'' +
                ", mConversationId='" + getConversationId() + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        RcsData rcsData = (RcsData) other;
        // Compares field by field with Objects.equals, so two instances whose five values are all
        // null are equal; the getClass check above keeps a subclass instance from ever equaling an
        // RcsData.
        return Objects.equals(getSipCallId(), rcsData.getSipCallId()) &&
                Objects.equals(getFeatureTag(), rcsData.getFeatureTag()) &&
                Objects.equals(getPAssertedService(), rcsData.getPAssertedService()) &&
                Objects.equals(getContributionId(), rcsData.getContributionId()) &&
                Objects.equals(getConversationId(), rcsData.getConversationId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getSipCallId(), getFeatureTag(), getPAssertedService(), getContributionId(), getConversationId());
    }
}
