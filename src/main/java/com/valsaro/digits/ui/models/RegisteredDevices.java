/*
 * Value object for a device, identified by a display name and an instance id, with equality,
 * hashing and a debug string all built from those two fields.
 */
package com.valsaro.digits.ui.models;

import java.util.Objects;

public class RegisteredDevices {
    public String mInstanceId;
    public String mName;

    public RegisteredDevices(String name, String instanceId) {
        this.mName = name;
        this.mInstanceId = instanceId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public void setInstanceId(String instanceId) {
        this.mInstanceId = instanceId;
    }

    @Override
    public String toString() {
        return "RegDevices{" +
                "name='" + mName + '\'' +
                ", Id='" + mInstanceId + '\'' +
                '}';
    }

    /**
     * Objects.equals lets null fields compare without throwing. equals and hashCode use the same
     * two fields, but the fields are public and mutable, so changing one after the object is
     * stored as a HashMap key or HashSet element breaks lookups.
     */
    @Override
    public boolean equals(Object obj) {
        if( !(obj instanceof RegisteredDevices) )
            return false;
        RegisteredDevices device = (RegisteredDevices) obj;
        return Objects.equals(mInstanceId, device.mInstanceId) &&
                Objects.equals(mName, device.mName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mName, this.mInstanceId);
    }
}
