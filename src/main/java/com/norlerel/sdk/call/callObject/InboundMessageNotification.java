/*
 * Holds the sender address and text of one incoming message and copies both through a Parcel.
 * writeToParcel writes senderAddress then message, and the Parcel constructor reads them in that
 * order, so a reordering on one side must be mirrored on the other. The only declared constructor
 * takes a Parcel, and there are no setters, so nothing in the class fills the fields outside
 * parceling.
 */
package com.norlerel.sdk.call.callObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An "inboundMessageNotification" event, read by Gson: a message sent to the line outside a
 * chat. Parcelable, so it travels in the
 * event Bundles.
 */
public class InboundMessageNotification implements Parcelable {
    private String senderAddress;
    private String message;

    protected InboundMessageNotification(Parcel in) {
        senderAddress = in.readString();
        message = in.readString();
    }

    public static final Creator<InboundMessageNotification> CREATOR = new Creator<InboundMessageNotification>() {
        @Override
        public InboundMessageNotification createFromParcel(Parcel in) {
            return new InboundMessageNotification(in);
        }

        @Override
        public InboundMessageNotification[] newArray(int size) {
            return new InboundMessageNotification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(senderAddress);
        dest.writeString(message);
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "InboundMessageNotification{" + "senderAddress=" + senderAddress + ", " + "message=" + message + "}";
    }
}
