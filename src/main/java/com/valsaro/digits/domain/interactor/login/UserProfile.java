/*
 * Holds a user's profile strings, a list of Address values and two capability flags, and lets
 * Android pass the object between components as a Parcelable. writeToParcel and the Parcel
 * constructor write and read the same twelve values in the same order, and CREATOR is how the
 * platform rebuilds an instance from a Parcel. equals and hashCode both cover all twelve values,
 * so two profiles compare equal only when every field matches.
 */
package com.valsaro.digits.domain.interactor.login;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserProfile implements Parcelable {

    public String mFirstName;
    public String mLastName;
    public String mEmail;
    public String mTenantName;
    public String mUID;
    public String mTenantRealm;
    public String mLogoUrl;
    /**
     * Starts as an empty list for objects built with the no-arg constructor; after unparceling it
     * holds whatever createTypedArrayList returns.
     */
    public List<Address> mAddresses = new ArrayList<>();
    public String mUserImageUrl;
    public String mPhoneNumber;


    /**
     * Leaves every String field null, mAddresses empty and both flags false; callers fill the
     * public fields directly or through the setters.
     */
    public UserProfile() {

    }

    /**
     * Android finds this static field by name when it unparcels a UserProfile; createFromParcel
     * hands the Parcel to the protected constructor, which must read fields in writeToParcel's
     * order.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    @Override
    public String toString() {

        // Shows only the six identity fields, and null values print as "null"; addresses, URLs,
        // phone number and flags are left out.
        return " FirstName:" + mFirstName +
                " LastName:" + mLastName +
                " Email:" + mEmail +
                " TenantName:" + mTenantName +
                " UID:" + mUID +
                " tenantRealm:" + mTenantRealm
                ;
    }

    /**
     * Each flag travels through the parcel as one byte, 1 for true and 0 for false.
     */
    public boolean userImageUploadSupported;
    public boolean updatePersonSupported;

    /**
     * Reads values in exactly the order writeToParcel writes them; swapping any two reads here or
     * there would put values into the wrong fields. The flags come back true for any nonzero byte.
     */
    protected UserProfile(Parcel in) {
        mFirstName = in.readString();
        mLastName = in.readString();
        mEmail = in.readString();
        mTenantName = in.readString();
        mUID = in.readString();
        mTenantRealm = in.readString();
        mLogoUrl = in.readString();
        mAddresses = in.createTypedArrayList(Address.CREATOR);
        mUserImageUrl = in.readString();
        mPhoneNumber = in.readString();
        userImageUploadSupported = in.readByte() != 0;
        updatePersonSupported = in.readByte() != 0;
    }
    public boolean isUserImageUploadSupported() {
        return userImageUploadSupported;
    }

    public boolean isUpdatePersonSupported() {
        return updatePersonSupported;
    }

    public String getFullName() {
        // Concatenates without null checks, so a first name "Ann" with a null last name gives "Ann
        // null".
        return mFirstName + " " + mLastName;
    }

    public String getFullAddress() {
        String fullAddress = "";
        return fullAddress;
    }

    public String getmEmail() {
        return mEmail;
    }

    public String getmLogoUrl() {
        return mLogoUrl;
    }

    public String getmUserImageUrl() {
        return mUserImageUrl;
    }
    public void setmUserImageUrl(String mUserImageUrl) {
        this.mUserImageUrl = mUserImageUrl;
    }
    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mEmail);
        dest.writeString(mTenantName);
        dest.writeString(mUID);
        dest.writeString(mTenantRealm);
        dest.writeString(mLogoUrl);
        // writeTypedList writes the list size and then each Address through its own writeToParcel;
        // the constructor reads it back with Address.CREATOR. A null list is written as a length
        // of -1 and comes back as null.
        dest.writeTypedList(mAddresses);
        dest.writeString(mUserImageUrl);
        dest.writeString(mPhoneNumber);
        dest.writeByte((byte) (userImageUploadSupported ? 1 : 0));
        dest.writeByte((byte) (updatePersonSupported ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain UserProfile.
        if (o == null || getClass() != o.getClass()) return false;
        UserProfile that = (UserProfile) o;
        return userImageUploadSupported == that.userImageUploadSupported &&
                updatePersonSupported == that.updatePersonSupported &&
                Objects.equals(mFirstName, that.mFirstName) &&
                Objects.equals(mLastName, that.mLastName) &&
                Objects.equals(mEmail, that.mEmail) &&
                Objects.equals(mTenantName, that.mTenantName) &&
                Objects.equals(mUID, that.mUID) &&
                Objects.equals(mTenantRealm, that.mTenantRealm) &&
                Objects.equals(mLogoUrl, that.mLogoUrl) &&
                Objects.equals(mAddresses, that.mAddresses) &&
                Objects.equals(mUserImageUrl, that.mUserImageUrl) &&
                Objects.equals(mPhoneNumber, that.mPhoneNumber);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal profiles get equal hash codes; the two
        // booleans are boxed into the array.
        return Objects.hash(mFirstName, mLastName, mEmail, mTenantName, mUID, mTenantRealm, mLogoUrl, mAddresses, mUserImageUrl, mPhoneNumber, userImageUploadSupported, updatePersonSupported);
    }
}
