/*
 * Holds the status and resource URL of a call transfer and copies both through a Parcel.
 * writeToParcel writes transferStatus then resourceURL, and the Parcel constructor reads them in
 * that order, so a change on one side must be mirrored on the other. The only declared constructor
 * takes a Parcel, and there are no setters, so the values do not change after they are read.
 */
package com.norlerel.sdk.call.callObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A "vvoipSessionTransferNotification" event, read by Gson: the status of a call transfer.
 * Parcelable, so it travels in the event Bundles.
 */
public class VoipSessionTransferNotification implements Parcelable {
    private String transferStatus;
    private String resourceURL;

    protected VoipSessionTransferNotification(Parcel in) {
        transferStatus = in.readString();
        resourceURL = in.readString();
    }

    public static final Creator<VoipSessionTransferNotification> CREATOR = new Creator<VoipSessionTransferNotification>() {
        @Override
        public VoipSessionTransferNotification createFromParcel(Parcel in) {
            return new VoipSessionTransferNotification(in);
        }

        @Override
        public VoipSessionTransferNotification[] newArray(int size) {
            return new VoipSessionTransferNotification[size];
        }
    };

    public String getTransferStatus() {
        return transferStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transferStatus);
        dest.writeString(resourceURL);
    }

    public String getResourceURL() {
        return resourceURL;
    }

    @Override
    public String toString() {
        return "VoipSessionTransferNotification{transferStatus=" + transferStatus + ", resourceURL=" + resourceURL + "}";
    }
}
