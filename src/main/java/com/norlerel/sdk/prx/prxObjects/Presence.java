package com.norlerel.sdk.prx.prxObjects;

import java.io.Serializable;

/**
 * Presence of one user from a bulk user-profile fetch: status, and for an active user the
 * display name, status icon and timestamp.
 */
public class Presence implements Serializable {
    private String presentityUserId;
    private String resourceStatus;
    private String statusIconAddress;
    private String displayName;
    private String timestamp;

    public void setPresentityUserId(String presentityUserId) {
        this.presentityUserId = presentityUserId;
    }

    public void setResourceStatus(String resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public void setStatusIconAddress(String statusIconAddress) {
        this.statusIconAddress = statusIconAddress;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
