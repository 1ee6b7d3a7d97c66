/*
 * Holds one line's registration data, built through setters. Only msisdn, the permission flag and
 * the instance list can be read back through getters; the other fields show up only in toString.
 * RegStatus, InstanceList and Instance are inner classes, not static ones, so each is created
 * through an enclosing object, for example regInfo.new RegStatus().
 */
package com.norlerel.sdk.reg.regObjects;

import java.util.Arrays;

/**
 * Registration info of one line as the gateway reports it: msisdn, line id, SIM flag, e-mail,
 * registration status and the instances registered on the line.
 */
public class RegInfo {
    /**
     * Starts as false until a parser sets it.
     */
    private boolean permissionChangeTrigger;
    private String msisdn;
    private String lineId;
    /**
     * Kept as text, not a boolean, so any value the gateway sends is stored unchanged.
     */
    private String isSim;
    private String email;
    private RegStatus regStatus;
    private InstanceList instanceList;

    /**
     * Its fields have setters but no getters. Outside this class its values are seen only through
     * RegInfo.toString.
     */
    public class RegStatus {
        private String duration;
        private String registrationState;

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setRegistrationState(String registrationState) {
            this.registrationState = registrationState;
        }

        @Override
        public String toString() {
            return "{duration=" + duration + ", registrationState=" + registrationState + "}";
        }
    }

    public class InstanceList {
        /**
         * May be null. InstanceList.toString then prints "null", because Arrays.toString(null)
         * returns that.
         */
        private Instance[] instance;

        public class Instance {
            private String name;
            private String instanceId;
            private String status;

            public String getName() {
                return name;
            }

            public String getInstanceId() {
                return instanceId;
            }

            public String getStatus() {
                return status;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setInstanceId(String instanceId) {
                this.instanceId = instanceId;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            @Override
            public String toString() {
                return "{name=" + name + ", instanceId=" + instanceId + ", status=" + status + "}";
            }
        }

        public Instance[] getInstance() {
            return instance;
        }

        public void setInstance(Instance[] instance) {
            this.instance = instance;
        }

        @Override
        public String toString() {
            // Lists each Instance through its own toString, for example [{name=a, instanceId=1,
            // status=x}].
            return Arrays.toString(instance);
        }
    }

    public boolean isPermissionChangeTrigger() {
        return permissionChangeTrigger;
    }

    public void setPermissionChangeTrigger(boolean permissionChangeTrigger) {
        this.permissionChangeTrigger = permissionChangeTrigger;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setIsSim(String isSim) {
        this.isSim = isSim;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRegStatus(RegStatus regStatus) {
        this.regStatus = regStatus;
    }

    public InstanceList getInstanceList() {
        return instanceList;
    }

    public void setInstanceList(InstanceList instanceList) {
        this.instanceList = instanceList;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and a null regStatus or instanceList
        // prints as "null".
        return "RegInfo{msisdn=" + msisdn + ", lineId=" + lineId + ", isSim=" + isSim + ", email=" + email
                + ", permissionChangeTrigger=" + permissionChangeTrigger + ", regStatus=" + regStatus
                + ", instanceList=" + instanceList + "}";
    }
}
