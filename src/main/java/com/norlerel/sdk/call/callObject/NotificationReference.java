/*
 * Carries six values that identify one notification: three strings (login instance, device id,
 * node FQDN) and three ints (epoch time, notification id, sequence number). Each value has a plain
 * getter and setter. It can be sent through a Parcel: writeToParcel writes the strings and then
 * the ints, and CREATOR reads them back in the same order into an object made by the implicit
 * no-argument constructor. toString formats all six values as one line for logs.
 */
package com.norlerel.sdk.call.callObject;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationReference implements Parcelable {

    private String loginInstance;
    private String deviceId;
    private String nodeFqdn;
    private int epochTime;
    private int notificationId;
    private int sequenceNumber;

    public String getLoginInstance(){
        return loginInstance;
    }

    public void setLoginInstance(String loginInstance){
        this.loginInstance = loginInstance;
    }

    public String getDeviceId(){
        return deviceId;
    }

    public void setDeviceId(String deviceId){
        this.deviceId = deviceId;
    }

    public String getNodeFqdn(){
        return nodeFqdn;
    }

    public void setNodeFqdn(String nodeFqdn){
        this.nodeFqdn = nodeFqdn;
    }

    public int getEpochTime(){
        return epochTime;
    }

    public void setEpochTime(int epochTime){
        this.epochTime = epochTime;
    }

    public int getNotificationId(){
        return notificationId;
    }

    public void setNotificationId(int notificationId){
        this.notificationId = notificationId;
    }

    public int getSequenceNumber(){
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber){
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match CREATOR's reads exactly, since Parcel values have no names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginInstance);
        dest.writeString(deviceId);
        dest.writeString(nodeFqdn);
        dest.writeInt(epochTime);
        dest.writeInt(notificationId);
        dest.writeInt(sequenceNumber);
    }

    /**
     * Builds an empty object, then assigns fields directly in writeToParcel's order: string,
     * string, string, int, int, int.
     */
    public static final Parcelable.Creator<NotificationReference> CREATOR =
            new Parcelable.Creator<NotificationReference>() {
                @Override
                public NotificationReference createFromParcel(Parcel in) {
                    NotificationReference ref = new NotificationReference();
                    ref.loginInstance = in.readString();
                    ref.deviceId = in.readString();
                    ref.nodeFqdn = in.readString();
                    ref.epochTime = in.readInt();
                    ref.notificationId = in.readInt();
                    ref.sequenceNumber = in.readInt();
                    return ref;
                }

                @Override
                public NotificationReference[] newArray(int size) {
                    return new NotificationReference[size];
                }
            };

    /**
     * Wraps the string fields in single quotes, so a null field prints as 'null'; for example, a
     * null deviceId gives deviceId='null'.
     */
    @Override
    public String toString() {
        String log =
                "NotificationReference{" +
                        "loginInstance='" + loginInstance + '\'' +
                        ", deviceId='" + deviceId + '\'' +
                        ", nodeFqdn='" + nodeFqdn + '\'' +
                        ", epochTime=" + epochTime +
                        ", notificationId=" + notificationId +
                        ", sequenceNumber=" + sequenceNumber +
                        '}';
        return log;
    }
}
