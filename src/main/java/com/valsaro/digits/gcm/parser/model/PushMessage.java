/*
 * Models the outer push payload as parsed by Gson: routing and timing strings, a TTL, a recipient
 * list, an NMS event list, a device token and the nested PnsMessage under "message". No
 * constructor is declared, so Gson uses the implicit no-argument constructor and fills the fields
 * reflectively. Other code reads the values through the public getters and can replace them with
 * the setters. equals, hashCode and toString all go through the getters, including the private
 * ones, and cover all twelve fields, so nested objects and the recipient list are compared by
 * their own equals.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class PushMessage {

    @Expose
    @SerializedName("x-transaction-id")
    private String mTransactionId;
    @Expose
    @SerializedName("serviceName")
    private String mServiceName;
    /**
     * This is a primitive int, so a payload without a "TTL" key leaves it at 0, which looks the
     * same as an explicit 0.
     */
    @Expose
    @SerializedName("TTL")
    private int mTtl;
    /**
     * Stays null when the key is absent, while an empty JSON array yields an empty list; equals
     * treats those two cases as different.
     */
    @Expose
    @SerializedName("recipients")
    private List<Recipient> mRecipients;
    /**
     * The "pns_channel" and "channel" keys are mapped to separate fields, and neither value is
     * derived from the other.
     */
    @Expose
    @SerializedName("pns_channel")
    private String mPnsChannel;
    @Expose
    @SerializedName("channel")
    private String channel;
    @Expose
    @SerializedName("pns-type")
    private String mPnsType;
    @Expose
    @SerializedName("pns-subtype")
    private String mPnsSubType;
    @Expose
    @SerializedName("pns-time")
    private String mPnsTime;
    @Expose
    @SerializedName("nmsEventList")
    private NmsEventList nmsEventList;
    /**
     * Holds the nested "message" object, deserialized with PnsMessage's own key mappings.
     */
    @Expose
    @SerializedName("message")
    private PnsMessage message;
    @Expose
    @SerializedName("pns-device-token")
    private String mPnsDeviceToken;

    private String getTransactionId() {
        return mTransactionId;
    }

    public void setTransactionId(String transactionId) {
        this.mTransactionId = transactionId;
    }

    private String getServiceName() {
        return mServiceName;
    }

    public void setServiceName(String serviceName) {
        this.mServiceName = serviceName;
    }

    private int getTtl() {
        return mTtl;
    }

    public void setTtl(int ttl) {
        this.mTtl = ttl;
    }

    public List<Recipient> getRecipients() {
        return mRecipients;
    }

    public void setRecipients(List<Recipient> recipients) {
        mRecipients = recipients;
    }

    public String getPnsChannel() {
        return mPnsChannel;
    }

    public void setPnsChannel(String pnsChannel) {
        mPnsChannel = pnsChannel;
    }

    private String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPnsType() {
        return mPnsType;
    }

    public void setPnsType(String pnsType) {
        mPnsType = pnsType;
    }

    public String getPnsSubType() {
        return mPnsSubType;
    }

    public void setPnsSubType(String pnsSubType) {
        mPnsSubType = pnsSubType;
    }

    public String getPnsTime() {
        return mPnsTime;
    }

    public void setPnsTime(String pnsTime) {
        mPnsTime = pnsTime;
    }

    public NmsEventList getNmsEventList() {
        return nmsEventList;
    }

    public void setNmsEventList(NmsEventList nmsEventList) {
        this.nmsEventList = nmsEventList;
    }

    public PnsMessage getMessage() {
        return message;
    }

    public void setMessage(PnsMessage message) {
        this.message = message;
    }

    public String getPnsDeviceToken() {
        return mPnsDeviceToken;
    }

    public void setPnsDeviceToken(String pnsDeviceToken) {
        this.mPnsDeviceToken = pnsDeviceToken;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        PushMessage that = (PushMessage) other;
        // The int TTL is compared with == first. The reference fields use Objects.equals, so null
        // matches null, and the recipient lists must hold equal Recipients in the same order.
        return getTtl() == that.getTtl() &&
                Objects.equals(getTransactionId(), that.getTransactionId()) &&
                Objects.equals(getServiceName(), that.getServiceName()) &&
                Objects.equals(getRecipients(), that.getRecipients()) &&
                Objects.equals(getPnsChannel(), that.getPnsChannel()) &&
                Objects.equals(getChannel(), that.getChannel()) &&
                Objects.equals(getPnsType(), that.getPnsType()) &&
                Objects.equals(getPnsSubType(), that.getPnsSubType()) &&
                Objects.equals(getPnsTime(), that.getPnsTime()) &&
                Objects.equals(getNmsEventList(), that.getNmsEventList()) &&
                Objects.equals(getMessage(), that.getMessage()) &&
                Objects.equals(getPnsDeviceToken(), that.getPnsDeviceToken());
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the TTL and accepts null fields, hashing the same twelve values that
        // equals compares.
        return Objects.hash(getTransactionId(), getServiceName(), getTtl(), getRecipients(), getPnsChannel(),
                getChannel(), getPnsType(), getPnsSubType(), getPnsTime(), getNmsEventList(), getMessage(),
                getPnsDeviceToken());
    }

    @Override
    public String toString() {
        // The transaction id is printed without quotes, unlike the other strings. The recipients,
        // event list and nested message are expanded through their own toString, so one call
        // prints the whole payload tree.
        return "PushMessage{" +
                "mTransactionId=" + getTransactionId() +
                ", mServiceName='" + getServiceName() + '\'' +
                ", mTtl=" + getTtl() +
                ", mRecipients=" + getRecipients() +
                ", pnsChannel='" + getPnsChannel() + '\'' +
                ", channel='" + getChannel() + '\'' +
                ", mPnsType='" + getPnsType() + '\'' +
                ", mPnsSubType='" + getPnsSubType() + '\'' +
                ", mPnsTime='" + getPnsTime() + '\'' +
                ", mPnsDeviceToken='" + getPnsDeviceToken() + '\'' +
                ", nmsEventList=" + getNmsEventList() +
                ", message=" + getMessage() +
                '}';
    }
}
