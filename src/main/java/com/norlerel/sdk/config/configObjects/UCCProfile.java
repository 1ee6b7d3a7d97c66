/*
 * Holds a UCC user's profile as plain fields, with nested arrays for DIDs, extensions,
 * call-waiting lines and devices. Values come in only through setters, and only lineId, tenantId,
 * tuid and the DID array can be read back out. Unlike its sibling objects it is not Parcelable, so
 * it cannot travel in a Bundle as it is. Every field is null until it is set.
 */
package com.norlerel.sdk.config.configObjects;

/**
 * The user profile of a UCC account: names, ids, tenant, role and status, with the DIDs,
 * extensions, call-waiting lines and devices of the user.
 */
public class UCCProfile {
    private String givenName;
    private String familyName;
    private String nickname;
    private String email;
    private String userId;
    private String userTenantId;
    private String tuid;
    private String role;
    private String status;
    private String domain;
    private String tenantId;
    private String tenantRealm;
    private String lineId;
    private String avatarUrl;
    private String contactsPreference;
    /**
     * The four arrays are stored as given, not copied, so a caller that keeps a reference and
     * changes an element changes the profile as well.
     */
    private Dids[] dids;
    private Extensions[] extensions;
    private CwLines[] cwLines;
    private Device[] device;

    /**
     * The nested classes are inner, non-static classes, so each instance needs an enclosing
     * profile, e.g. profile.new Dids().
     */
    public class Extensions {
        private String extension;

        public void setExtension(String extension) {
            this.extension = extension;
        }
    }

    /**
     * The only nested type whose value can be read back, through getDid.
     */
    public class Dids {
        private String did;

        public void setDid(String did) {
            this.did = did;
        }

        public String getDid() {
            return did;
        }
    }

    /**
     * Holds three values per call-waiting line: the owner id, the admin state and the operation
     * state, all as plain strings.
     */
    public class CwLines {
        private String lineOwnerId;
        private String adminState;
        private String operationState;

        public void setLineOwnerId(String lineOwnerId) {
            this.lineOwnerId = lineOwnerId;
        }

        public void setAdminState(String adminState) {
            this.adminState = adminState;
        }

        public void setOperationState(String operationState) {
            this.operationState = operationState;
        }
    }

    public class Device {
        private String deviceId;

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /**
     * Returns null until setLineId has been called; no default is filled in.
     */
    public String getLineId() {
        return lineId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTuid() {
        return tuid;
    }

    /**
     * Returns the stored array itself, or null when none was set; callers must check for null
     * before iterating.
     */
    public Dids[] getDids() {
        return dids;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserTenantId(String userTenantId) {
        this.userTenantId = userTenantId;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setTenantRealm(String tenantRealm) {
        this.tenantRealm = tenantRealm;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setContactsPreference(String contactsPreference) {
        this.contactsPreference = contactsPreference;
    }

    /**
     * Keeps the caller's array reference; later changes to that array show up through getDids.
     */
    public void setDids(Dids[] dids) {
        this.dids = dids;
    }

    public void setExtensions(Extensions[] extensions) {
        this.extensions = extensions;
    }

    public void setCwLines(CwLines[] cwLines) {
        this.cwLines = cwLines;
    }

    public void setDevice(Device[] device) {
        this.device = device;
    }
}
