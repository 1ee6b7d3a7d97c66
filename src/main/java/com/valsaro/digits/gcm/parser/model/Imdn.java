/*
 * Gson model for delivery notification lists: the strings under the JSON keys read and delivered.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Imdn {
    @Expose
    @SerializedName("read")
    private List<String> mRead = new ArrayList<>();

    @Expose
    @SerializedName("delivered")
    private List<String> mDelivered = new ArrayList<>();

    public List<String> getRead() {
        return mRead;
    }

    public void setRead(List<String> mRead) {
        this.mRead = mRead;
    }

    public List<String> getDelivered() {
        return mDelivered;
    }

    public void setDelivered(List<String> mDelivered) {
        this.mDelivered = mDelivered;
    }

    @Override
    public String toString() {
        return "Imdn{" + "mRead=" + getRead() + ", mDelivered=" + getDelivered() + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Imdn imdn = (Imdn) o;
        // Lists are compared element by element, in order.
        return Objects.equals(getRead(), imdn.getRead()) && Objects.equals(getDelivered(), imdn.getDelivered());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getRead(), getDelivered());
    }
}
