package com.norlerel.sdk.reg.regObjects;

/**
 * One device registered on the user's lines: its name, instance id and status.
 */
public class RegisteredDevice {
    public String name;
    public String InstanceId;
    public String status;

    @Override
    public String toString() {
        return "RegisteredDevice{name=" + name + ", InstanceId=" + InstanceId + ", status=" + status + "}";
    }
}
