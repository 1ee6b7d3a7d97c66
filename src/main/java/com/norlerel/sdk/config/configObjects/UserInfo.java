/*
 * Carries a user's name, e-mail, ids and content server URL from the line information into the
 * Account by Android parcelling. The Parcel constructor reads the six strings in the same order
 * writeToParcel writes them; adding a field means adding it at the same position in both. The
 * fields can only be set, not read back, except through toString.
 */
package com.norlerel.sdk.config.configObjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The consumer user's details from the line information: names, e-mail, user ids and content
 * server URL. Parcelled inside the Account.
 */
public class UserInfo implements Parcelable {
    /**
     * All six values are strings and null until set; Parcel writes and reads null strings as they
     * are.
     */
    private String firstName;
    private String lastName;
    private String email;
    private String tmobileid;
    private String orig_tmobileid;
    private String contentServerUrl;

    public UserInfo() {
    }

    /**
     * Reads in exactly the order of writeToParcel; since every field is a String, a change in
     * order would not fail, it would just put values in the wrong fields.
     */
    protected UserInfo(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        tmobileid = in.readString();
        orig_tmobileid = in.readString();
        contentServerUrl = in.readString();
    }

    /**
     * Android calls this to rebuild the object from a Parcel; newArray returns an array with every
     * slot null.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTmobileid(String tmobileid) {
        this.tmobileid = tmobileid;
    }

    public void setOrig_tmobileid(String orig_tmobileid) {
        this.orig_tmobileid = orig_tmobileid;
    }

    public void setContentServerUrl(String contentServerUrl) {
        this.contentServerUrl = contentServerUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format; it must stay in step with the Parcel constructor
        // above.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(tmobileid);
        dest.writeString(orig_tmobileid);
        dest.writeString(contentServerUrl);
    }

    @Override
    public String toString() {
        // Prints every field, with null values shown as "null".
        return "UserInfo{firstName=" + firstName + ", lastName=" + lastName + ", email=" + email
                + ", tmobileid=" + tmobileid + ", orig_tmobileid=" + orig_tmobileid
                + ", contentServerUrl=" + contentServerUrl + "}";
    }
}
