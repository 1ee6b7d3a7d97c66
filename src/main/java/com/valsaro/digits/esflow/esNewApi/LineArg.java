/*
 * Carries the data for one line as public mutable fields that callers read and write directly.
 * Three constructors fill different subsets: one with identity and ownership details, a long one
 * with service-instance and SIP settings, and one that copies from a Line. Any field a constructor
 * does not set keeps the Java default of null, 0 or false. toString prints most fields but leaves
 * out sipPassword, serverURL, serverData, locationStatus and termsAndConditionsStatus.
 */
package com.valsaro.digits.esflow.esNewApi;

import com.valsaro.digits.esflow.Line;

public class LineArg
{
    public String apn;
    public String impu;
    public String ownerId;
    public String msisdn;
    public Line.LineType lineType;
    public String sipUriRealm;
    public String sipPassword;
    public String sipUsername;
    public String serviceName;
    public String pcscfAddress;
    public String friendlyName;
    public String serverURL;
    public String serverData;
    public String serviceFingerprint;
    public String serviceInstanceToken;
    public String serviceInstanceId;
    public String realm;
    /**
     * This string expiration is separate from the int expirationTime below, and each constructor
     * sets the two fields from different arguments.
     */
    public String serviceInstanceExpirationTime;
    public int expirationTime;
    public boolean isOwner;
    public boolean locationStatus;
    public boolean termsAndConditionsStatus;
    public boolean isDefaultAccount;

    /**
     * The line id is stored as msisdn and the nickname as friendlyName. Token, SIP, APN and server
     * fields stay null, and expirationTime stays 0.
     */
    public LineArg(String lineId, String nickname, boolean isDefaultAccount, String fingerprint, boolean isOwner,String serviceName, Line.LineType lineType, String ownerId)
    {
        this.msisdn= lineId;
        this.friendlyName=nickname;
        this.isDefaultAccount=isDefaultAccount;
        this.serviceFingerprint=fingerprint;
        this.isOwner=isOwner;
        this.serviceName=serviceName;
        this.lineType=lineType;
        this.ownerId=ownerId;
    }

    /**
     * The string expirationTime goes to serviceInstanceExpirationTime and the int expirationN goes
     * to expirationTime. server_realm fills sipUriRealm, while realm fills realm. lineType,
     * ownerId, serviceFingerprint and isDefaultAccount are not set.
     */
    public LineArg(String msisdn, String serviceName, String token, String expirationTime, String serviceInstanceId, String friendlyName, boolean isOwner, int expirationN, String apn, String pcscf, String realm, String server_realm, String impu, String sip_pwd, String username, boolean locationStatus, boolean termsAndConditionsStatus, String sipServerUrl, String sipServerData)
    {
        this.msisdn= msisdn;
        this.serviceName=serviceName;
        this.serviceInstanceToken=token;
        this.serviceInstanceExpirationTime=expirationTime;
        this.serviceInstanceId=serviceInstanceId;
        this.friendlyName=friendlyName;
        this.isOwner=isOwner;
        this.expirationTime=expirationN;
        this.apn=apn;
        this.pcscfAddress=pcscf;
        this.realm=realm;
        this.sipUriRealm=server_realm;
        this.impu=impu;
        this.sipPassword=sip_pwd;
        this.sipUsername=username;
        this.locationStatus=locationStatus;
        this.termsAndConditionsStatus=termsAndConditionsStatus;
        this.serverURL=sipServerUrl;
        this.serverData=sipServerData;
    }

    /**
     * Copies the matching fields of the given Line, which must not be null. isDefaultAccount,
     * locationStatus, termsAndConditionsStatus, serverURL and serverData are not copied and keep
     * their defaults.
     */
    public LineArg(Line line)
    {
        this.msisdn= line.lineId;
        this.friendlyName=line.name;
        this.serviceName=line.serviceName;
        this.serviceInstanceToken=line.serviceInstanceToken;
        this.serviceInstanceExpirationTime=line.serviceInstanceExpirationTime;
        this.serviceInstanceId=line.serviceInstanceId;
        this.serviceFingerprint=line.serviceFingerprint;
        this.isOwner=line.isOwner;
        this.expirationTime=line.expirationTime;
        this.apn=line.apn;
        this.pcscfAddress=line.pcscfAddress;
        this.realm=line.realm;
        this.sipUriRealm=line.sipUriRealm;
        this.impu=line.impu;
        this.sipPassword=line.sipPassword;
        this.sipUsername=line.sipUsername;
        this.lineType=line.lineType;
        this.ownerId=line.ownerId;
    }

    @Override
    public String toString() {
        return "LineArg [msisdn=" + msisdn + ", lineType=" + lineType
                + ", friendlyName=" + friendlyName + ", serviceName="
                + serviceName + ", serviceInstanceToken="
                + serviceInstanceToken + ", serviceInstanceExpirationTime="
                + serviceInstanceExpirationTime + ", serviceInstanceId="
                + serviceInstanceId + ", serviceFingerprint="
                + serviceFingerprint + ", isOwner=" + isOwner
                + ", isDefaultAccount=" + isDefaultAccount
                + ", expirationTime=" + expirationTime + ", apn=" + apn
                + ", pcscfAddress=" + pcscfAddress + ", realm=" + realm
                + ", sipUriRealm=" + sipUriRealm + ", impu=" + impu
                + ", sipUsername=" + sipUsername + ", ownerId=" + ownerId
                + "]";
    }


}
