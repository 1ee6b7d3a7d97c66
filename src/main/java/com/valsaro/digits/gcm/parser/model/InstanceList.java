/*
 * Wraps the list of Instance entries found under the capitalized JSON key Instance.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class InstanceList {
    @Expose
    @SerializedName("Instance")
    private List<Instance> mInstance;

    public List<Instance> getInstance() {
        return mInstance;
    }

    public void setInstance(List<Instance> instance) {
        mInstance = instance;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InstanceList that = (InstanceList) o;
        return Objects.equals(mInstance, that.mInstance);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mInstance);
    }

    @Override
    public String toString() {
        return "InstanceList{" +
                "mInstance=" + mInstance +
                '}';
    }
}
