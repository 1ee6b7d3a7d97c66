/*
 * Holds one session status notification as read from push JSON by Gson, with the same nine
 * @SerializedName keys as the invitation notification. Each field is marked @Expose so Gson
 * instances that drop unexposed fields still map it. It is a plain mutable bean with value
 * equality over every field. EventJsonCreator reads its call object reference only when a push
 * carries no invitation notification.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SessionStatusNotification {

    @SerializedName("receiverAddress")
    @Expose
    private String mReceiverAddress;
    /**
     * Compared and hashed through Offer's own equals and hashCode, so this field matches only as
     * far as Offer defines.
     */
    @SerializedName("offer")
    @Expose
    private Offer mOffer;
    @SerializedName("originatorAddress")
    @Expose
    private String mOriginatorAddress;
    @SerializedName("originatorName")
    @Expose
    private String mOriginatorName;
    @SerializedName("serverCorrelator")
    @Expose
    private String mServerCorrelator;
    @SerializedName("receiverName")
    @Expose
    private String mReceiverName;
    /**
     * EventJsonCreator takes the text after the last "/" as the call ID, used when the message has
     * no invitation notification alongside this one.
     */
    @SerializedName("callObjectRef")
    @Expose
    private String mCallObjectRef;
    @SerializedName("callType")
    @Expose
    private String mCallType;
    @SerializedName("sdp")
    @Expose
    private String mSdp;

    public String getReceiverAddress() {
        return mReceiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        mReceiverAddress = receiverAddress;
    }

    public Offer getOffer() {
        return mOffer;
    }

    public void setOffer(Offer offer) { mOffer = offer; }

    public String getOriginatorAddress() {
        return mOriginatorAddress;
    }

    public void setOriginatorAddress(String originatorAddress) {
        mOriginatorAddress = originatorAddress;
    }

    public String getOriginatorName() {
        return mOriginatorName;
    }

    public void setOriginatorName(String originatorName) {
        mOriginatorName = originatorName;
    }

    public String getServerCorrelator() {
        return mServerCorrelator;
    }

    public void setServerCorrelator(String serverCorrelator) {
        mServerCorrelator = serverCorrelator;
    }

    public String getReceiverName() {
        return mReceiverName;
    }

    public void setReceiverName(String receiverName) {
        mReceiverName = receiverName;
    }

    public String getCallObjectRef() {
        return mCallObjectRef;
    }

    public void setCallObjectRef(String callObjectRef) {
        mCallObjectRef = callObjectRef;
    }

    public String getCallType() {
        return mCallType;
    }

    public void setCallType(String callType) {
        mCallType = callType;
    }

    public String getSdp() {
        return mSdp;
    }

    public void setSdp(String sdp) {
        mSdp = sdp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a SessionInvitationNotification with the same values never
        // equals this object, and neither does any subclass.
        if (o == null || getClass() != o.getClass()) return false;
        SessionStatusNotification that = (SessionStatusNotification) o;
        // Objects.equals treats two nulls as equal, so fields unset on both sides do not break
        // equality.
        return Objects.equals(mReceiverAddress, that.mReceiverAddress) &&
                Objects.equals(mOffer, that.mOffer) &&
                Objects.equals(mOriginatorAddress, that.mOriginatorAddress) &&
                Objects.equals(mOriginatorName, that.mOriginatorName) &&
                Objects.equals(mServerCorrelator, that.mServerCorrelator) &&
                Objects.equals(mReceiverName, that.mReceiverName) &&
                Objects.equals(mCallObjectRef, that.mCallObjectRef) &&
                Objects.equals(mCallType, that.mCallType) &&
                Objects.equals(mSdp, that.mSdp);
    }

    @Override
    public int hashCode() {
        // Covers exactly the fields compared in equals, which keeps the equals and hashCode
        // contract; changing one method requires changing the other.
        return Objects
                .hash(mReceiverAddress, mOffer, mOriginatorAddress, mOriginatorName, mServerCorrelator, mReceiverName,
                        mCallObjectRef, mCallType, mSdp);
    }

    @Override
    public String toString() {
        return "SessionInvitationNotification{" +
                "mReceiverAddress='" + mReceiverAddress + '\'' +
                ", mOffer=" + mOffer +
                ", mOriginatorAddress='" + mOriginatorAddress + '\'' +
                ", mOriginatorName='" + mOriginatorName + '\'' +
                ", mServerCorrelator='" + mServerCorrelator + '\'' +
                ", mReceiverName='" + mReceiverName + '\'' +
                ", mCallObjectRef='" + mCallObjectRef + '\'' +
                ", mCallType='" + mCallType + '\'' +
                ", mSdp='" + mSdp + '\'' +
                '}';
    }
}
