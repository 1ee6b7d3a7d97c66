/*
 * Models one participant with a name, an address, an originator flag and a status. It is filled
 * either by Gson from JSON or in code through the nested Builder. Gson creates it with the empty
 * constructor and sets fields directly. Code calls the add methods on a Builder in any order and
 * then build, which copies the builder's current values into a new Participant.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Participant {
    @SerializedName("name")
    @Expose
    private String mName;
    @SerializedName("address")
    @Expose
    private String mAddress;
    @SerializedName("isOriginator")
    @Expose
    private boolean mIsOriginator;
    @SerializedName("status")
    @Expose
    private String mStatus;

    /**
     * Kept for Gson, which uses a no-argument constructor when one exists; all fields start as
     * null or false.
     */
    public Participant() {

    }

    /**
     * Copies the four builder values at call time, so changing the builder afterwards does not
     * affect a Participant already built.
     */
    public Participant(Builder builder) {
        this.mName = builder.mName;
        this.mAddress = builder.mAddress;
        this.mIsOriginator = builder.mIsOriginator;
        this.mStatus = builder.mStatus;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public boolean isOriginator() {
        return mIsOriginator;
    }

    public void setIsOriginator(boolean isOriginator) {
        this.mIsOriginator = isOriginator;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Participant that = (Participant) o;
        return !(mIsOriginator != that.mIsOriginator ||
                !Objects.equals(mName, that.mName) ||
                !Objects.equals(mAddress, that.mAddress) ||
                !Objects.equals(mStatus, that.mStatus));
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mAddress, mIsOriginator, mStatus);
    }

    @Override
    public String toString() {
        return "Participant{" +
                "mName='" + mName + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mIsOriginator=" + mIsOriginator +
                ", mStatus='" + mStatus + '\'' +
                '}';
    }

    /**
     * The fields are package-private and default to null and false, so a value never added stays
     * unset, and calling the same add method twice keeps the last value. Each add returns this for
     * chaining, as in new Builder().addName(name).addIsOriginator(true).build().
     */
    public static class Builder {
        String mName;
        String mAddress;
        boolean mIsOriginator;
        String mStatus;

        public Builder addName(String name) {
            this.mName = name;
            return this;
        }

        public Builder addAddress(String address) {
            this.mAddress = address;
            return this;
        }

        public Builder addIsOriginator(boolean isOriginator) {
            this.mIsOriginator = isOriginator;
            return this;
        }

        public Builder addStatus(String status) {
            this.mStatus = status;
            return this;
        }

        /**
         * Returns a new Participant on each call, so one builder can produce several instances,
         * each holding the values set up to that point.
         */
        public Participant build() {
            return new Participant(this);
        }
    }
}
