/*
 * Models an offer read from JSON with a video-upgrade flag, a free-form media indicator and a type
 * string, and compares offers by value across all three.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Offer {
    /**
     * A missing "allowVideoUpgrade" key leaves false, and false is also what two offers without
     * the key compare as.
     */
    @SerializedName("allowVideoUpgrade")
    @Expose
    private boolean mAllowVideoUpgrade;
    /**
     * Declared as Object, so Gson fills it with a generic value that fits the JSON. That is a map
     * for an object, a list for an array, a Double for a number, a String or a Boolean. equals and
     * hashCode then rely on those types' own methods.
     */
    @SerializedName("mediaIndicator")
    @Expose
    private Object mMediaIndicator;
    @SerializedName("type")
    @Expose
    private String mType;

    public boolean isAllowVideoUpgrade() {
        return mAllowVideoUpgrade;
    }

    public void setAllowVideoUpgrade(boolean allowVideoUpgrade) {
        this.mAllowVideoUpgrade = allowVideoUpgrade;
    }

    public Object getMediaIndicator() {
        return mMediaIndicator;
    }

    public void setMediaIndicator(Object mediaIndicator) {
        this.mMediaIndicator = mediaIndicator;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Offer offer = (Offer) o;
        return !(mAllowVideoUpgrade != offer.mAllowVideoUpgrade ||
                !Objects.equals(mMediaIndicator, offer.mMediaIndicator) ||
                !Objects.equals(mType, offer.mType));
    }

    @Override
    public int hashCode() {
        // Objects.hash(false, null, null) gives 1218548. Starting at 1, 31*1+1237 is 1268 for
        // false, then the two null steps give 39308 and 1218548.
        return Objects.hash(mAllowVideoUpgrade, mMediaIndicator, mType);
    }

    @Override
    public String toString() {
        return "Offer{" +
                "mAllowVideoUpgrade=" + mAllowVideoUpgrade +
                ", mMediaIndicator=" + mMediaIndicator +
                ", mType='" + mType + '\'' +
                '}';
    }
}
