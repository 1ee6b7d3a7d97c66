/*
 * Models one phone line of the account as a mutable record: its identity, line type, display
 * attributes, service instance data, SIP and network settings, voicemail greetings, and status
 * flags such as DND and call activity. Most fields are public and are read or written directly,
 * and getters and setters wrap only a few of them. Identity is the lineId alone, because equals
 * and hashCode use nothing else. Lines are therefore matched and deduplicated by that id, and
 * their greeting request ids come from it. The copy constructor duplicates a line field by field.
 */
package com.valsaro.digits.esflow;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import java.util.Comparator;

public class Line {
    public enum LineType
    {
        NORMAL,
        PRIMARY,
        DUPLICATE,
        VIRTUAL,
        FAX,
        LINELINK,
        GSM,
        UCCGSM,
        AUTOATTENDANT,
        CONFERENCE,
        TOLL,
        UNKNOWN;
        
        /**
         * Maps a stored integer code to a type. Codes 0 to 10 follow declaration order, so 4 gives
         * FAX and 10 gives TOLL. Both -1 and any other value, such as 11, fall back to UNKNOWN.
         * The switch is explicit, so reordering the constants does not change which code maps to
         * which type.
         */
        public static LineType fromInteger(int value){
        	switch (value){
        	case 0: return NORMAL;
        	case 1: return PRIMARY;
        	case 2: return DUPLICATE;
        	case 3: return VIRTUAL;
        	case 4: return FAX;
        	case 5: return LINELINK;
        	case 6: return GSM;
        	case 7: return UCCGSM;
        	case 8: return AUTOATTENDANT;
        	case 9: return CONFERENCE;
        	case 10: return TOLL;
        	case -1: return UNKNOWN;
        	}
        	return UNKNOWN;
        }
    }

    /**
     * Orders lines by name with String.compareTo. The order is case-sensitive and lexicographic,
     * so "Zed" sorts before "abc". A null name on either line throws NullPointerException.
     */
    public static class NameComparator implements Comparator<Line> {
        @Override
        public int compare(Line app1, Line app2) {
            return app1.name.compareTo(app2.name);
        }
    }

    /**
     * Progress of an MPT request for this line; a new line starts at INVALID.
     */
    public enum MPTRequestStatus{
        INVALID,
        INITIATED,
        COMPLETED,
    }

    /**
     * Copy constructor that assigns each field listed here. Object fields such as icon and
     * ringtone end up as references shared with the source line, not duplicates. mDeviceLineSet is
     * not among them, so a copy always starts with it false. A field added to the class must also
     * be added here, or copies will carry that field's default value.
     */
    public Line(Line line) {
        lineType = line.lineType;
        lineId = line.lineId;
        email = line.email;
        enabled = line.enabled;
        registered = line.registered;
        selected = line.selected;
        name = line.name;
        phone = line.phone;
        iconId = line.iconId;
        iconColor = line.iconColor;
        icon = line.icon;
        lineStatus = line.lineStatus;

        serviceName = line.serviceName;
        serviceInstanceToken = line.serviceInstanceToken;
        serviceInstanceExpirationTime = line.serviceInstanceExpirationTime;
        serviceInstanceId = line.serviceInstanceId;
        serviceFingerprint = line.serviceFingerprint;
        isOwner = line.isOwner;
        isDefaultAccount = line.isDefaultAccount;
        expirationTime = line.expirationTime;

        apn = line.apn;
        pcscfAddress = line.pcscfAddress;
        realm = line.realm;
        sipUriRealm = line.sipUriRealm;
        impu = line.impu;
        sipPassword = line.sipPassword;
        sipUsername = line.sipUsername;
        workHourGreetingFile = line.workHourGreetingFile;
        afterWorkHourGreetingFile = line.afterWorkHourGreetingFile;
        workHourGreetingUID = line.workHourGreetingUID;
        afterWorkHourGreetingUID = line.afterWorkHourGreetingUID;
        vvmPinNumber = line.vvmPinNumber;
        locationStatus = line.locationStatus;
        termsAndConditionsStatus = line.termsAndConditionsStatus;
        serverURL = line.serverURL;
        serverData = line.serverData;
        isRevoked = line.isRevoked;

        tempLine = line.tempLine;
        ringtone = line.ringtone;
        isMissingInPAUHeader = line.isMissingInPAUHeader;
        isUpdatedPNS = line.isUpdatedPNS;
        ownerId = line.ownerId;
        permissionChangeTrigger = line.permissionChangeTrigger;
        isCallActive = line.isCallActive;
        dndState = line.dndState;
        dndSwitchInprogress = line.dndSwitchInprogress;
        dndModeCheck = line.dndModeCheck;
        dndUpgradeCheck = line.dndUpgradeCheck;
        emptyPushTokensStatus = line.emptyPushTokensStatus;
        mptRequestStatus = line.mptRequestStatus;
    }

    public String getWorkHourGreetingFile() {
		return workHourGreetingFile;
	}

	public void setWorkHourGreetingFile(String workHourGreetingFile) {
		this.workHourGreetingFile = workHourGreetingFile;
	}

	public String getAfterWorkHourGreetingFile() {
		return afterWorkHourGreetingFile;
	}

	public void setAfterWorkHourGreetingFile(String afterWorkHourGreetingFile) {
		this.afterWorkHourGreetingFile = afterWorkHourGreetingFile;
	}

    /**
     * Only sets isRevoked; clearing it again requires writing the public field directly.
     */
    public void setRevokeInProgress()
    {
        this.isRevoked = true;
    }

	public int getWorkHourGreetingUID() {
		return workHourGreetingUID;
	}

	public void setWorkHourGreetingUID(int workHourGreetingUID) {
		this.workHourGreetingUID = workHourGreetingUID;
	}

	public int getAfterWorkHourGreetingUID() {
		return afterWorkHourGreetingUID;
	}

	public void setAfterWorkHourGreetingUID(int afterWorkHourGreetingUID) {
		this.afterWorkHourGreetingUID = afterWorkHourGreetingUID;
	}

	public String getVvmPinNumber() {
		return vvmPinNumber;
	}

	public void setVvmPinNumber(String vvmPinNumber) {
		this.vvmPinNumber = vvmPinNumber;
	}

    public boolean getRevokeStatus()
    {
        return this.isRevoked;
    }

    /**
     * Takes its id from hashCode, which depends only on lineId, so the same line gets the same id
     * on every call. For a null lineId the hash is 31, so this returns 31.
     */
    public int getWorkHourGreetingRequestId()
    {
        return this.hashCode();
    }

    /**
     * One above the work-hour id for the same line, so the two greeting requests never share an
     * id; with a null lineId this returns 32.
     */
    public int getAfterWorkHourGreetingRequestId()
    {
        return this.hashCode() + 1;
    }

    public Uri getRingtone() {
        return ringtone;
    }

    public void setRingtone(Uri ringtone) {
        this.ringtone = ringtone;
    }

    /**
     * Builds a minimal line: the id also serves as the phone number, the type is NORMAL, and every
     * other field keeps its declared or Java default.
     */
    public Line(String lineId) {
        this.lineType = LineType.NORMAL;
        this.lineId = lineId;
        this.phone = lineId;
    }

    public Line(String lineId, LineType lineType, boolean enabled, boolean registered, String name, String phone, String lineStatus,
                int iconId, int iconColor, String ownerId)
    {
        this.lineId = lineId;
        // With no explicit id, one is derived from phone through
        // Utils.Number.removeNonNumericChars, and equals and hashCode then work on that derived
        // value.
        if (lineId == null)
            this.lineId = Utils.Number.removeNonNumericChars(phone);
        this.lineType = lineType;
        this.enabled = enabled;
        this.registered = registered;
        this.name = name;
        this.phone = phone;
        this.lineStatus = lineStatus;
        this.iconId = iconId;
        this.iconColor = iconColor;
        this.ownerId = ownerId;
    }

    /**
     * True when lineId matches the MSISDN held by PersistenceManager. PhoneNumberUtils.compare
     * matches loosely, so formatting differences between the two numbers do not by themselves
     * prevent a match.
     */
    public boolean isDeviceLine() {
        return PhoneNumberUtils.compare(lineId, PersistenceManager.getInstance().getMSISDNValue());
    }

    public boolean isFaxLine() {
        return this.lineType == LineType.FAX;
    }

    public void setIsCallActive(boolean isCallActive) {
        this.isCallActive = isCallActive;
    }

    public boolean getIsCallActive() {
        return this.isCallActive;
    }

    /**
     * Shared text constants; they are static but not final, so a reassignment anywhere changes
     * them for every line.
     */
    public static String ACTIVATION_IN_PROGRESS = "activation in progress";
    public static String DEACTIVATION_IN_PROGRESS = "deactivation in progress";
    public static String PHONE_LINE = "Phone Line";
    public static String DEVICE_LINE = "Device Line";
    public static String E911_ADDRESS_NOT_SET = "E911 Address Not Set";
    public boolean isMissingInPAUHeader = false;
    public boolean isCallActive = false;
    public boolean mDeviceLineSet = false;
    public boolean isUpdatedPNS = true;
    public boolean permissionChangeTrigger = false;
    /**
     * Starts at 1 and, like the other status flags, is carried over by the copy constructor.
     */
    public int dndState = 1;
    public boolean dndSwitchInprogress = false;
    public boolean dndModeCheck = false;
    public boolean dndUpgradeCheck = false;
    public boolean emptyPushTokensStatus = false;
    public MPTRequestStatus mptRequestStatus = MPTRequestStatus.INVALID;

    /**
     * lineId is the only input to equals and hashCode, so changing it on a line already held in a
     * hash-based collection leaves the line filed under its old hash.
     */
    public LineType lineType;
    public String lineId;
    public String ownerId;

    public boolean enabled;
    public boolean registered;
    public boolean selected;

    public String name;
    public String phone;
    public String email;
    public Drawable icon;
    public int iconId;
    public int iconColor;

    public String lineStatus;

    public boolean tempLine;
    public String serviceName;
    public String serviceInstanceToken;
    public String serviceInstanceExpirationTime;
    public String serviceInstanceId;
    public String serviceFingerprint;
    public boolean isOwner;
    public boolean isDefaultAccount;
    public int expirationTime;
    public boolean isRevoked;

    public Uri ringtone;
    // VVM greetings
    public String workHourGreetingFile;
    public String afterWorkHourGreetingFile;
    public int workHourGreetingUID;
    public int afterWorkHourGreetingUID;

    public String vvmPinNumber;
    // network
    public String apn;
    public String pcscfAddress;
    public String realm;
    public String sipUriRealm;
    public String impu;
    public String sipPassword;
    public String sipUsername;
    public boolean locationStatus;
    public boolean termsAndConditionsStatus;
    public String serverData;
    public String serverURL;

    @Override
    public boolean equals(Object obj) {
        // Two lines are equal when both lineIds are null or both are equal strings. The getClass
        // check means an instance of a subclass never equals a plain Line, even when the ids
        // match.
        if (obj == this)
            return true;

        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        Line other = (Line) obj;
        if (lineId == null) {
            if (other.lineId != null)
                return false;
        } else if (!lineId.equals(other.lineId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-based hash over lineId only, which keeps it consistent with equals. A null
        // id gives 31 * 1 + 0 = 31; any other id gives 31 plus that id's String hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((lineId == null) ? 0 : lineId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists only the identity, display, ringtone, email and owner fields, so SIP credentials,
        // service tokens and network settings never appear in this text.
        return "Line [lineId=" + lineId + ", enabled=" + enabled
                + ", registered=" + registered + ", name=" + name + ", phone="
                + phone + ", iconId=" + iconId + ", iconColor=" + iconColor
                + ", ringtone=" + (ringtone!=null?ringtone.toString():"null") + ", email=" + email +
                ", ownerId=" + ownerId + ", permissionChangeTrigger=" + permissionChangeTrigger + "]";
    }

}
