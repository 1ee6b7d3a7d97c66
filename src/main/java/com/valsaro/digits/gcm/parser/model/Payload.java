/*
 * Holds a payload's numeric type and encoding name as read from JSON, and compares payloads by
 * value across both fields.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Payload {

    /**
     * Primitive int, so a missing "payloadType" key reads as 0, and that 0 takes part in equals
     * and hashCode.
     */
    @SerializedName("payloadType")
    @Expose
    private int mPayloadType;

    @SerializedName("encoding")
    @Expose
    private String mEncoding;

    public int getPayloadType() {
        return mPayloadType;
    }

    public void setPayloadType(int payloadType) {
        this.mPayloadType = payloadType;
    }

    public String getEncoding() {
        return mEncoding;
    }

    public void setEncoding(String encoding) {
        this.mEncoding = encoding;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Payload payload = (Payload) o;
        return !(mPayloadType != payload.mPayloadType ||
                !Objects.equals(mEncoding, payload.mEncoding));
    }

    @Override
    public int hashCode() {
        // Objects.hash(1, null) is 992: 31*1+1 gives 32, then 31*32+0 gives 992.
        return Objects.hash(mPayloadType, mEncoding);
    }

    @Override
    public String toString() {
        return "Payload{" +
                "mPayloadType=" + mPayloadType +
                ", mEncoding='" + mEncoding + '\'' +
                '}';
    }
}
