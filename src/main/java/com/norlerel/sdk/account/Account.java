/*
 * Abstract base for an account: it holds session, token, device and line data plus one helper
 * object for each service area, namely config, registration, subscription, sync, call, messaging
 * and file transfer. The three ordinary constructors each create a fresh StateContext and
 * WebSocketInfo. Subclasses implement nearly every accessor and fill the helper fields. Parcel
 * support writes a fixed subset of fields, and the Parcel constructor reads them back in the same
 * order. Anything outside that subset, including the context and the helpers, is not restored from
 * a Parcel.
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
import com.norlerel.sdk.config.configStates.StateContext;
import com.norlerel.sdk.conn.WebSocketInfo;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.ft.FTUtils;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MsgUtils;
import com.norlerel.sdk.reg.RegUtils;
import com.norlerel.sdk.sub.SubUtils;
import com.norlerel.sdk.sync.SyncUtils;

import java.util.List;

public abstract class Account implements Parcelable {
    protected String mSessionId = null;
    protected String mClientId = null;
    protected String mUserAgent = null;
    protected String gatewayUrl = null;
    protected String mStoreUrl = null;
    /**
     * Private with no setter. Only the three non-Parcel constructors assign it, so an instance
     * rebuilt from a Parcel returns null from getContext.
     */
    private StateContext context = null;

    protected String accessToken = null;
    protected String refreshToken = null;
    protected String resourceURL = null;
    protected String pushToken = null;
    protected String deviceUUID = null;
    protected String deviceName = null;
    protected String serviceName = null;
    protected String osType = null;
    protected String osVersion = null;
    protected String status = null;
    protected String clientIP = null;
    protected String lineInformation = null;
    protected String persistInformation = null;
    protected String pnsContextOid = null;
    protected String prxIp = null;
    /**
     * Primitive flags start false and are not parceled, so a Parcel round trip resets them to
     * false.
     */
    protected boolean dndEnabled = false;
    protected boolean userProfileChange = false;
    protected String clientVersionHeader = null;
    protected String uniqueSessionNumber = null;
    protected RegModeInfo regModeInfo = null;
    /**
     * Stored by setCallPNSInit below. The base isCallPNSInit never reads it, so only a subclass
     * override can report it.
     */
    protected boolean callPNSInit = false;
    protected boolean unifiedSDP = false;


    /**
     * Null until a setter or the Parcel constructor fills it. When restored from a Parcel, each
     * element is rebuilt through LineInfo.CREATOR.
     */
    protected List<LineInfo> lineInfos = null;
    protected UserInfo userInfo = null;
    protected WebSocketInfo webSocketInfo = null;
    protected WebSocketManager webSocketManager = null;
    protected String fParam = null;

    protected String deviceConfigQueryParms = null;
    protected UCCProfile profileInfo = null;


    /**
     * The helper slots stay null at this level. Subclass constructors are expected to install
     * concrete helpers after calling super.
     */
    protected ConfigUtils configUtils = null;
    protected RegUtils regUtils = null;
    protected SubUtils subUtils = null;
    protected SyncUtils syncUtils = null;
    protected CallUtils callUtils = null;
    protected MsgUtils msgUtils = null;
    protected FTUtils ftUtils = null;

    public StateContext getContext() {
        return this.context;
    }

    /**
     * Creates only the per-account state objects. Every string field stays null until a setter
     * assigns it.
     */
    protected Account() {
        context = new StateContext();
        webSocketInfo = new WebSocketInfo();
    }

    /**
     * Same setup as the no-argument constructor, plus the three values needed to reach the
     * gateway. Session and client ids stay null.
     */
    protected Account(String userAgent, String accessToken, String gatewayUrl)
    {
        context = new StateContext();
        webSocketInfo = new WebSocketInfo();

        mUserAgent = userAgent;
        this.accessToken = accessToken;
        this.gatewayUrl = gatewayUrl;
    }

    /**
     * Sets the identifying values and the raw line and persist strings. The log line prints both
     * strings at debug level before any field is assigned.
     */
    protected Account(String sessionId, String clientId, String userAgent, String accessToken, String gatewayUrl, String persistInformation, String lineInformation) {

        Log.d("Account"," persistInformation ==>> "+persistInformation + " lineInfo == "+lineInformation);

        context = new StateContext();
        webSocketInfo = new WebSocketInfo();

        this.mClientId = clientId;
        this.mSessionId = sessionId;
        this.mUserAgent = userAgent;
        this.accessToken = accessToken;
        this.gatewayUrl = gatewayUrl;
        this.persistInformation = persistInformation;
        this.lineInformation = lineInformation;
    }

    /**
     * Every accessor from here on is abstract, so each subclass decides whether a value is
     * actually stored. ConsumerAccount, for example, discards prxIp and fParam.
     */
    public abstract String getSessionId();
    public abstract void setSessionId(String sessionId);

    public abstract String getClientId();
    public abstract void setClientId(String clientId);

    public abstract String getUserAgent();
    public abstract void setUserAgent(String userAgent);

    public abstract String getGatewayUrl();
    public abstract void setGatewayUrl(String gatewayUrl);

    public abstract String getmStoreUrl();
    public abstract void setmStoreUrl(String storeUrl);

    public abstract String getRefreshToken();
    public abstract void setRefreshToken(String refreshToken);

    public abstract String getAccessToken();
    public abstract void setAccessToken(String accessToken);

    public abstract String getResourceURL();
    public abstract void setResourceURL(String resourceURL);

    public abstract String getPushToken();
    public abstract void setPushToken(String pushToken);

    public abstract String getDeviceUUID();
    public abstract void setDeviceUUID(String deviceUUID);

    public abstract String getDeviceName();
    public abstract void setDeviceName(String deviceName);

    public abstract String getServiceName();
    public abstract void setServiceName(String serviceName);

    public abstract String getOsType();
    public abstract void setOsType(String osType);

    public abstract String getOsVersion();
    public abstract void setOsVersion(String osVersion);

    public abstract String getStatus();
    public abstract void setStatus(String status);

    public abstract String getClientIP();
    public abstract void setClientIP(String clientIP);

    public abstract List<LineInfo> getLineInfos();
    public abstract void setLineInfos(List<LineInfo> lineInfos);

    public abstract UserInfo getUserInfo();
    public abstract void setUserInfo(UserInfo userInfo);

    public abstract WebSocketInfo getWebSocketInfo();
    public abstract void setWebSocketInfo(WebSocketInfo webSocketInfo);

    public abstract String getDeviceConfigQueryParms();
    public abstract void setDeviceConfigQueryParms(String deviceConfigQueryParms);

    public abstract ConfigUtils getConfigUtils();
    public abstract void setConfigUtils(ConfigUtils configUtils);

    public abstract RegUtils getRegUtils();
    public abstract void setRegUtils(RegUtils regUtils);

    public abstract SubUtils getSubUtils();
    public abstract void setSubUtils(SubUtils subUtils);

    public abstract SyncUtils getSyncUtils();
    public abstract void setSyncUtils(SyncUtils syncUtils);

    public abstract CallUtils getCallUtils();
    public abstract void setCallUtils(CallUtils callUtils);

    public abstract MsgUtils getMsgUtils();
    public abstract void setMsgUtils(MsgUtils msgUtils);

    public abstract FTUtils getFTUtils();
    public abstract void setFTUtils(FTUtils ftUtils);

    public abstract WebSocketManager getWebSocketManager();
    public abstract void setWebSocketManager(WebSocketManager webSocketManager);

    public abstract String getLineInformation();
    public abstract void setLineInformation(String lineInformation);

    /**
     * The getter paired with setPersistInformation has a different name. In ConsumerAccount both
     * act on persistInformation.
     */
    public abstract String getChannelInformation();
    public abstract void setPersistInformation(String persistInformation);

    public abstract String getPnsContextOid();
    public abstract void setPnsContextOid(String pnsContextOid);

    public abstract String getPrxIp();
    public abstract void setPrxIp(String prxIp);

    public abstract UCCProfile getProfileInfo();
    public abstract void setProfileInfo(UCCProfile uccProfile);

    // Subclasses report the stored flag; the base answer is always false.
    public boolean isCallPNSInit()
    {
        return false;
    }

    /**
     * The parameter name does not match the field. The value is stored in callPNSInit.
     */
    public void setCallPNSInit(boolean unified)
    {
        this.callPNSInit = unified;
    }

    /**
     * Abstract, unlike isCallPNSInit, so every subclass must supply its own answer.
     */
    public abstract boolean isUnifiedSDP();
    public abstract void setUnifiedSDP(boolean unified);

    public abstract boolean getDndEnabled();
    public abstract void setDndEnabled(boolean dndEnabled);

    public abstract boolean getUserProfileChange();
    public abstract void setUserProfileChange(boolean userProfileChange);

    public abstract String getClientVersionHeader();
    public abstract void setClientVersionHeader(String clientVersionHeader);

    public abstract String getUniqueSessionNumber();
    public abstract void setUniqueSessionNumber(String uniqueSessionNumber);

    public abstract RegModeInfo getRegModeInfo();
    public abstract void setRegModeInfo(RegModeInfo regModeInfo);

    public abstract String getfParam();
    public abstract void setfParam(String fParam);

    // Parcelable implementation

    @Override
    public int describeContents() {
        // Zero declares that the parceled data holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * Writes 15 values in a fixed order: 11 strings, the line list, the user info and two more
     * strings. The Parcel constructor must read them in exactly this order. Adding, removing or
     * reordering a value here without the same change there shifts every later read. Fields not
     * written here are lost on a round trip, among them refreshToken, mStoreUrl, deviceName,
     * osVersion, clientIP, lineInformation, persistInformation, regModeInfo, profileInfo and all
     * the flags.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mSessionId);
        out.writeString(mClientId);
        out.writeString(mUserAgent);
        out.writeString(gatewayUrl);
        out.writeString(accessToken);
        out.writeString(resourceURL);
        out.writeString(pushToken);
        out.writeString(deviceUUID);
        out.writeString(serviceName);
        out.writeString(osType);
        out.writeString(status);
        // writeTypedList accepts a null list and records it as null, so createTypedArrayList on
        // the read side gives back null rather than an empty list.
        out.writeTypedList(lineInfos);
        // The flags are passed on so UserInfo can honour the same write options as this account.
        out.writeParcelable(userInfo, flags);
        out.writeString(clientVersionHeader);
        out.writeString(uniqueSessionNumber);
    }

    /**
     * Mirrors writeToParcel step by step. It calls no other constructor, so context, webSocketInfo
     * and the subclass helpers all remain null on the restored object.
     */
    protected Account(Parcel in) {
        mSessionId = in.readString();
        mClientId = in.readString();
        mUserAgent = in.readString();
        gatewayUrl = in.readString();
        accessToken = in.readString();
        resourceURL = in.readString();
        pushToken = in.readString();
        deviceUUID = in.readString();
        serviceName = in.readString();
        osType = in.readString();
        status = in.readString();
        lineInfos = in.createTypedArrayList( LineInfo.CREATOR);
        // UserInfo's class loader is supplied so the nested Parcelable can be resolved when it is
        // read back.
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        clientVersionHeader = in.readString();
        uniqueSessionNumber = in.readString();
    }


    @Override
    public String toString() {
        // Builds the text by plain concatenation, so any unset field prints as the word null. It
        // covers more fields than are parceled, for example refreshToken and profileInfo, but it
        // omits the helpers and the flags.
        return "Account{" +
                "mSessionId='" + mSessionId + '\'' +
                ", mClientId='" + mClientId + '\'' +
                ", lineInformation='" + lineInformation + '\'' +
                ", persistInformation='" + persistInformation + '\'' +
                ", mUserAgent='" + mUserAgent + '\'' +
                ", gatewayUrl='" + gatewayUrl + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", mStoreUrl='" + mStoreUrl + '\'' +
                ", resourceURL='" + resourceURL + '\'' +
                ", pushToken='" + pushToken + '\'' +
                ", deviceUUID='" + deviceUUID + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", osType='" + osType + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", status='" + status + '\'' +
                ", clientIP='" + clientIP + '\'' +
                ", lineInfos=" + lineInfos +
                ", userInfo=" + userInfo +
                ", profileInfo=" + profileInfo +
                ", webSocketInfo=" + webSocketInfo +
                ", clientVersionHeader=" + clientVersionHeader +
                ", uniqueSessionNumber=" + uniqueSessionNumber +
                ", regModeInfo=" + regModeInfo + '}';
    }
}
