/*
 * Holds the receiving side's report on a call session as five strings, filled either through the
 * public no-arg constructor and setters or from a Parcel. writeToParcel writes callObjectRef,
 * receiverAddress, responseCode, sdp and status in that order, and the Parcel constructor reads
 * them back in the same order. Adding or moving a field means changing both. All values are kept
 * as text, so responseCode is compared as a String, and any field left unset stays null through
 * parceling.
 */
package com.norlerel.sdk.call.callObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A "receiverSessionStatus" event: the receiving side's status of a call session, its response
 * code, SDP and call object reference. Parcelable, so it travels in the event Bundles.
 */
public class ReceiverSessionStatus implements Parcelable {
    private String callObjectRef;
    private String receiverAddress;
    private String responseCode;
    private String sdp;
    private String status;

    /**
     * Needed because declaring the Parcel constructor removes the implicit default one; code that
     * builds the object field by field through the setters relies on it.
     */
    public ReceiverSessionStatus() {
    }

    protected ReceiverSessionStatus(Parcel in) {
        callObjectRef = in.readString();
        receiverAddress = in.readString();
        responseCode = in.readString();
        sdp = in.readString();
        status = in.readString();
    }

    public static final Creator<ReceiverSessionStatus> CREATOR = new Creator<ReceiverSessionStatus>() {
        @Override
        public ReceiverSessionStatus createFromParcel(Parcel in) {
            return new ReceiverSessionStatus(in);
        }

        @Override
        public ReceiverSessionStatus[] newArray(int size) {
            return new ReceiverSessionStatus[size];
        }
    };

    public void setCallObjectRef(String callObjectRef) {
        this.callObjectRef = callObjectRef;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callObjectRef);
        dest.writeString(receiverAddress);
        dest.writeString(responseCode);
        dest.writeString(sdp);
        dest.writeString(status);
    }

    public String getCallObjectRef() {
        return callObjectRef;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getSdp() {
        return sdp;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Prints every field, the full SDP included, so the line can be long.
        return "ReceiverSessionStatus{" + "callObjectRef=" + callObjectRef + ", " + "receiverAddress=" + receiverAddress + ", " + "responseCode=" + responseCode + ", " + "sdp=" + sdp + ", " + "status=" + status + "}";
    }
}
