package com.norlerel.sdk.profile.profileObjects;

import java.io.Serializable;

/**
 * The data of one profile request (service-profile attribute, sign-in, contact sync, call director
 * or personal number block list), carried in the event bundle as "profileObj" and handed back with
 * its response.
 */
public class ProfileObj implements Serializable {

    /**
     * Voicemail service-profile attributes; Default retrieves the whole profile.
     */
    public enum Attribute {
        Default,
        Password,
        NUT,
        VVMOn,
        COSName,
        Language,
        IsBlocked,
        EmailAddress
    }

    public Attribute attribute = Attribute.Default;
    public Event event;
    public String lineInfo;
    public String newValue;
    public String oldPwd;
    public String newPwd;

    // Sign-in (authApi) request and the gateway and code parsed from its response.
    public String sdcURL;
    public String deviceID;
    public String userID;
    public String userPassword;
    public String gatewayURL;
    public String code;

    public String contactURL;

    // Call director: both profiles are JSON text (IBuild).
    public String entityID;
    public String forwardingProfile;
    public String pCallScreeningProfile;

    // Personal number block list.
    public String callerNumber;
    public int commEventType;
    public int preferenceDisposition;
    public int userPrefId;
    public String pnbTransactionId;

    public ProfileObj() {
    }

    /**
     * An entry to add to the block list: the number, its event type and its disposition.
     */
    public ProfileObj(String callerNumber, int commEventType, int preferenceDisposition) {
        this.callerNumber = callerNumber;
        this.commEventType = commEventType;
        this.preferenceDisposition = preferenceDisposition;
    }

    /**
     * The block-list entry to delete.
     */
    public ProfileObj(int userPrefId) {
        this.userPrefId = userPrefId;
    }

    /**
     * A status query for a block-list transaction.
     */
    public ProfileObj(String lineInfo, String pnbTransactionId) {
        this.lineInfo = lineInfo;
        this.pnbTransactionId = pnbTransactionId;
    }

    @Override
    public String toString() {
        return "ProfileObj{attribute=" + attribute + ", event=" + event + ", lineInfo=" + lineInfo
                + ", callerNumber=" + callerNumber + ", commEventType=" + commEventType
                + ", preferenceDisposition=" + preferenceDisposition + ", userPrefId=" + userPrefId
                + ", pnbTransactionId=" + pnbTransactionId + ", entityID=" + entityID + "}";
    }
}
