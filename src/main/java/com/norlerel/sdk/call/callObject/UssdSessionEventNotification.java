/*
 * Holds one USSD session event (the originator address, the reply text and a status) and copies it
 * through a Parcel. writeToParcel writes originatorAddress, ussdBlob and status in that order, and
 * the Parcel constructor reads them back in the same order, so both must change together. The only
 * declared constructor takes a Parcel, and nothing in the class sets the fields otherwise. Null
 * values survive the round trip as null.
 */
package com.norlerel.sdk.call.callObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A "ussdSessionEventNotification" event, read by Gson: the USSD reply text (ussdBlob), its
 * status and sender. Parcelable, so it travels in the
 * event Bundles.
 */
public class UssdSessionEventNotification implements Parcelable {
    private String originatorAddress;
    /**
     * Kept as one String; no parsing or splitting is done here.
     */
    private String ussdBlob;
    private String status;

    protected UssdSessionEventNotification(Parcel in) {
        originatorAddress = in.readString();
        ussdBlob = in.readString();
        status = in.readString();
    }

    public static final Creator<UssdSessionEventNotification> CREATOR = new Creator<UssdSessionEventNotification>() {
        @Override
        public UssdSessionEventNotification createFromParcel(Parcel in) {
            return new UssdSessionEventNotification(in);
        }

        @Override
        public UssdSessionEventNotification[] newArray(int size) {
            return new UssdSessionEventNotification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originatorAddress);
        dest.writeString(ussdBlob);
        dest.writeString(status);
    }

    public String getOriginatorAddress() {
        return originatorAddress;
    }

    public String getUssdBlob() {
        return ussdBlob;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "UssdSessionEventNotification{" + "originatorAddress=" + originatorAddress + ", " + "ussdBlob=" + ussdBlob + ", " + "status=" + status + "}";
    }
}
