/*
 * Represents an account whose protocol-specific work is handed to UCCAS helper objects. Each
 * constructor runs the matching Account constructor, then installs UCCAS versions of the config,
 * registration, subscription, sync, call, message and file-transfer helpers. The getters hand
 * those helpers out, and the setters can replace them after construction. The other accessors read
 * and write state held on Account without checks, and three of them also write log lines. This
 * type keeps fParam, but the proxy IP always reads back null and unified SDP always reads false.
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
import com.norlerel.sdk.config.configUtils.UCCASUtils;
import com.norlerel.sdk.conn.WebSocketInfo;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.ft.FTUtils;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MsgUtils;
import com.norlerel.sdk.reg.RegUtils;
import com.norlerel.sdk.sub.SubUtils;
import com.norlerel.sdk.sync.SyncUtils;

import java.util.List;

public class UCCASAccount extends Account implements Parcelable{

    private final String TAG = UCCASAccount.class.getSimpleName();

    /**
     * The helpers are assigned after super(), so they take effect once Account's constructor is
     * done. The same seven assignments are repeated in all four constructors and must be kept in
     * step.
     */
    public UCCASAccount() {
        super();
        configUtils = new UCCASUtils();
        regUtils = new com.norlerel.sdk.reg.regUtils.UCCASUtils();
        subUtils = new com.norlerel.sdk.sub.subUtils.UCCASUtils();
        syncUtils = new com.norlerel.sdk.sync.syncUtils.UCCASUtils();
        callUtils = new com.norlerel.sdk.call.callUtils.UCCASUtils();
        msgUtils = new com.norlerel.sdk.msg.msgUtils.UCCASUtils();
        ftUtils = new com.norlerel.sdk.ft.ftUtils.UCCASUtils();
    }


    /**
     * Used by CREATOR to rebuild an instance from a Parcel. Whatever Account reads from the
     * parcel, the helpers are then recreated as fresh UCCAS instances, so helpers replaced through
     * the setters are not carried across.
     */
    public UCCASAccount(Parcel in){
        super(in);
        configUtils = new UCCASUtils();
        regUtils = new com.norlerel.sdk.reg.regUtils.UCCASUtils();
        subUtils = new com.norlerel.sdk.sub.subUtils.UCCASUtils();
        syncUtils = new com.norlerel.sdk.sync.syncUtils.UCCASUtils();
        callUtils = new com.norlerel.sdk.call.callUtils.UCCASUtils();
        msgUtils = new com.norlerel.sdk.msg.msgUtils.UCCASUtils();
        ftUtils = new com.norlerel.sdk.ft.ftUtils.UCCASUtils();
    }

    /**
     * Forwards the server URL, external id and user agent to Account, then installs the UCCAS
     * helpers.
     */
    public UCCASAccount(String serverUrl, String externalId, String userAgent){
        super(serverUrl, externalId, userAgent);
        configUtils = new UCCASUtils();
        regUtils = new com.norlerel.sdk.reg.regUtils.UCCASUtils();
        subUtils = new com.norlerel.sdk.sub.subUtils.UCCASUtils();
        syncUtils = new com.norlerel.sdk.sync.syncUtils.UCCASUtils();
        callUtils = new com.norlerel.sdk.call.callUtils.UCCASUtils();
        msgUtils = new com.norlerel.sdk.msg.msgUtils.UCCASUtils();
        ftUtils = new com.norlerel.sdk.ft.ftUtils.UCCASUtils();

    }

    /**
     * gsanUserName, the credentials and fParam go to Account in the order shown. This differs from
     * the MULTIID credential constructor, which takes no fParam.
     */
    public UCCASAccount(String gsanUserName, String externalId, String password, String accountType, String clientId, String clientSecret,
                        String fParam){
        super(gsanUserName, externalId, password, accountType, clientId, clientSecret ,fParam);
        configUtils = new UCCASUtils();
        regUtils = new com.norlerel.sdk.reg.regUtils.UCCASUtils();
        subUtils = new com.norlerel.sdk.sub.subUtils.UCCASUtils();
        syncUtils = new com.norlerel.sdk.sync.syncUtils.UCCASUtils();
        callUtils = new com.norlerel.sdk.call.callUtils.UCCASUtils();
        msgUtils = new com.norlerel.sdk.msg.msgUtils.UCCASUtils();
        ftUtils = new com.norlerel.sdk.ft.ftUtils.UCCASUtils();
    }

    /**
     * Stores and returns the Account session id field with no copy or check; null is accepted.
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
     * Each token setter overwrites only its own field. Rotating tokens therefore needs separate
     * calls for the access token and the refresh token.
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
     * Keeps the caller's list reference rather than a copy, so later edits to that list are
     * visible through getLineInfos.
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
     * Unlike MULTIIDAccount, fParam is actually stored here, so a value set through setfParam
     * reads back unchanged.
     */
    public String getfParam() {
        return fParam;
    }

    public void setfParam(String fParam) {
        this.fParam = fParam;
    }

    public String getDeviceConfigQueryParms() {
        return deviceConfigQueryParms;
    }

    public void setDeviceConfigQueryParms(String deviceConfigQueryParms) {
        this.deviceConfigQueryParms = deviceConfigQueryParms;
    }

    /**
     * Each helper getter returns the constructor's instance until a setter replaces it. Passing
     * null to a setter makes the matching getter return null.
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

    /**
     * Logs the helper at verbose level on every call under this class's TAG, so frequent callers
     * produce one log line per lookup.
     */
    public MsgUtils getMsgUtils() {
        Log.v(TAG, "getMsgUtils==>>" + msgUtils);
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

    @Override
    public String getLineInformation() {
        return lineInformation;
    }

    /**
     * Logs the full incoming value under the literal tag "Account" rather than TAG before storing
     * it. Filtering logs by this class's TAG therefore will not show these lines.
     */
    @Override
    public void setLineInformation(String lineInfo) {
        Log.d("Account", " setLineInformation ==>> " + lineInfo);
        this.lineInformation = lineInfo;
    }

    /**
     * Returns persistInformation, the same field setPersistInformation writes, despite the
     * different method names.
     */
    @Override
    public String getChannelInformation() {
        return persistInformation;
    }

    /**
     * Like setLineInformation, this logs the whole value under the tag "Account" before storing
     * it.
     */
    @Override
    public void setPersistInformation(String channelInformation) {
        Log.d("Account", " setPersistInformation ==>> " + channelInformation);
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

    /**
     * This is a plain flag; within this class, setDndEnabled is its only writer.
     */
    @Override
    public boolean getDndEnabled() {
        return dndEnabled;
    }

    @Override
    public void setDndEnabled(boolean dndEnabled) { this.dndEnabled = dndEnabled; }


    @Override
    public boolean getUserProfileChange() {
        return userProfileChange;
    }

    @Override
    public void setUserProfileChange(boolean userProfileChange) { this.userProfileChange = userProfileChange; }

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
     * Stores the UCCProfile reference as passed, so the caller's object and this account share the
     * same instance.
     */
    @Override
    public UCCProfile getProfileInfo() {
        return profileInfo;
    }

    @Override
    public void setProfileInfo(UCCProfile profileInfo) {
        this.profileInfo = profileInfo;
    }

    /**
     * Fixed at null, and setPrxIp discards its argument, so a proxy IP cannot be set on this type.
     * MULTIIDAccount, by contrast, stores it.
     */
    @Override
    public String getPrxIp() {
        return null;
    }

    @Override
    public void setPrxIp(String prxIp) {
    }

    @Override
    public boolean isUnifiedSDP() {
        return false;
    }  //This will be false for UCC.

    /**
     * Discards its argument, which keeps isUnifiedSDP pinned to false.
     */
    @Override
    public void setUnifiedSDP(boolean isUnifiedSDPEnabled) {
    }


    /**
     * Declared as Creator<Account>, so unparceling returns an Account whose runtime class is
     * UCCASAccount. newArray sizes an Account[] that can also hold other subclasses.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {

        @Override
        public Account createFromParcel(Parcel source) {

            return new UCCASAccount(source);
        }

        @Override
        public Account[] newArray(int size) {

            return new Account[size];
        }
    };
}
