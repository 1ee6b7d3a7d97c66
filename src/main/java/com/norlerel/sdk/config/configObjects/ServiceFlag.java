/*
 * Holds one service name and its on/off flag for parcelling inside a line's data. The Parcel
 * constructor must read the name first and then the flag byte, in the same order writeToParcel
 * writes them.
 */
package com.norlerel.sdk.config.configObjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One service of a line (by name) and whether it is enabled. Parcelled inside LineInfo.
 */
public class ServiceFlag implements Parcelable {
    private String serviceName;
    /**
     * Sent as a single byte, 1 or 0, since Parcel is written byte-wise here.
     */
    private boolean serviceFlag;

    public ServiceFlag() {
    }

    /**
     * The read order must match writeToParcel exactly; reading them the other way round would put
     * the flag byte into the name.
     */
    protected ServiceFlag(Parcel in) {
        serviceName = in.readString();
        // Any nonzero byte reads as true.
        serviceFlag = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild the flag from a Parcel; newArray returns slots that are all null.
     */
    public static final Creator<ServiceFlag> CREATOR = new Creator<ServiceFlag>() {
        @Override
        public ServiceFlag createFromParcel(Parcel in) {
            return new ServiceFlag(in);
        }

        @Override
        public ServiceFlag[] newArray(int size) {
            return new ServiceFlag[size];
        }
    };

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceFlag(boolean serviceFlag) {
        this.serviceFlag = serviceFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceName);
        dest.writeByte((byte) (serviceFlag ? 1 : 0));
    }

    @Override
    public String toString() {
        // Prints e.g. "voice=true"; an unset name prints as "null".
        return serviceName + "=" + serviceFlag;
    }
}
