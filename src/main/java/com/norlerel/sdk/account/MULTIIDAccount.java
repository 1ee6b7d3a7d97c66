/*
 * Represents an account whose protocol-specific work is handed to MULTIID helper objects. Each
 * constructor first runs the matching Account constructor, then installs MULTIID versions of the
 * config, registration, subscription, sync, call, message and file-transfer helpers. Callers reach
 * those helpers through the getters, and the setters can swap any of them later. The other
 * accessors read and write state fields held on Account without checks, so nulls and repeated
 * values are stored as given. Two features are fixed off here: fParam always reads back null and
 * unified SDP always reads false, whatever the setters receive.
 */
package com.norlerel.sdk.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.config.ConfigUtils;
import com.norlerel.sdk.config.configObjects.LineInfo;
import com.norlerel.sdk.config.configObjects.RegModeInfo;
import com.norlerel.sdk.config.configObjects.UCCProfile;
import com.norlerel.sdk.config.configObjects.UserInfo;
import com.norlerel.sdk.config.configUtils.MULTIIDUtils;
import com.norlerel.sdk.conn.WebSocketInfo;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.ft.FTUtils;
import com.norlerel.sdk.msg.MsgUtils;
import com.norlerel.sdk.reg.RegUtils;
import com.norlerel.sdk.sub.SubUtils;
import com.norlerel.sdk.sync.SyncUtils;

import java.util.List;

public class MULTIIDAccount extends com.norlerel.sdk.account.Account {

    private final String TAG = MULTIIDAccount.class.getSimpleName();

    /**
     * The seven helper assignments come after super(), so they take effect once Account's
     * constructor has finished. The same seven lines are repeated in all four constructors, so
     * adding or changing a helper type means editing every one of them.
     */
    public MULTIIDAccount() {
        super();
        configUtils = new MULTIIDUtils();
        regUtils = new com.norlerel.sdk.reg.regUtils.MULTIIDUtils();
        subUtils = new com.norlerel.sdk.sub.subUtils.MULTIIDUtils();
        syncUtils = new com.norlerel.sdk.sync.syncUtils.MULTIIDUtils();
        callUtils = new com.norlerel.sdk.call.callUtils.MULTIIDUtils();
        msgUtils = new com.norlerel.sdk.msg.msgUtils.MULTIIDUtils();
        ftUtils = new com.norlerel.sdk.ft.ftUtils.MULTIIDUtils();
    }


    /**
     * Used by CREATOR when unparceling. Whatever Account restores from the parcel, the helpers are
     * then replaced by freshly built MULTIID instances, so helper swaps made through the setters
     * do not survive a parcel round trip.
     */
    public MULTIIDAccount(Parcel in){
        super(in);
        configUtils = new MULTIIDUtils();
        regUtils = new com.norlerel.sdk.reg.regUtils.MULTIIDUtils();
        subUtils = new com.norlerel.sdk.sub.subUtils.MULTIIDUtils();
        syncUtils = new com.norlerel.sdk.sync.syncUtils.MULTIIDUtils();
        callUtils = new com.norlerel.sdk.call.callUtils.MULTIIDUtils();
        msgUtils = new com.norlerel.sdk.msg.msgUtils.MULTIIDUtils();
        ftUtils = new com.norlerel.sdk.ft.ftUtils.MULTIIDUtils();
    }

    /**
     * Passes the server URL, external id and user agent straight to Account, then wires the same
     * MULTIID helpers as the other constructors.
     */
    public MULTIIDAccount(String serverUrl, String externalId, String userAgent){
        super(serverUrl, externalId, userAgent);
        configUtils = new MULTIIDUtils();
        regUtils = new com.norlerel.sdk.reg.regUtils.MULTIIDUtils();
        subUtils = new com.norlerel.sdk.sub.subUtils.MULTIIDUtils();
        syncUtils = new com.norlerel.sdk.sync.syncUtils.MULTIIDUtils();
        callUtils = new com.norlerel.sdk.call.callUtils.MULTIIDUtils();
        msgUtils = new com.norlerel.sdk.msg.msgUtils.MULTIIDUtils();
        ftUtils = new com.norlerel.sdk.ft.ftUtils.MULTIIDUtils();

    }

    /**
     * Credential-based form: the seven strings go to Account in the order shown. No fParam is
     * accepted, which matches getfParam always returning null for this type.
     */
    public MULTIIDAccount(String externalId, String password, String accountType, String clientId, String clientSecret, String accessToken, String refreshToken){
        super(externalId,  password,  accountType,  clientId,  clientSecret,  accessToken,  refreshToken);
        configUtils = new MULTIIDUtils();
        regUtils = new com.norlerel.sdk.reg.regUtils.MULTIIDUtils();
        subUtils = new com.norlerel.sdk.sub.subUtils.MULTIIDUtils();
        syncUtils = new com.norlerel.sdk.sync.syncUtils.MULTIIDUtils();
        callUtils = new com.norlerel.sdk.call.callUtils.MULTIIDUtils();
        msgUtils = new com.norlerel.sdk.msg.msgUtils.MULTIIDUtils();
        ftUtils = new com.norlerel.sdk.ft.ftUtils.MULTIIDUtils();
    }

    /**
     * The session id lives in an Account field; this pair stores and returns it with no copy or
     * check, so passing null clears it.
     */
    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String mSessionId) {
        this.mSessionId = mSessionId;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String mClientId) {
        this.mClientId = mClientId;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String mUserAgent) {
        this.mUserAgent = mUserAgent;
    }

    public String getGatewayUrl() {
        return gatewayUrl;
    }

    public void setGatewayUrl(String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }

    public String getmStoreUrl() {
        return mStoreUrl;
    }

    public void setmStoreUrl(String mStoreUrl) {
        this.mStoreUrl = mStoreUrl;
    }

    /**
     * The token setters only overwrite the stored value. Nothing in this class links the access
     * token to the refresh token, so when tokens rotate, each one has to be set separately.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClientIP(){
        return clientIP;
    }
    public void setClientIP(String clientIP){
        this.clientIP = clientIP;
    }

    public List<LineInfo> getLineInfos() {
        return lineInfos;
    }

    /**
     * Stores the caller's list reference itself. Later changes the caller makes to that list show
     * through getLineInfos, and null is accepted and returned as is.
     */
    public void setLineInfos(List<LineInfo> lineInfos) {
        this.lineInfos = lineInfos;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public WebSocketInfo getWebSocketInfo() {
        return webSocketInfo;
    }

    public void setWebSocketInfo(WebSocketInfo webSocketInfo) {
        this.webSocketInfo = webSocketInfo;
    }

    /**
     * Always returns null, because this account type keeps no fParam value.
     */
    public String getfParam() {
        return null;
    }

    /**
     * Discards its argument, so a set followed by a get still yields null.
     */
    public void setfParam(String fParam) {
    }

    public String getDeviceConfigQueryParms() {
        return deviceConfigQueryParms;
    }

    public void setDeviceConfigQueryParms(String deviceConfigQueryParms) {
        this.deviceConfigQueryParms = deviceConfigQueryParms;
    }

    /**
     * Each helper getter returns the instance the constructor installed unless the matching setter
     * replaced it. Setting null makes the getter return null from then on.
     */
    public ConfigUtils getConfigUtils() {
        return configUtils;
    }
    public void setConfigUtils(ConfigUtils configUtils) {
        this.configUtils = configUtils;
    }

    public RegUtils getRegUtils() {
        return regUtils;
    }
    public void setRegUtils(RegUtils regUtils) {
        this.regUtils = regUtils;
    }

    public SubUtils getSubUtils() {
        return subUtils;
    }
    public void setSubUtils(SubUtils subUtils) {
        this.subUtils = subUtils;
    }

    public SyncUtils getSyncUtils() {
        return syncUtils;
    }
    public void setSyncUtils(SyncUtils syncUtils) {
        this.syncUtils = syncUtils;
    }

    public CallUtils getCallUtils() {
        return callUtils;
    }
    public void setCallUtils(CallUtils callUtils) {
        this.callUtils = callUtils;
    }

    public MsgUtils getMsgUtils() {
        return msgUtils;
    }
    public void setMsgUtils(MsgUtils msgUtils) {
        this.msgUtils = msgUtils;
    }

    public FTUtils getFTUtils() {
        return ftUtils;
    }
    public void setFTUtils(FTUtils ftUtils) {
        this.ftUtils = ftUtils;
    }

    public WebSocketManager getWebSocketManager() {
        return webSocketManager;
    }
    public void setWebSocketManager(WebSocketManager webSocketManager) {
        this.webSocketManager = webSocketManager;
    }

    /**
     * Holds line information as a single string, separate from the lineInfos list above; setting
     * one does not change the other.
     */
    @Override
    public String getLineInformation() {
        return lineInformation;
    }

    @Override
    public void setLineInformation(String lineInfo) {
        this.lineInformation = lineInfo;
    }

    /**
     * Returns persistInformation, the field written by setPersistInformation. The getter and
     * setter have different names but share one value.
     */
    @Override
    public String getChannelInformation() {
        return persistInformation;
    }

    @Override
    public void setPersistInformation(String channelInformation) {
        this.persistInformation = channelInformation;
    }

    @Override
    public String getPnsContextOid() {
        return pnsContextOid;
    }

    @Override
    public void setPnsContextOid(String pnsContextOid) {
        this.pnsContextOid = pnsContextOid;
    }

    @Override
    public UCCProfile getProfileInfo() {
        return profileInfo;
    }

    @Override
    public void setProfileInfo(UCCProfile profileInfo) {
        this.profileInfo = profileInfo;
    }

    @Override
    public String getPrxIp() {
        return prxIp;
    }

    @Override
    public void setPrxIp(String prxIp) {
        this.prxIp = prxIp;
    }

    /**
     * These are plain flag accessors; within this class, setDndEnabled and setUserProfileChange
     * below are the only writers.
     */
    @Override
    public boolean getDndEnabled() {
        return dndEnabled;
    }

    @Override
    public boolean getUserProfileChange() {
        return userProfileChange;
    }

    @Override
    public void setUserProfileChange(boolean userProfileChange) { this.userProfileChange = userProfileChange; }

    @Override
    public void setDndEnabled(boolean dndEnabled) { this.dndEnabled = dndEnabled; }

    /**
     * Fixed at false. setUnifiedSDP below stores nothing, so enabling it has no effect on this
     * account type.
     */
    @Override
    public boolean isUnifiedSDP() {
        return false;
    }

    @Override
    public void setUnifiedSDP(boolean isUnifiedSDPEnabled) {
    }

    @Override
    public String getClientVersionHeader() {
        return clientVersionHeader;
    }

    @Override
    public void setClientVersionHeader(String clientVersionHeader) {
        this.clientVersionHeader = clientVersionHeader;
    }

    @Override
    public String getUniqueSessionNumber() {
        return uniqueSessionNumber;
    }

    @Override
    public void setUniqueSessionNumber(String uniqueSessionNumber) {
        this.uniqueSessionNumber = uniqueSessionNumber;
    }

    @Override
    public RegModeInfo getRegModeInfo() {
        return regModeInfo;
    }

    @Override
    public void setRegModeInfo(RegModeInfo regModeInfo) {
        this.regModeInfo = regModeInfo;
    }

    /**
     * Typed as Creator<Account>, so unparceling yields an Account whose runtime class is
     * MULTIIDAccount. newArray builds an Account[], so the array can also hold other Account
     * subclasses.
     */
    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {

        @Override
        public Account createFromParcel(Parcel source) {

            return new MULTIIDAccount(source);
        }

        @Override
        public Account[] newArray(int size) {

            return new Account[size];
        }
    };
}
