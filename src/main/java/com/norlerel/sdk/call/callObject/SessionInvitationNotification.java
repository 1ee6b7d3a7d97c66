/*
 * Holds the details of one incoming session invitation: originator and receiver names and
 * addresses, the call object reference, an Offer, an SDP string, a verification status and a
 * server correlator. Each detail has a plain getter and setter with no checks, so any field may be
 * null. toString joins the values into one labelled line. The class declares Parcelable and
 * returns 0 from describeContents.
 */
package com.norlerel.sdk.call.callObject;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionInvitationNotification implements Parcelable {

    private String originatorName;

    private String callObjectRef;

    private String receiverName;

    /**
     * Held as an Offer object; toString prints it through Offer's own toString, or as null when
     * unset.
     */
    private Offer offer;

    private String receiverAddress;

    private String sdp;

    private String originatorAddress;

    /**
     * Stored exactly as given; this class never interprets or checks its value.
     */
    private String verificationStatus;

    private String serverCorrelator;

    public String getServerCorrelator() {
        return serverCorrelator;
    }

    public void setServerCorrelator(String serverCorrelator) {
        this.serverCorrelator = serverCorrelator;
    }

    public String getOriginatorName ()
    {
        return originatorName;
    }

    public void setOriginatorName (String originatorName)
    {
        this.originatorName = originatorName;
    }

    public String getCallObjectRef ()
    {
        return callObjectRef;
    }

    public void setCallObjectRef (String callObjectRef)
    {
        this.callObjectRef = callObjectRef;
    }

    public String getReceiverName ()
    {
        return receiverName;
    }

    public void setReceiverName (String receiverName)
    {
        this.receiverName = receiverName;
    }

    public String getReceiverAddress ()
    {
        return receiverAddress;
    }

    public void setReceiverAddress (String receiverAddress)
    {
        this.receiverAddress = receiverAddress;
    }

    public Offer getOffer() {
        return offer;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    public String getSdp ()
    {
        return sdp;
    }

    public void setSdp (String sdp)
    {
        this.sdp = sdp;
    }

    public String getOriginatorAddress ()
    {
        return originatorAddress;
    }

    public void setOriginatorAddress (String originatorAddress)
    {
        this.originatorAddress = originatorAddress;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(String verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    /**
     * String concatenation turns any null field into the text null rather than throwing.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [originatorName = "+originatorName+", callObjectRef = "+callObjectRef+", receiverName = "+receiverName+", offer = "+offer+", receiverAddress = "+receiverAddress+", sdp = "+sdp+", originatorAddress = "+originatorAddress+", verificationStatus = "+verificationStatus+"]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
