/*
 * Holds the identity strings, status flags, login count, ServiceFlag array and LineState of one
 * line entry as a mutable bean that Android can pass through a Parcel. Constructors and setters
 * assign fields directly with no checks, and getters return the stored references. writeToParcel
 * and the Parcel constructor exchange values by position, so both must list the same fields in the
 * same order. CREATOR is how Parcel reaches that constructor.
 */
package com.norlerel.sdk.config.configObjects;

import android.os.Parcel;
import android.os.Parcelable;

public class LineInfo implements Parcelable {
    private String lineId = null;
    private String email = null;
    private String givenName = null;
    private String msisdn = null;
    private boolean tenantId = false;
    private boolean defaultLine = false;
    private boolean isSim = false;
    private boolean isCwl = false;
    private String cwlName = null;
    private int loginCount = 0;
    private String accountStatus = null;
    private String subscriberType = null;
    private ServiceFlag[] flag = null;
    /**
     * Every constructor except the Parcel one leaves this as AVAILABLE; the Parcel one replaces it
     * with the state named in the Parcel.
     */
    private LineState currentLineState = LineState.AVAILABLE;
    private boolean permissionChangeTrigger = false;
    /**
     * priority and lineAttributes have no initializer, so they start as false and null.
     */
    private boolean priority;
    private LineAttributes[] lineAttributes;

    public boolean isPermissionChangeTrigger() {
        return permissionChangeTrigger;
    }

    public void setPermissionChangeTrigger(boolean isBulkPermissionChangeTrigger) {
        this.permissionChangeTrigger = isBulkPermissionChangeTrigger;
    }

    public boolean isPriority() {
        return priority;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    /**
     * currentLineState crosses a Parcel by constant name, so renaming or removing a constant makes
     * LineState.valueOf throw IllegalArgumentException when it reads a Parcel that still holds the
     * old name.
     */
    public enum LineState {AVAILABLE, NOT_AVAILABLE, REGISTERED}

    ;

    public LineInfo(){

    }

    /**
     * Sets only the three strings; all other fields keep their initializer values, and
     * currentLineState stays AVAILABLE.
     */
    public LineInfo(String lineId, String email, String msisdn){
        this.lineId = lineId;
        this.email = email;
        this.msisdn = msisdn;
    }

    /**
     * Leaves isSim, isCwl, cwlName, currentLineState, permissionChangeTrigger, priority and
     * lineAttributes at their defaults.
     */
    public LineInfo(String lineId, String email, String givenName, String msisdn,
                    boolean tenantId, boolean defaultLine, int loginCount, String accountStatus,
                    String subscriberType, ServiceFlag[] flag){
        this.lineId = lineId;
        this.email = email;
        this.givenName = givenName;
        this.msisdn = msisdn;
        this.tenantId = tenantId;
        this.defaultLine = defaultLine;
        this.loginCount = loginCount;
        this.accountStatus = accountStatus;
        this.subscriberType = subscriberType;
        this.flag = flag;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public boolean isTenantId() {
        return tenantId;
    }

    public void setTenantId(boolean tenantId) {
        this.tenantId = tenantId;
    }

    public boolean isDefaultLine() {
        return defaultLine;
    }

    public void setDefaultLine(boolean defaultLine) {
        this.defaultLine = defaultLine;
    }

    public boolean getIsSim() {
        return isSim;
    }

    public void setIsSim(boolean isSim) {
        this.isSim = isSim;
    }

    public boolean getIsCwl() {
        return isCwl;
    }

    public void setIsCwl(boolean isCwl) {
        this.isCwl = isCwl;
    }

    public String getCwlName() {
        return cwlName;
    }

    public void setCwlName(String cwlName) {
        this.cwlName = cwlName;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getSubscriberType() {
        return subscriberType;
    }

    public void setSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this object.
     */
    public ServiceFlag[] getFlag() {
        return flag;
    }

    public void setFlag(ServiceFlag[] flag) {
        this.flag = flag;
    }

    public LineAttributes[] getLineAttributes() {
        return lineAttributes;
    }

    public void setLineAttributes(LineAttributes[] lineAttributes) {
        this.lineAttributes = lineAttributes;
    }

    public LineState getCurrentLineState() {
        return currentLineState;
    }

    public void setCurrentLineState(LineState currentLineState) {
        this.currentLineState = currentLineState;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parceled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lineId);
        dest.writeString(email);
        dest.writeString(givenName);
        dest.writeString(msisdn);
        // Each boolean goes out as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte((byte) (tenantId ? 1 : 0));
        dest.writeByte((byte) (defaultLine ? 1 : 0));
        dest.writeInt(loginCount);
        dest.writeString(accountStatus);
        dest.writeString(subscriberType);
        // A null flag array is written as length -1, and createTypedArray reads that back as null,
        // so null survives the round trip.
        dest.writeTypedArray(flag, flags);
        // name() throws NullPointerException if setCurrentLineState was given null.
        dest.writeString(currentLineState.name());
        dest.writeByte((byte) (permissionChangeTrigger ? 1 : 0));
    }

    /**
     * Reads in exactly the order writeToParcel wrote; one misplaced read shifts every later field.
     */
    protected LineInfo(Parcel in) {
        lineId = in.readString();
        email = in.readString();
        givenName = in.readString();
        msisdn = in.readString();
        tenantId = in.readByte() != 0;
        defaultLine = in.readByte() != 0;
        loginCount = in.readInt();
        accountStatus = in.readString();
        subscriberType = in.readString();
        flag = in.createTypedArray(ServiceFlag.CREATOR);
        currentLineState = LineState.valueOf(in.readString());
        permissionChangeTrigger = in.readByte() != 0;
    }

    /**
     * Parcel calls createFromParcel to rebuild one instance and newArray to size an array whose
     * slots start null.
     */
    public static final Creator<LineInfo> CREATOR = new Creator<LineInfo>() {
        @Override
        public LineInfo createFromParcel(Parcel in) {
            return new LineInfo(in);
        }

        @Override
        public LineInfo[] newArray(int size) {
            return new LineInfo[size];
        }
    };
}
