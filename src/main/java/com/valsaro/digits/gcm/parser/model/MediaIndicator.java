/*
 * Gson model for a media indicator: a list of Payload entries plus type, entry index and direction
 * from the JSON keys payload, type, entryIdx and direction. equals, hashCode and toString cover
 * all four.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class MediaIndicator {
    @Expose
    @SerializedName("payload")
    private List<Payload> mPayload;

    @Expose
    @SerializedName("type")
    private String mType;

    /**
     * Primitive int, so a missing entryIdx key leaves 0, which cannot be told apart from an
     * explicit 0; a fractional or out-of-int-range JSON number fails parsing.
     */
    @Expose
    @SerializedName("entryIdx")
    private int mEntryIdx;

    @Expose
    @SerializedName("direction")
    private String mDirection;

    public List<Payload> getPayload() {
        return mPayload;
    }

    public void setPayload(List<Payload> payload) {
        mPayload = payload;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public int getEntryIdx() {
        return mEntryIdx;
    }

    public void setEntryIdx(int entryIdx) {
        mEntryIdx = entryIdx;
    }

    public String getDirection() {
        return mDirection;
    }

    public void setDirection(String direction) {
        mDirection = direction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaIndicator that = (MediaIndicator) o;
        // The int is compared with ==, the other fields with Objects.equals, so two null payload
        // lists count as equal.
        return mEntryIdx == that.mEntryIdx && Objects.equals(mPayload, that.mPayload) && Objects.equals(mType, that.mType) && Objects.equals(mDirection, that.mDirection);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPayload, mType, mEntryIdx, mDirection);
    }

    @Override
    public String toString() {
        return "MediaIndicator{" + "mPayload=" + mPayload + ", mType='" + mType + '\'' + ", mEntryIdx=" + mEntryIdx + ", mDirection='" + mDirection + '\'' + '}';
    }
}
