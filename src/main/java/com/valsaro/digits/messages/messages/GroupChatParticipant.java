/*
 * Parcelable value object for one group chat member: the phone number taken from the member's URI,
 * a status string, a resource URL and a role. The public constructor derives the number with
 * extractNumberFromUri, while the Parcel constructor reads the stored number as is. Only number,
 * status and resource URL are written to and read from the parcel, in the same order.
 */
package com.valsaro.digits.messages.messages;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupChatParticipant implements Parcelable {


    private String mNumber;
    private String mStatus;
    private String mResourceUrl;
    private String mRole;

    /**
     * aTarget must not be null, since extractNumberFromUri calls indexOf on it.
     */
    public GroupChatParticipant(String aTarget, String aStatus, String aResourceUrl){
        mNumber = extractNumberFromUri(aTarget);
        mStatus = aStatus;
        mResourceUrl = aResourceUrl;
    }

    /**
     * Reads fields in the order writeToParcel writes them; role is not in the parcel, so it stays
     * null here.
     */
    protected GroupChatParticipant(Parcel in) {
        mNumber = in.readString();
        mStatus = in.readString();
        mResourceUrl = in.readString();
    }

    public static final Creator<GroupChatParticipant> CREATOR = new Creator<GroupChatParticipant>() {
        @Override
        public GroupChatParticipant createFromParcel(Parcel in) {
            return new GroupChatParticipant(in);
        }

        @Override
        public GroupChatParticipant[] newArray(int size) {
            return new GroupChatParticipant[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }




    /**
     * Order must match the Parcel constructor: number, status, resource URL.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mNumber);
        parcel.writeString(mStatus);
        parcel.writeString(mResourceUrl);
    }

    /**To extract the phone number from the participant uri.*/
    private String extractNumberFromUri(String aTarget){

        String phoneMsisdn = aTarget;

        // For "sip:12345@host" the ":" is at 3 and "@" at 9, giving substring(4, 9) = "12345"; for
        // "tel:12345" with no "@" the end becomes the string length.
        int firstDollarIdx   = aTarget.indexOf(":");
        int atIdx    = aTarget.indexOf("@");
        // URIs without a host part run to the end of the string
        if (atIdx < 0) {
            atIdx = aTarget.length();
        }

        // Only strings containing "sip:" or "tel:" are trimmed; anything else, such as a bare
        // number, is returned unchanged.
        if(aTarget.contains("sip:") || aTarget.contains("tel:")){
            String phoneNumber =	phoneMsisdn.substring(firstDollarIdx + 1,atIdx);
            phoneMsisdn = phoneNumber;
        }

        return phoneMsisdn;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setResourceUrl(String mResourceUrl) {
        this.mResourceUrl = mResourceUrl;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String mRole) {
        this.mRole = mRole;
    }

    /**
     * Debug text listing all four fields, including the role.
     */
    @Override
    public String toString() {
        return " mNumber : " + mNumber + " mStatus " + mStatus + " mResourceUrl " + mResourceUrl + " mRole " + mRole;
    }
}
