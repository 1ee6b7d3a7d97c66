/*
 * Gson model for one instance entry with its id, name and status strings, all nullable.
 * PnsJsonParser.createGson registers CustomTypeAdapter for List<Instance>, so on the GCM path such
 * a list can be given as an array of these objects or as a single object.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Instance {
    @Expose
    @SerializedName("instanceId")
    private String mInstanceId;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("status")
    private String mStatus;

    public String getInstanceId() {
        return mInstanceId;
    }

    public void setInstanceId(String instanceId) {
        mInstanceId = instanceId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Instance instance = (Instance) o;
        // Equality uses all three fields and matches hashCode, so instances can be compared or
        // kept in sets by value.
        return Objects.equals(mInstanceId, instance.mInstanceId) && Objects.equals(mName, instance.mName) && Objects.equals(mStatus, instance.mStatus);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mInstanceId, mName, mStatus);
    }

    @Override
    public String toString() {
        return "Instance{" +
                "mInstanceId='" + mInstanceId + '\'' +
                ", mName='" + mName + '\'' +
                ", mStatus='" + mStatus + '\'' +
                '}';
    }
}
