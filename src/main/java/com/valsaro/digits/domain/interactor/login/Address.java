/*
 * Holds one address as three public strings that pass between Android components as a Parcelable
 * and compare by value, with null allowed in any field.
 */
package com.valsaro.digits.domain.interactor.login;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/** One postal address of the signed-in user's profile (street, city, country code). */
public class Address implements Parcelable {

    public String mStreetAddress;
    public String mCity;
    public String mCountryCode;

    public Address(String streetAddress, String city, String countryCode) {
        mStreetAddress = streetAddress;
        mCity = city;
        mCountryCode = countryCode;
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; changing one order without
     * the other would put the city into the street field and so on.
     */
    protected Address(Parcel in) {
        mStreetAddress = in.readString();
        mCity = in.readString();
        mCountryCode = in.readString();
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStreetAddress);
        dest.writeString(mCity);
        dest.writeString(mCountryCode);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Address)) return false;
        Address that = (Address) o;
        // Objects.equals treats two nulls as equal, so two addresses with every field null match;
        // hashCode uses the same three fields to stay consistent with this.
        return Objects.equals(mStreetAddress, that.mStreetAddress) && Objects.equals(mCity, that.mCity)
                && Objects.equals(mCountryCode, that.mCountryCode);
    }

    @Override
    public int hashCode() {
        // The fields are public, so changing one after the object is used as a HashSet entry or
        // HashMap key changes this hash and the entry can no longer be found.
        return Objects.hash(mStreetAddress, mCity, mCountryCode);
    }
}
